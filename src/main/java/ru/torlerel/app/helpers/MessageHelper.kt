/*
 * Decides whether the server-provided user message should be shown. It remembers the last shown
 * text in default shared preferences.
 */
package ru.torlerel.app.helpers

import android.content.Context
import android.preference.PreferenceManager

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.controllers.account.TorlerelAccountManager

class MessageHelper(val context: Context) {

    enum class MessageType {
        Block,
        Text,
    }
    data class Message(val text: String, val type: MessageType)

    private val KEY_LAST_MESSAGE = "messageHelperLastMessage"
    @Inject
    lateinit var accountManager: TorlerelAccountManager

    /**
     * Field injection happens here, so the application component must already exist when this is
     * constructed.
     */
    init {
        TorlerelApplication.getComponent().inject(this)
    }

    fun needShowMessage(): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val lastMessage = pref.getString(KEY_LAST_MESSAGE, null)
        val text = accountManager.userInfo.value?.messageText
        val type = accountManager.userInfo.value?.messageType

        // A "block" message is shown every time; other messages are shown only while their text
        // differs from the stored one.
        return type == "block" || (text != null && (lastMessage != text))
    }

    fun getMessage(): Message? {
        val value = accountManager.userInfo.value
        val text = value?.messageText
        val type = value?.messageType

        if (value != null &&
                text != null &&
                type != null) {
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            // Reading the message marks it as shown. After this, needShowMessage is false for the
            // same text unless its type is "block".
            pref.edit().putString(KEY_LAST_MESSAGE, text).commit()
            return Message(
                    text,
                    if (type == "block") MessageType.Block else MessageType.Text,
            )
        }

        return null
    }


    /**
     * Clearing the stored text lets the next account see its message even if it matches the
     * previous one.
     */
    fun logout() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY_LAST_MESSAGE).commit()
    }
}
