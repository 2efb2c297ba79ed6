/*
 * Shows the message from MessageHelper as HTML inside an AlertDialog, with two behaviours chosen
 * by its type. An ordinary message gets a cancelable dialog with OK and, when the remote config
 * supplies button text, a button that opens the configured URL. A Block message makes the dialog
 * non-cancelable and gives it live chat, logout and optional link buttons, whose real handlers are
 * attached in onStart. The steps depend on lifecycle order: onCreate injects config and api,
 * onCreateDialog sets block, and then onStart and onResume read it.
 */
package ru.torlerel.app.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.helpers.MessageHelper
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class MessageDialogFragment:
    DialogFragment(),
    CoroutineScope
{
    @Inject lateinit var config: TorlerelRemoteConfig
    @Inject lateinit var api: TorlerelApi
    private lateinit var textView_message_text: TextView
    // Stays false unless onCreateDialog saw a Block message; onStart and onResume branch on it.
    var block = false

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.getComponent().inject(this)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!

        val message = MessageHelper(activity).getMessage()

        val layoutInflater = activity.layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_message, null)
        textView_message_text = view.findViewById(R.id.textView_message_text)

        // A null message or null text renders as an empty body.
        val s: String = message?.text ?: ""
        // API 24 added the flag overload; compact mode separates block elements with single line
        // breaks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView_message_text.text = Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            textView_message_text.text = Html.fromHtml(s)
        }

        val builder = AlertDialog.Builder(activity)
        val buttonText = config.blockConfig.getButtonText()
        val buttonUrl = config.blockConfig.getButtonUrl()
        if (message?.type == MessageHelper.MessageType.Block){
            builder.setCancelable(false)
            block = true
            // These empty lambdas only make the builder create the buttons. A listener passed here
            // would be followed by the dialog closing, so onStart replaces them on the Button
            // views.
            builder.setPositiveButton(R.string.title_live_chat){ _, _ ->}
            builder.setNegativeButton(R.string.action_logout){ _, _ ->}
            if (!buttonText.isNullOrEmpty()){
                builder.setNeutralButton(buttonText){ _, _ ->}
            }
        } else {
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.dialog_ok){ _, _ ->
                dismiss()
            }
            if (!buttonText.isNullOrEmpty()){
                builder.setNeutralButton(buttonText){ _, _ ->
                    val browserIntent = Intent("android.intent.action.VIEW")
                    // buttonUrl is read once at creation, whereas the block branch reads the URL
                    // again on each tap.
                    browserIntent.data = Uri.parse(buttonUrl)
                    startActivity(browserIntent)
                }
            }
        }

        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The buttons exist only once the dialog has been created and shown, which is why their
        // listeners are set here.
        if (block){
            val d = dialog as AlertDialog
            val positiveButton: Button = d.getButton(Dialog.BUTTON_POSITIVE)
            val negativeButton: Button = d.getButton(Dialog.BUTTON_NEGATIVE)
            positiveButton.setOnClickListener {
                // Opening the chat leaves the dialog in place, because a button's own click
                // listener does not dismiss it.
                api.startChat(activity!!)
            }
            negativeButton.setOnClickListener {
                // Logout is the only block button that closes the dialog.
                api.logout(activity!!)
                dismiss()
            }
            d.getButton(Dialog.BUTTON_NEUTRAL)?.setOnClickListener {
                val browserIntent = Intent("android.intent.action.VIEW")
                browserIntent.data = Uri.parse(config.blockConfig.getButtonUrl())
                startActivity(browserIntent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // DialogFragment applies its own cancelable flag, true by default, to the dialog and so
        // overrides the builder's setCancelable(false). Setting it here keeps back presses and
        // outside taps from closing a blocking message.
        if (block)
            isCancelable = false
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancel()
    }


    companion object {
        fun newInstance(): MessageDialogFragment {
            val dialogFragment = MessageDialogFragment()

            val arguments = Bundle()
            dialogFragment.arguments = arguments

            return dialogFragment
        }
    }



}
