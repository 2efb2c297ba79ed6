/*
 * Dialog-style activity that asks the user to authorize again. The enter button refreshes
 * authorization on a background thread behind a spinner and then marks auth as set. The other
 * button opens the login screen. onResume and onPause call startAskAuth and stopAskAuth on the
 * injected AuthHelper around the visible period.
 */
package ru.torlerel.app.ui.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.helpers.askHelper.AuthHelper

class AskAuthActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onResume, which reads api and authHelper.
        TorlerelApplication.getComponent().inject(this)
        // Touches outside the dialog do not close it, so the user has to pick one of the buttons.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_dialog_auth)
        val buttonEnter = findViewById<Button>(R.id.button_auth_enter)
        buttonEnter.setOnClickListener(this)
        val buttonAnother = findViewById<Button>(R.id.button_auth_another)
        buttonAnother.setOnClickListener(this)

    }

    @Inject
    lateinit var api: TorlerelApi
    @Inject
    lateinit var authHelper: AuthHelper

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_auth_enter -> {
                val dialog = ProgressDialog(this)
                dialog.setMessage(getString(R.string.dialog_wait))
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                dialog.show()
                // realInvalidateAuth runs off the main thread, and dismiss and finish are also
                // called from this worker thread.
                object : Thread() {
                    override fun run() {
                        api.realInvalidateAuth()
                        authHelper.setAuth(true)
                        dialog.dismiss()
                        finish()
                    }
                }.start()
            }
            R.id.button_auth_another -> {
                LoginActivity.startLogin(this)
                finish()
            }
        }
    }

    override fun onResume() {
        authHelper.startAskAuth()
        // Without a stored account the enter button is hidden, leaving only the other-account
        // option.
        if (api.getAccount() == null) {
            val view = findViewById<View>(R.id.button_auth_enter)
            view.visibility = View.GONE
        }
        super.onResume()
    }

    override fun onPause() {
        authHelper.stopAskAuth()
        super.onPause()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AskAuthActivity::class.java)
            // NEW_TASK lets callers start this activity from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
