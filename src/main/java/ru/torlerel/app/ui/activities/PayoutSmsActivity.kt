/*
 * Shows a dialog-style screen that collects an SMS code for a payout, identified by an id and uid
 * from the launching Intent. It sends the code to the API on a background task and reports the
 * outcome to the caller through the activity result. Cancel and back both return RESULT_CANCELED.
 * Only a response with err_code 0 returns RESULT_OK and closes the screen. Any other outcome shows
 * a toast and leaves the dialog open for another try.
 */
package ru.torlerel.app.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.helpers.WaitAsyncTask
import ru.torlerel.app.ui.utils.setDebounceOnClickListener

class PayoutSmsActivity : AppCompatActivity(), View.OnClickListener {

    @Inject
    lateinit var api: TorlerelApi

    @Inject
    lateinit var helper: AuthHelper

    private var mEditTextCode: EditText? = null

    private lateinit var mId: String
    private lateinit var mUid: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TorlerelApplication.getComponent().inject(this)

        title = ""
        // Touches outside the dialog do not close it, so the result is set only by the buttons or
        // by back.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_dialog_payout_sms)

        // The 1000 ms debounce keeps a double tap from sending the same code twice. Cancel has no
        // debounce.
        findViewById<View>(R.id.button_ok).setDebounceOnClickListener(1000, this)
        findViewById<View>(R.id.button_cancel).setOnClickListener(this)

        mEditTextCode = findViewById<View>(olimpbet.kz.R.id.editText_code) as EditText

        // Both values are expected from newIntent and are sent unchanged with every code check.
        intent.run {
            mId = getStringExtra(KEY_ID)
            mUid = getStringExtra(KEY_UID)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_cancel -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.button_ok -> {
                // An empty field sends nothing and shows no message.
                if (!TextUtils.isEmpty(mEditTextCode!!.text)) {
                    SmsCheckTask(this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mEditTextCode!!.text.toString())
                }
            }
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * The task is inner so it can read mId and mUid and call setResult and finish on this
     * activity.
     */
    private inner class SmsCheckTask(context: Context) : WaitAsyncTask<String, Void, CpsPayoutSmsResponse>(context) {

        override fun doInBackground(vararg params: String): CpsPayoutSmsResponse? {
            // The entered code arrives as params[0], from the single argument passed to
            // executeOnExecutor.
            return api.call.cpsPayoutSms(mId, mUid, params[0])
        }

        override fun onPostExecute(response: CpsPayoutSmsResponse?) {
            super.onPostExecute(response)

            // A null response is reported as a network error.
            if (response != null) {
                // For example, err_code 0 succeeds, while 83 or 400 shows the invalid-code
                // message. A null or any other value shows the parser error.
                if (response.err_code != null && response.err_code == 0) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (response.err_code == 83 || response.err_code == 400) {
                    Toast.makeText(this@PayoutSmsActivity, R.string.error_code_not_valid, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@PayoutSmsActivity, R.string.error_parser, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this@PayoutSmsActivity, R.string.error_network, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        private val KEY_ID = "id"
        private val KEY_UID = "uid"

        /**
         * Builds the Intent; the caller must launch it. NEW_TASK lets a non-Activity context launch it.
         */
        fun newIntent(context: Context, id: String, uid: String): Intent {
            val intent = Intent(context, PayoutSmsActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_UID, uid)
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
