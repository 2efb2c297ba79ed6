/*
 * Reads the api values from Firebase Remote Config on each access. Plain values come straight from
 * their prefixed keys, while list and map values are stored as JSON text and parsed here, falling
 * back to the base-class value when parsing throws. getDefaults builds the matching fallback map,
 * encoding the two list defaults as JSON array text so they parse back the same way.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : ApiConfig() {
    /**
     * Example: the text ["a","b"] gives [a, b]; an empty string makes JSONArray throw, so the
     * empty base list is returned.
     */
    override fun _getUrls(): List<String> = try {
        val jsonArray = JSONArray(firebaseRemoteConfig.getString("api_urls"))
        val temp = mutableListOf<String>()
        for (i in 0 until jsonArray.length()) {
            temp.add(jsonArray.getString(i))
        }
        temp
    } catch (e: JSONException) {
        super._getUrls()
    }

    override val bestExpressUrl: String
        get() = firebaseRemoteConfig.getString("api_best_express_url")

    override val devUrl: String
        get() = firebaseRemoteConfig.getString("api_dev_url")

    /**
     * Every key must map to an array of strings, so {"k":["a"]} gives k to [a]; if any key holds a
     * non-array, getJSONArray throws and the whole map falls back to the empty base map.
     */
    override fun _getCountryUrls(): Map<String, List<String>> = try {
        val jsonObject = JSONObject(firebaseRemoteConfig.getString("api_country_urls"))
        val temp = mutableMapOf<String, MutableList<String>>()
        jsonObject.keys().forEach {
            val urls = mutableListOf<String>()
            val array = jsonObject.getJSONArray(it)
            for (i in 0 until array.length()) {
                urls.add(array.getString(i))
            }
            temp[it] = urls
        }
        temp
    } catch (e: JSONException) {
        super._getCountryUrls()
    }

    override fun getRulesUrl(): String {
        // The key ends in _test because the Property name is rules_url_test, so getter name and
        // key differ.
        return firebaseRemoteConfig.getString("api_rules_url_test")
    }

    override fun _getFormsUrl(): String {
        return firebaseRemoteConfig.getString("api_forms_url")
    }

    /**
     * Parsed the same way as _getCountryUrls, from its own key.
     */
    override fun _getFormsCountryUrls(): Map<String, List<String>> = try {
        val jsonObject = JSONObject(firebaseRemoteConfig.getString("api_forms_country_urls"))
        val temp = mutableMapOf<String, MutableList<String>>()
        jsonObject.keys().forEach {
            val urls = mutableListOf<String>()
            val array = jsonObject.getJSONArray(it)
            for (i in 0 until array.length()) {
                urls.add(array.getString(i))
            }
            temp[it] = urls
        }
        temp
    } catch (e: JSONException) {
        super._getFormsCountryUrls()
    }

    override val groupCount: Long
        get() = firebaseRemoteConfig.getLong("api_group_count")

    override val requestCipher: Boolean
        get() = firebaseRemoteConfig.getBoolean("api_request_cipher")

    override val forceApiUrl: String
        get() = firebaseRemoteConfig.getString("api_force_url")

    override val defaultUrl: String
        get() = firebaseRemoteConfig.getString("api_default_url")

    /**
     * Reparsed on each access; a parse failure returns the base getter's empty list.
     */
    override val startUrls: List<String>
        get() = try {
            val jsonArray = JSONArray(firebaseRemoteConfig.getString("api_start_urls"))
            val temp = mutableListOf<String>()
            for (i in 0 until jsonArray.length()) {
                temp.add(jsonArray.getString(i))
            }
            temp
        } catch (e: JSONException) {
            super.startUrls
        }

    override val secret: String
        get() = firebaseRemoteConfig.getString("api_secret_ANDBET2")

    override val isFakeConnectionsEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean("api_fake_connections_enabled")

    override fun _getFakeConnections(): String {
        return firebaseRemoteConfig.getString("api_fake_connections")
    }

    /**
     * Each key must mirror the one its getter reads; super calls reach the base bodies, not these
     * Firebase-backed overrides.
     */
    override fun getDefaults(): MutableMap<String, Any> {
        return mutableMapOf(
            "api_country_urls" to super._getCountryUrls(),
            "api_rules_url_test" to super.getRulesUrl(),
            "api_forms_url" to super._getFormsUrl(),
            "api_forms_country_urls" to super._getFormsCountryUrls(),
            "api_group_count" to super.groupCount,
            "api_request_cipher" to super.requestCipher,
            "api_force_url" to super.forceApiUrl,
            "api_default_url" to super.defaultUrl,
            "api_secret_ANDBET2" to super.secret,
            "api_fake_connections_enabled" to super.isFakeConnectionsEnabled,
            "api_fake_connections" to super._getFakeConnections(),
            "api_best_express_url" to super.bestExpressUrl,
            "api_dev_url" to super.devUrl
        ).apply {
            // List defaults are stored as JSON array strings
            val jsonArray = JSONArray()
            // The base _getUrls is empty, so api_urls defaults to the text [].
            super._getUrls().forEach { jsonArray.put(it) }
            put("api_urls", jsonArray.toString())

            val jsonArray2 = JSONArray()
            super.startUrls.forEach { jsonArray2.put(it) }
            put("api_start_urls", jsonArray2.toString())
        }
    }
}
