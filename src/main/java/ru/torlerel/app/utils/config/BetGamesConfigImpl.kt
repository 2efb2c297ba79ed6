/*
 * Backs the country-gated games settings with Firebase Remote Config, reading the flag directly
 * and the two country lists as JSON array strings. The defaults come from the parent's constants,
 * serialized the same way so they parse back through the same getters.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.json.JSONArray
import org.json.JSONException

class BetGamesConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : BetGamesConfig() {

    override fun _isEnabled(): Boolean {
        return firebaseRemoteConfig.getBoolean("betgames_enabled")
    }

    override fun _getEnabledForCountry(): List<String> {
        try {
            // An unparseable value raises JSONException and yields the parent's empty list, so a
            // bad remote value leaves no country overrides.
            val array = JSONArray(firebaseRemoteConfig.getString("betgames_enabled_for_country"))
            val list = ArrayList<String>()
            for (i in 0 until array.length()) {
                list.add(array.getString(i))
            }
            return list
        } catch (e: JSONException) {
            return super._getEnabledForCountry()
        }
    }

    /**
     * Uses the same parsing and fallback as the enabled list, under the disabled key.
     */
    override fun _getDisabledForCountry(): List<String> {
        try {
            val array = JSONArray(firebaseRemoteConfig.getString("betgames_disabled_for_country"))
            val list = ArrayList<String>()
            for (i in 0 until array.length()) {
                list.add(array.getString(i))
            }
            return list
        } catch (e: JSONException) {
            return super._getDisabledForCountry()
        }
    }

    /**
     * Lists are stored as JSON array text because the getters parse strings. An empty default
     * becomes [] and parses back to an empty list.
     */
    override fun getDefaults(): Map<String, Any> {
        return mutableMapOf(
                Pair("betgames_enabled", super._isEnabled()),
                Pair("betgames_enabled_for_country", JSONArray().also {
                    for (code in super._getEnabledForCountry()) {
                        it.put(code)
                    }
                }.toString()),
                Pair("betgames_disabled_for_country", JSONArray().also {
                    for (code in super._getDisabledForCountry()) {
                        it.put(code)
                    }
                }.toString())
        )
    }


}
