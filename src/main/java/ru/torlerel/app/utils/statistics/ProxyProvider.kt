/*
 * Picks the base address for requests and reports it to one registered listener. getUrl tries, in
 * order, a fixed staging address, a forced address from preferences, the fetched address in fsUrl
 * while it is valid, and one entry chosen from remote-config lists. fsUrl, the fetch-allowed flag
 * and the last fetch time live in the default SharedPreferences; invalidateProxy writes the flag
 * and time back, then notifies the listener. OnUpdateButton invalidates a failing fetched address
 * and throttles new fetches from FirestoreProxyManager.
 */
package ru.torlerel.app.utils.statistics

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import java.util.Date
import kotlin.random.Random
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.ui.activities.SomeThingWrongActivity
import ru.torlerel.app.utils.getCountryCode
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class ProxyProvider(
    val context: Context,
    val config: TorlerelRemoteConfig,
    val statisticsManager: StatisticsManager,
    val firestoreProxyManager: FirestoreProxyManager
) {
    companion object {
        private const val TAG = "ProxyProvider"
    }

    private var listener: IProxyListener? = null

    val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    var fsUrl = Url.fromPreferences(preferences)

    val hitMap = HashMap<String, Int>()

    /**
     * Ten minutes in milliseconds (600000), the wait before a disallowed fetch may be allowed
     * again.
     */
    val updateInterval = 10*60*1000

    val KEY_UPDATE_ALLOWED = "PROXY_PROVIDER_UPDATE_ALLOWED"
    var fsUpdateAllowed = preferences.getBoolean(KEY_UPDATE_ALLOWED, true)

    val KEY_UPDATE_TIME = "PROXY_PROVIDER_UPDATE_TIME"
    var lastUpdateTime = preferences.getLong(KEY_UPDATE_TIME, 0)

    val KEY_FORCE_PROXY = "PROXY_FORCE_URL"

    /**
     * Maps each address to the time it was blocked; getDefaultUrl skips any address listed here.
     */
    private val blockList = HashMap<String, Long>()
    private fun block(url: String) {
        // Resetting both cached indexes makes the next lookup pick again, since the filtered list
        // has shrunk.
        urlIndex = -1
        formsIndex = -1
        blockList.put(url, Date().time)

    }

    private fun unblockAll() {
        blockList.clear()
    }

    private fun checkNotBlock(url: String): Boolean {

        return !blockList.containsKey(url)
    }

    /**
     * Index into the filtered list, kept so repeated calls return the same address until it is
     * reset to -1.
     */
    var urlIndex = -1
    var formsIndex = -1

    /**
     * Returns null for an empty list; otherwise the first call picks a random index and later
     * calls reuse it, giving null if the list became shorter.
     */
    private fun <E> getOneBaseUrl(list: List<E>): E? {
        if(list.size < 1)
            return null

        if(urlIndex == -1)
            urlIndex = Random.nextInt(list.size)
        return list.getOrNull(urlIndex)
    }
    private fun <E> getOneFormsUrl(list: List<E>): E? {
        if(list.size < 1)
            return null

        if(formsIndex == -1)
            formsIndex = Random.nextInt(list.size)
        return list.getOrNull(formsIndex)
    }


    data class Url(val url: String, val updateTime: Long, val valid: Boolean) {
        companion object {
            private const val KEY_URL = "URL_OBJECT_URL"
            private const val KEY_UPDATE_TIME = "URL_OBJECT_UPDATE_TIME"
            private const val KEY_VALID = "URL_OBJECT_VALID"

            /**
             * A missing address yields an empty, invalid Url with time 0, which getUrl never
             * returns because valid is false.
             */
            fun fromPreferences(preferences: SharedPreferences): Url {
                val url = preferences.getString(KEY_URL, null)
                val updateTime = preferences.getLong(KEY_UPDATE_TIME, 0)
                val valid = preferences.getBoolean(KEY_VALID, false)
                if (url == null)
                    return Url("", 0, false)
                return Url(url, updateTime, valid)
            }
        }

        fun save(preferences: SharedPreferences) {
            preferences.edit()
                .putString(KEY_URL, url)
                .putLong(KEY_UPDATE_TIME, updateTime)
                .putBoolean(KEY_VALID, valid)
                .commit()
        }
    }

    fun setProxyListener(l: IProxyListener) {
        this.listener = l
    }


    fun onProxySuccess(context: Context, url: String) {
        hitMap[url] = 0
    }

    fun onProxyError(context: Context, url: String) {
        val num = hitMap[url] ?: 0
        hitMap[url] = num + 1
        // Elvis binds tighter than the comparison, so this reads (count ?: 1) > 5: five errors in
        // a row pass, and the sixth resets the count and opens the error screen.
        if (hitMap[url] ?: 1 > 5) {
            hitMap[url] = 0
            SomeThingWrongActivity.start(context, url)
        }
    }
    fun OnUpdateButton(url: String){
        if(BuildConfig.CUPIS == false && BuildConfig.KZ == false) {
            // Only an invalid stored address or the one that just failed is acted on; reports
            // about other addresses only re-send the current one.
            if (!fsUrl.valid || fsUrl.url == url) {
                fsUrl = Url(fsUrl.url, fsUrl.updateTime, false)
                fsUrl.save(preferences)
                if (fsUpdateAllowed) {
                    // An error leaves fetching allowed for a retry; a null answer or the same
                    // address stops fetching until the interval passes; a new address becomes the
                    // valid fsUrl and is published.
                    firestoreProxyManager.update { url, ts, error ->
                        if (error != null) {
                            fsUpdateAllowed = true
                        } else {
                            if (url == null || ts == null) {
                                fsUpdateAllowed = false
                            } else {
                                lastUpdateTime = Date().time
                                if (url == fsUrl.url) {
                                    fsUpdateAllowed = false
                                    lastUpdateTime = Date().time
                                } else {
                                    fsUpdateAllowed = false
                                    fsUrl = Url(url, ts, true)
                                    fsUrl.save(preferences)
                                    invalidateProxy()
                                }
                            }
                        }

                    }
                } else if (!fsUpdateAllowed) {
                    val now = Date().time
                    // Example: with lastUpdateTime at 0 and now at 600001 the gap exceeds 600000,
                    // so fetching is allowed again.
                    if (now - lastUpdateTime > updateInterval) {
                        fsUpdateAllowed = true
                    }
                }
            }
        }
        // Runs on every call, even in builds with CUPIS or KZ set, so the listener always receives
        // the current address.
        invalidateProxy()
    }
    fun debugUpdateFirestoreProxy() {
        if(BuildConfig.CUPIS == false && BuildConfig.KZ == false) {
            fsUrl = Url(fsUrl.url, 0, false)
            fsUpdateAllowed = true
            OnUpdateButton(fsUrl.url)
        }
    }


    fun debugSetUrl(url: String?) {
        if (url != null) {
            preferences.edit()
                .putString(KEY_FORCE_PROXY, url)
                .commit()
        } else {
            preferences.edit()
                .remove(KEY_FORCE_PROXY)
                .commit()
        }
        invalidateProxy()
    }

    fun getUrl(): String {
        if (BuildConfig.STAGING)
            return "https://staging.betting.example"
        preferences.getString(KEY_FORCE_PROXY, null)?.let {
            return it;
        }
        val url = getDefaultUrl()
        return if (fsUrl.valid) fsUrl.url else url
    }

    fun getDefaultUrl(): String {
        val countryCode = getCountryCode(context)
        val baseUrls = config.apiConfig._getUrls()
        // Country list first, then the "*" wildcard list, then the plain base list when neither
        // key exists.
        val urls = config.apiConfig._getCountryUrls().let { map ->
            if (map.containsKey(countryCode)) {
                return@let map.get(countryCode)
            }
            if (map.containsKey("*"))
                return@let map["*"]
            return@let null
        } ?: baseUrls

        // every candidate is blocked: start over with the full list
        if(urls.all { !checkNotBlock(it) }) { unblockAll()}
        // Example: candidates [a, b, c] with b blocked filter to [a, c], and the cached index
        // picks one of those; an empty result falls back to defaultUrl.
        urls.filter {
            checkNotBlock(it)
        }.let {
            getOneBaseUrl(it)?.let {
                return it
            }
            return config.apiConfig.defaultUrl
        }
    }

    /**
     * Persists the throttle state so it survives restarts, then reports whatever getUrl now
     * resolves, even if it is unchanged.
     */
    fun invalidateProxy() {
        preferences.edit()
            .putBoolean(KEY_UPDATE_ALLOWED, fsUpdateAllowed)
            .putLong(KEY_UPDATE_TIME, lastUpdateTime)
            .commit()

        getUrl().let {
            this.listener?.onProxyChanged(it)
        }
    }

    fun getFormsUrl(): String {
        if (BuildConfig.STAGING)
            return "https://staging.betting.example"
        val countryCode = getCountryCode(context)
        val baseFormsUrl = config.apiConfig._getFormsUrl()
        val urls = config.apiConfig._getFormsCountryUrls().let { map ->
            if (map.containsKey(countryCode)) {
                return@let map.get(countryCode)
            }
            if (map.containsKey("*"))
                return@let map["*"]
            return@let null
        } ?: let {
            if (baseFormsUrl.isNullOrEmpty())
                emptyList<String>()
            else {
                listOf(baseFormsUrl)
            }
        }
        // An empty list, including one built from a null or empty base forms address, falls
        // through to the main address.
        getOneFormsUrl(urls)?.let { return it }

        return getUrl()
    }

    fun onNewUrl(apiUrl: String, time: Long) {
        // Accepts equal or newer times: a stored time of 100 takes an update at 100 but ignores
        // one at 99.
        if (fsUrl.updateTime <= time) {
            fsUrl = Url(apiUrl, time, true)
            fsUrl.save(preferences)
            invalidateProxy()
        }
    }

    interface IProxyListener {
        fun onProxyChanged(url: String)
    }
}
