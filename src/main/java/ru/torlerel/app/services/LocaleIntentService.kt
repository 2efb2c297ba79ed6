/*
 * Background job that reports a changed UI language to the server. sendLocale enqueues work with
 * job id 0. onHandleWork maps the configuration locale to a language id, compares it with the id
 * stored in private preferences, and calls the user settings endpoint only when they differ.
 */
package ru.torlerel.app.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.LocaleHelper
import ru.torlerel.app.api.TorlerelApi

class LocaleIntentService : JobIntentService() {

    @Inject
    lateinit var api: TorlerelApi

    override fun onCreate() {
        super.onCreate()
        TorlerelApplication.getComponent().inject(this);
    }

    override fun onHandleWork(intent: Intent) {
        val locale = resources.configuration.locale
        val langId = LocaleHelper.getLangId(locale)
        val preferences = getSharedPreferences(LOCALE_PREFERENCES, Context.MODE_PRIVATE)
        val originLangId = preferences.getInt(KEY_LANG_ID, LANG_ID_UNSET)
        // The stored id defaults to -1, so on the first run the call is made for any id other than
        // -1.
        if (langId != originLangId) {
            val response = api.call.userSettings()
            // The id is saved only when the response has an error code of 0; otherwise the next
            // run tries again.
            if (response?.error?.err_code == 0)
                preferences.edit().putInt(KEY_LANG_ID, langId).commit()
        }
    }

    companion object {
        private const val LOCALE_PREFERENCES = "locale"
        private const val KEY_LANG_ID = "lang_id"
        private const val LANG_ID_UNSET = -1
        fun sendLocale(context: Context) {
            JobIntentService.enqueueWork(context, LocaleIntentService::class.java, 0,
                    Intent(context, LocaleIntentService::class.java))
        }
    }
}
