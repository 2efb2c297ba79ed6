/*
 * Lets a text setting choose a proxy group number. Each edit is parsed to an Int and handed to
 * FirestoreProxyManager, and then ProxyProvider is told to refresh its Firestore proxy. The
 * summary is not the stored text but the group the manager reports.
 */
package ru.torlerel.app.ui.preference.debug

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference

import javax.inject.Inject

import kotlin.text.toIntOrNull

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.ui.preference.EditTextPreferenceWtihSummary
import ru.torlerel.app.utils.statistics.FirestoreProxyManager
import ru.torlerel.app.utils.statistics.ProxyProvider

class GroupProxyPreference(context: Context, attributeSet: AttributeSet) :
    EditTextPreferenceWtihSummary(context, attributeSet) {
    @Inject
    lateinit var firestoreProxyManager: FirestoreProxyManager

    @Inject
    lateinit var proxyProvider: ProxyProvider

    init {
        // Injection has to run before the listener or getSummary touches the lateinit fields.
        TorlerelApplication.component.inject(this)
        onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                // Non-numeric or empty input becomes null: "abc" or "" passes null, while "3"
                // passes 3. The change is always accepted, because the listener returns true.
                val groupNum = newValue.toString().toIntOrNull()
                firestoreProxyManager.debugSetProxyGroup(groupNum)
                proxyProvider.debugUpdateFirestoreProxy()
                return true
            }
        }
    }

    override fun getSummary(): CharSequence? {
        return firestoreProxyManager.getProxyGroup().toString()
    }
}
