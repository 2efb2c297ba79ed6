/*
 * Collects a verification code in a dialog-style screen and submits it to the API, then records
 * the outcome through the account manager and reports. Each resume turns on authHelper's ask-sms
 * mode and calls cpsAuth, but only until one call has completed, unless the repeat button forces
 * another. Pause turns the mode off. Network calls run on the IO dispatcher inside coroutines that
 * resume on the main thread under one activity Job. onDestroy cancels that Job so suspended
 * requests do not resume into a destroyed screen.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.RestrictionInfo
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.utils.reports.Reports

class AskSmsActivity : AppCompatActivity(), View.OnClickListener,  CoroutineScope {

    // one job for the activity lifetime so onDestroy can cancel running requests
    private val job = Job()

    /**
     * Main plus the activity job means code after each await runs on the UI thread, so it can
     * touch views and Toasts, and cancelling job stops every launched block.
     */
    override val coroutineContext: CoroutineContext
        get()  = Dispatchers.Main + job

    @Inject protected lateinit var api : TorlerelApi
    @Inject protected lateinit var authHelper : AuthHelper
    @Inject protected lateinit var reports: Reports
    @Inject protected lateinit var torlerelAccountManager: TorlerelAccountManager

    /**
     * Becomes true once a cpsAuth call has returned in this instance. It is not saved to the
     * instance state, so a recreated activity starts at false and calls again.
     */
    private var mSmsSended = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TorlerelApplication.component.inject(this)

        title = ""

        // Tapping outside the dialog-styled window does not close the screen.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_dialog_sms)

        findViewById<View>(R.id.button_ok).setOnClickListener(this)
        findViewById<View>(R.id.button_repeat).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_ok -> {
                val editText = findViewById<EditText>(R.id.editText_code)
                // Empty input is ignored without feedback. Any non-empty text, whitespace
                // included, is sent unchanged.
                if (!TextUtils.isEmpty(editText.text)) {
                    checkSms((findViewById<View>(R.id.editText_code) as EditText).text.toString())
                }
            }
            // Forces a new cpsAuth call even after one has already completed.
            R.id.button_repeat -> sendSms(true)
        }
    }

    override fun onResume() {
        // Runs on every resume. Without force, sendSms only reaches the API while no call has yet
        // completed.
        authHelper.startAskSms()
        sendSms()
        super.onResume()
    }

    override fun onPause() {
        // Pairs with startAskSms in onResume.
        authHelper.stopAskSms()
        super.onPause()
    }

    private fun sendSms(force: Boolean = false) {
        launch {
            // The flag is read and set on the main thread. It becomes true only after await
            // returns normally.
            if (!mSmsSended || force) {
                async(Dispatchers.IO) { api.call.cpsAuth() }.await()
                mSmsSended = true
            }
        }
    }

    private fun checkSms(code: String) {
        launch {

            // The request runs on IO while await suspends this main-thread coroutine without
            // blocking it. A null result is treated as a network error.
            val smsCheckResult = async(Dispatchers.IO) { api.call.cpsSmscheck(code) }.await()

            if (smsCheckResult == null) {
                Toast.makeText(this@AskSmsActivity, R.string.error_network, Toast.LENGTH_LONG).show()
            } else if (smsCheckResult.data != null && "authorized" == smsCheckResult.data.auth_result) {
                torlerelAccountManager.setRestrictionInfo(RestrictionInfo(true, smsCheckResult.data.wal_id, null))

                // login is null when userInfo holds no value, and it is passed on as is.
                reports.onIndefication(torlerelAccountManager.userInfo.value?.login)

                finish()
            } else if (smsCheckResult.err_code == 83) {
                findViewById<EditText>(R.id.editText_code).setText("")
                Toast.makeText(this@AskSmsActivity, R.string.error_code_not_valid, Toast.LENGTH_LONG).show()
            } else if (smsCheckResult.err_code == 82) {
                // On err_code 82 the restriction info is reset to false with nulls before the
                // failure is reported and a dialog is shown.
                torlerelAccountManager.setRestrictionInfo(RestrictionInfo(false, null, null))

                reports.onIndeficationFailed(torlerelAccountManager.userInfo.value?.login)

                // Skips the dialog when the activity is already finishing, since it is already
                // closing.
                if (!isFinishing) {
                    AlertDialog.Builder(this@AskSmsActivity)
                            .setMessage(R.string.identification_text_not_identificated)
                            .setPositiveButton(R.string.dialog_ok) { _, _ -> finish() }
                            .show()
                }
            } else {
                // Any other result, including data without "authorized", shows the server's
                // err_desc and closes on OK.
                if (!isFinishing) {
                    AlertDialog.Builder(this@AskSmsActivity)
                            .setMessage(smsCheckResult.err_desc)
                            .setPositiveButton(R.string.dialog_ok) { _, _ -> finish() }
                            .show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the job so coroutines still waiting at await never run their UI code.
        coroutineContext.cancel()
    }

    companion object {

        fun start (context : Context)  {
            val i = Intent(context, AskSmsActivity::class.java)
            // Needed because context may be a non-Activity context, from which startActivity
            // requires a new task.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }
    }
}
