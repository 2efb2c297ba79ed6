/*
 * Lets a text setting override the URL that ProxyProvider uses. The summary shows the base URL
 * that the API object currently holds. Each edit goes straight to debugSetUrl and is always
 * accepted.
 */
package ru.torlerel.app.ui.preference.debug

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.ui.preference.EditTextStringPreferenceWtihSummary
import ru.torlerel.app.utils.statistics.ProxyProvider

class ProxyPreference(context: Context, attributeSet: AttributeSet) :
    EditTextStringPreferenceWtihSummary(context, attributeSet) {

    @Inject
    lateinit var api: TorlerelApi

    @Inject
    lateinit var proxyProvider: ProxyProvider

    init {
        TorlerelApplication.component.inject(this)
        onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                val url = newValue.toString()
                // An empty entry is sent as null rather than as an empty string. Any non-empty
                // text, even spaces, is passed through as typed.
                if (url.length > 0) {
                    proxyProvider.debugSetUrl(url)
                } else {
                    proxyProvider.debugSetUrl(null)
                }
                return true
            }
        }
    }

    /**
     * Reads api._baseUrl on every call, so the summary follows the API's current base URL rather
     * than the typed text.
     */
    override fun getSummary(): CharSequence? {
        return api._baseUrl
    }
}
