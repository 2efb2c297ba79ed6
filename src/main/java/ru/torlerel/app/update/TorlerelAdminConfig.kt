/*
 * Keeps two server-driven settings in the default shared preferences: an API base URL and the
 * Act16 settings. Construction starts a Timer that runs update at once and then every
 * REFRESH_INTERVAL on the Timer's own thread. Each update fetches admin data through devApi. It
 * stores a changed URL and tells changeListener. It then stores the Act16 entry matching the
 * account's country and tells act16ChangeListener. Listeners are therefore called off the main
 * thread, and polling continues until destoroy is called.
 */
package ru.torlerel.app.update

import android.content.Context
import android.preference.PreferenceManager

import java.util.Timer
import java.util.TimerTask

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelDevApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager

class TorlerelAdminConfig(val context: Context, val accountManager: TorlerelAccountManager, val changeListener: onApiUrlChangeListener?,val act16ChangeListener:onAct16ChangeListener) {

    interface onApiUrlChangeListener{
        fun onApiUrlChange(newvalue: String)
    }
    interface onAct16ChangeListener{
        fun onAct16Change(newvalue: TorlerelAdminConfig.Act16)
    }

    class Act16(var prize_fund:Double = 100000.0,
                var currency: String = "RUB",
                var count_prize_places: Int? = 10,
                var round_duration: Int? = 24,
                var active: Boolean? = true,
                var banner_image:String? =  null,
                var message: String? = null)

    /**
     * Declared before task and timer so that it is already set when the first update runs at once.
     */
    val devApi = TorlerelDevApi(context)

    val task = object : TimerTask() {
        override fun run() {
            update()
        }
    }
    /**
     * A zero delay means update starts on the Timer thread while the constructor is still running.
     */
    var timer = Timer().also {
        it.schedule(task, 0, REFRESH_INTERVAL)
    }

    fun setApiUrl(value: String) {
        // Empty values are ignored, so this setter never stores an empty URL.
        if(value == "") return
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(KEY_API_URL, value)
            .apply()
    }

    /**
     * Falls back to the built-in address when the key is missing or empty, and staging builds
     * always get the staging address.
     */
    fun getApiUrl(): String {

        val value = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_API_URL, "http://203.0.113.14:10300")
        val url = if(value == "") "http://203.0.113.14:10300" else value

        if (BuildConfig.STAGING) {
            return "https://staging.example"
        } else return url!!
    }

    /**
     * Null active is stored as false, a null place count as 10 and a null duration as 24. The
     * prize fund is narrowed to Float, so amounts above 16777216 may be rounded.
     */
    fun setAct16(value: TorlerelAdminConfig.Act16) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(KEY_ACT16_ACTIVE, value.active ?: false)
            .putFloat(KEY_ACT16_PRIZE_FUND, value.prize_fund.toFloat())
            .putInt(KEY_ACT16_PRIZE_COUNT, value.count_prize_places ?: 10)
            .putString(KEY_ACT16_CURRENCY, value.currency)
            .putInt(KEY_ACT16_ROUND_DURATION, value.round_duration ?: 24)
            .putString(KEY_ACT16_BANNER_IMAGE, value.banner_image)
            .putString(KEY_ACT16_MESSAGE, value.message)
            .apply()
    }

    /**
     * Starts from the Act16 defaults and overrides only keys that are present, so a config that
     * was never saved reads as Act16().
     */
    fun getAct16(): Act16 {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)

        var act16 = Act16()

        if (pref.contains(KEY_ACT16_ACTIVE)) {
            act16.active = pref.getBoolean(KEY_ACT16_ACTIVE, false)
        }

        if (pref.contains(KEY_ACT16_PRIZE_FUND)) {
            act16.prize_fund = pref.getFloat(KEY_ACT16_PRIZE_FUND, 100000f).toDouble()
        }

        if (pref.contains(KEY_ACT16_PRIZE_COUNT)) {
            act16.count_prize_places = pref.getInt(KEY_ACT16_PRIZE_COUNT, 10)
        }

        if (pref.contains(KEY_ACT16_CURRENCY)) {
            act16.currency = pref.getString((KEY_ACT16_CURRENCY), "RUB")!!
        }

        if (pref.contains(KEY_ACT16_ROUND_DURATION)) {
            act16.round_duration = pref.getInt((KEY_ACT16_ROUND_DURATION), 24)
        }

        if (pref.contains(KEY_ACT16_BANNER_IMAGE)) {
            act16.banner_image = pref.getString((KEY_ACT16_BANNER_IMAGE),"")
        }

        if (pref.contains(KEY_ACT16_MESSAGE)) {
            act16.message = pref.getString((KEY_ACT16_MESSAGE),"")
        }

        return act16
    }

    public fun update() {
        val data = devApi.getAdminApiData()

        // update api url
        val apiUrlFromServer = data?.api_url

        if (apiUrlFromServer != null && apiUrlFromServer != getApiUrl()) {
            setApiUrl(apiUrlFromServer)
            // The listener receives getApiUrl() rather than the raw server value, so the fallback
            // and staging rules apply to it.
            changeListener?.onApiUrlChange(getApiUrl())
        }
        // update action_16

        val country = this.accountManager.restrictionInfo?.value?.country

        // Without a known country or server data, the stored Act16 is left untouched.
        if (country != null && data != null) {

            // Every matching entry is stored in turn, so when several match the last one wins and
            // the listener fires once per match.
            data.action_16?.forEach {
                if (it.country_codes?.contains(country) == true) {
                    // Numeric fields arrive as strings, and unparsable ones keep the default. For
                    // example, prize_fund "abc" leaves 100000.0.
                    val act16 = Act16()
                    act16.active = it.active
                    it.prize_fund?.toDoubleOrNull()?.let {
                        act16.prize_fund = it
                    }
                    it.count_prize_places?.toIntOrNull()?.let {
                        act16.count_prize_places = it
                    }
                    it.currency?.let {
                        act16.currency = it
                    }
                    it.round_duration?.toIntOrNull()?.let {
                        act16.round_duration = it
                    }
                    act16.message = it.message
                    act16.banner_image = it.banner_image
                    setAct16(act16)
                    // The value is read back after saving, so it carries the stored conversions,
                    // such as a null active becoming false.
                    act16ChangeListener.onAct16Change(getAct16())
                }
            }
        }

    }

    /**
     * A cancelled Timer cannot schedule again, so polling cannot restart on this instance after
     * this call.
     */
    fun destoroy() {
        timer.cancel()
        timer.purge()
    }

    companion object {
        @JvmStatic
        val KEY_API_URL = "KEY_API_URL"
        @JvmStatic
        val KEY_ACT16_ACTIVE = "KEY_ACTION_16_ACTIVE"
        @JvmStatic
        val KEY_ACT16_PRIZE_FUND = "KEY_ACTION_16_PRICE_FUND"
        @JvmStatic
        val KEY_ACT16_PRIZE_COUNT = "KEY_ACTION_16_PRICE_COUNT"
        @JvmStatic
        val KEY_ACT16_CURRENCY = "KEY_ACTION_16_CURRENCY"
        @JvmStatic
        val KEY_ACT16_ROUND_DURATION = "KEY_ACTION_16_ROUND_DURATION"
        @JvmStatic
        val KEY_ACT16_BANNER_IMAGE = "KEY_ACTION_16_BANNER_IMAGE"
        @JvmStatic
        val KEY_ACT16_MESSAGE = "KEY_ACTION_16_MESSAGE"
        /**
         * 1000 * 60 * 5 = 300000 ms.
         */
        @JvmStatic
        val REFRESH_INTERVAL: Long = 1000 * 60 * 5 // 5 minutes
    }
}
