/*
 * Declares the api remote config values with their fallbacks, as annotated getters and open
 * functions that ApiConfigImpl overrides with Firebase reads. fakeConnections builds on
 * _getFakeConnections, parsing its JSON string with Gson into FakeConnection entries.
 */
package ru.torlerel.app.utils.config

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "api")
abstract class ApiConfig : IConfig {

    /**
     * One Gson instance is reused for every fakeConnections parse.
     */
    val gson = Gson()

    @Property(name = "urls")
    open fun _getUrls(): List<String> {
        return listOf()
    }

    @get:Property(name = "best_express_url")
    open val bestExpressUrl: String
        get() = "https://express.bookmaker.example/"

    @Property(name = "country_urls")
    open fun _getCountryUrls(): Map<String, List<String>> {
        return mapOf()
    }

    @Property(name = "rules_url_test")
    open fun getRulesUrl(): String {
        return "/api/rules"
    }

    @Property(name = "forms_url")
    open fun _getFormsUrl(): String {
        return ""
    }

    @Property(name = "forms_country_urls")
    open fun _getFormsCountryUrls(): Map<String, List<String>> {
        return mapOf()
    }

    @get:Property(name = "group_count")
    open val groupCount: Long
        get() = 1

    @get:Property(name = "request_cipher")
    open val requestCipher: Boolean
        get() = false

    @get:Property(name = "force_url")
    open val forceApiUrl: String
        get() = ""

    @get:Property(name = "default_url")
    open val defaultUrl: String
        get() = "https://bookmaker.example"

    @get:Property(name = "start_urls")
    open val startUrls: List<String>
        get() = listOf()

    @get:Property(name = "dev_url")
    open val devUrl: String
        get() = "http://api.metrics-dev.example"

    @get:Property(name = "secret_ANDBET2")
    open val secret: String
        get() = ""

    @get:Property(name = "fake_connections_enabled")
    open val isFakeConnectionsEnabled: Boolean
        get() = false

    // Parsed from the JSON config value; an empty list when it is missing or invalid
    val fakeConnections: MutableList<FakeConnection>
        get() {
            val jsonString = _getFakeConnections()
            // Null or empty strings skip parsing and return an empty list.
            if (!jsonString.isNullOrEmpty()) {
                try {
                    // A missing data field yields null connections, turned into an exception so
                    // the catch falls back to the empty list; {"data":[{"url":"u"}]} gives a
                    // one-entry list.
                    return gson.fromJson(jsonString, FakeConnections::class.java).connections
                            ?: throw NullPointerException()
                } catch (ignore: Exception) { ignore.printStackTrace() }
            }
            return mutableListOf()
        }

    @Property(name = "fake_connections")
    open fun _getFakeConnections(): String {
        return ""
    }

    /**
     * Gson target for the fake connections JSON, whose data array holds the entries.
     */
    class FakeConnections(@SerializedName("data")
                          val connections: MutableList<FakeConnection>?)

    /**
     * One entry as read from JSON, with field names taken from the SerializedName keys path, url,
     * post and get.
     */
    class FakeConnection(@SerializedName("path")
                         val path: String?,
                         @SerializedName("url")
                         val url: String,
                         @SerializedName("post")
                         val postParameters: HashMap<String, String>?,
                         @SerializedName("get")
                         val isGet: Boolean? = false)
}
