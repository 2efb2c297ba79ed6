/*
 * Shows the device's Settings.Secure.ANDROID_ID as the preference summary and copies it to the
 * clipboard when tapped.
 */
package ru.torlerel.app.ui.preference.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.widget.Toast

import androidx.preference.Preference

class DeviceIdPreference(context: Context, attributeSet: AttributeSet) : DebugPreference(context, attributeSet) {
    init {
        summary = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        onPreferenceClickListener = object : Preference.OnPreferenceClickListener{
            override fun onPreferenceClick(preference: Preference?): Boolean {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies whatever the summary holds at click time. The toast text is Russian for
                // "copied to clipboard". Returning true marks the click as handled.
                val clip = ClipData.newPlainText("data", summary)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, "скопировано в буфер обмена", Toast.LENGTH_LONG).show()
                return true
            }
        }
    }
}
