/*
 * Shows acceptance text from the account manager's restriction info and sends the user's accept or
 * decline choice to the API. An observer renders non-empty acceptText as HTML and closes the
 * screen when the text is empty or null. Each button launches a coroutine that runs userAccept,
 * which makes the call on the IO dispatcher. On success it updates the cached restriction info and
 * finishes. Back presses are ignored, so the buttons are the only way out.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_accept.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.R

class UserAcceptActivity : BaseTorlerelActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accept)

        torlerelAccountManager
                .restrictionInfo
                .observe(this, Observer { restrictionInfo ->
                    if (!TextUtils.isEmpty(restrictionInfo?.acceptText)) {
                        // API 24 and later take a mode flag; older versions use the deprecated
                        // one-argument overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textView_accept_text.text = Html.fromHtml(restrictionInfo!!.acceptText,
                                    Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            @Suppress("DEPRECATION")
                            textView_accept_text.text = Html.fromHtml(restrictionInfo!!.acceptText)
                        }
                    } else {
                        // With no text to accept, the screen closes.
                        finish()
                    }
                })
        button_decline.setOnClickListener(this)
        button_accept.setOnClickListener(this)
    }


    suspend fun userAccept(accept: Boolean) {
        val o = withContext(Dispatchers.IO) { api.call.accept(accept) }
        // Success needs err_code 0. Any other code, a null response or a null error leaves the
        // state unchanged and the screen open.
        if(o?.error?.err_code==0){
            // The cached restriction info is changed in place and then stored again, so observers
            // see not_accepted as the opposite of the user's choice.
            val info = torlerelAccountManager.restrictionInfo.value?.apply { not_accepted = !accept }
            // If no info is cached, nothing is stored and the screen stays.
            info?.let {
                torlerelAccountManager.setRestrictionInfo(it)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        launch {
            when (v?.id) {
                olimpbet.kz.R.id.button_accept -> userAccept(true)
                // Decline waits for the call to return, then moves the task to the back and
                // finishes, whatever the result.
                olimpbet.kz.R.id.button_decline -> {
                    userAccept(false)
                    moveTaskToBack(true)
                    finish()
                }
            }
        }

    }

    /**
     * Leaving this empty keeps back presses from closing the screen.
     */
    override fun onBackPressed() {
        //Nothing
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, UserAcceptActivity::class.java)
                    .apply {
                        // SINGLE_TOP reuses the instance already on top rather than stacking a new
                        // one.
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
            context.startActivity(starter)
        }
    }
}
