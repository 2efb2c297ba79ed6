/*
 * start is @JvmStatic so Java callers can write DebugActivity.start(context). onCreate sets the
 * container layout and a DebugFragment that fills itself from the debug preference XML.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import ru.torlerel.app.R

/**
 * Debug screen opened from the version preference: the debug preferences of R.xml.debug.
 */
class DebugActivity : BaseTorlerelActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugActivity::class.java))
        }
    }

    class DebugFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // rootKey is passed through, so a nested screen of the XML can be shown as the root.
            setPreferencesFromResource(R.xml.debug, rootKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // A new fragment replaces any restored one each time the activity is created.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, DebugFragment())
            .commit()
    }
}
