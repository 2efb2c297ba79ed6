/*
 * Reads each promotion setting from Firebase Remote Config under the key built from the parent's
 * annotations, and supplies the parent's hard-coded values as defaults. The end time arrives as a
 * JSON object string mapping language to phrase and is rebuilt into a map. The parent's getEndTime
 * then picks an entry from that map by locale.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.json.JSONException
import org.json.JSONObject

class BestExpressConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : BestExpressConfig() {

    override fun isEnabled(): Boolean {
        return firebaseRemoteConfig.getBoolean("bestexpress_enabled")
    }

    override fun rulesLink(): String {
        return firebaseRemoteConfig.getString("bestexpress_rules_link")
    }

    override fun getCurrency(): String {
        return firebaseRemoteConfig.getString("bestexpress_currency")
    }

    override fun getPrizeSum(): String {
        return firebaseRemoteConfig.getString("bestexpress_prize_sum")
    }

    override fun getMinStakeAmount(): String {
        return firebaseRemoteConfig.getString("bestexpress_min_stake_amount")
    }

    override fun _getEndTime(): Map<String, String> {
        try {
            // A missing or malformed JSON value throws JSONException, and the catch falls back to
            // the parent's build-flavour map.
            val json = JSONObject(firebaseRemoteConfig.getString("bestexpress_end_time"))
            val map = LinkedHashMap<String, String>()
            for (l in json.keys()) {
                map[l] = json.getString(l)
            }
            return map
        } catch (e: JSONException) {
            return super._getEndTime()
        }
    }

    /**
     * Calls super so the defaults are the parent's constants. Calling the overridden getters here
     * would read Firebase instead.
     */
    override fun getDefaults(): Map<String, Any> {
        return mutableMapOf(
                Pair("bestexpress_enabled", super.isEnabled()),
                Pair("bestexpress_rules_link", super.rulesLink()),
                Pair("bestexpress_currency", super.getCurrency()),
                Pair("bestexpress_prize_sum", super.getPrizeSum()),
                Pair("bestexpress_min_stake_amount", super.getMinStakeAmount()),
                Pair("bestexpress_end_time", super._getEndTime())
        )
    }

}
