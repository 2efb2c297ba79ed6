/*
 * Base activity whose subclasses get injected account, basket, auth and API objects, a coroutine
 * scope tied to the activity's lifetime, and shared handling of re-auth and SMS prompts. onCreate
 * builds two broadcast receivers, which onResume registers and onPause unregisters, so prompts
 * open only while the activity is in the foreground. Each resume also refreshes the identification
 * banner: in builds with the CUPIS flag it checks login and restriction info, refreshing account
 * state on the IO dispatcher when needed, and otherwise it keeps the banner hidden. A shared
 * observer turns ApiError emissions into toasts.
 */
package ru.torlerel.app.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.viewmodels.livedata.ApiError

open class BaseTorlerelActivity : AppCompatActivity(), CoroutineScope {
    // One job for the activity's lifetime, so onDestroy cancels everything launched here
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject lateinit var torlerelAccountManager: TorlerelAccountManager
        protected set
    @Inject protected lateinit var basketManager: BasketManager
    @Inject lateinit var authHelper: AuthHelper
        protected set
    @Inject protected lateinit var api: TorlerelApi

    private var mAuthReceiver: BroadcastReceiver? = null
    private var mSmsReceiver: BroadcastReceiver? = null
    internal var mBannerVerification: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before the receivers are built, since their callbacks read
        // basketManager and authHelper.
        TorlerelApplication.component.inject(this)

        mAuthReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.d(ACTION_REAUTH, "receive reauth")
                basketManager.onBasketUpdate(0)
                // The isAskingAuth guard keeps a repeated broadcast from opening a second prompt
                // while one is already showing.
                if (!authHelper.isAskingAuth()) {
                    AskAuthActivity.start(this@BaseTorlerelActivity)
                }
            }
        }
        mSmsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.d(ACTION_SMS, "receive sms broadcast")
                // Same guard as the re-auth receiver, using the SMS prompt state.
                if (!authHelper.isAskingSms()) {
                    AskSmsActivity.start(this@BaseTorlerelActivity)
                }
            }
        }
    }

    override fun onResume() {

        super.onResume()

        // The receivers are created in onCreate, so the `!!` holds only because onResume always
        // follows onCreate. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, mAuthReceiver!!, IntentFilter(ACTION_REAUTH), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, mSmsReceiver!!, IntentFilter(ACTION_SMS), ContextCompat.RECEIVER_NOT_EXPORTED)
        updateIdentification()
    }

    override fun onPause() {
        super.onPause()

        // Each unregister pairs with a registration in onResume. Unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(mAuthReceiver)
        unregisterReceiver(mSmsReceiver)
    }

    fun updateIdentification() {
        if (BuildConfig.CUPIS) {
            // The banner lookup is cached once it succeeds. If the current layout has no banner
            // view, the field stays null and the lookup repeats on every call.
            if (mBannerVerification == null) {
                mBannerVerification = findViewById(R.id.banner_verification)

                val buttonCupisVerification: Button? = findViewById(R.id.button_identification_banner)
                buttonCupisVerification?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        IdentificationActivity.start(this@BaseTorlerelActivity)
                    }
                })
            }
            if (mBannerVerification != null) {
                // Runs on the Main dispatcher, so visibility changes happen on the UI thread.
                // onDestroy cancels this work if the activity goes away mid-check.
                launch {
                    // With no login the banner is hidden without any account refresh.
                    if (api.login == null) {
                        mBannerVerification!!.visibility = View.GONE
                        return@launch
                    }

                    // A non-empty cps already on hand hides the banner without a network round
                    // trip.
                    val cps : String? = torlerelAccountManager.restrictionInfo.value?.cps
                    if (cps != null && cps.isNotEmpty()) {
                        mBannerVerification!!.visibility = View.GONE
                        return@launch
                    }

                    // The synchronous account refresh runs on IO so it does not block the UI
                    // thread, then the cps value is read again.
                    withContext(Dispatchers.IO) {
                        torlerelAccountManager.updateAccountStateSync()
                    }

                    val cps2 : String? = torlerelAccountManager.restrictionInfo.value?.cps
                    if (cps2 != null && cps2.isNotEmpty()) {
                        mBannerVerification!!.visibility = View.GONE;
                        return@launch
                    } else {
                        mBannerVerification!!.visibility = View.VISIBLE;
                    }
                }
            }
        } else {
            // In builds without the CUPIS flag, the banner is looked up only so it can always be
            // hidden.
            if (mBannerVerification == null) {
                mBannerVerification = findViewById(R.id.banner_verification)
            }
            mBannerVerification?.visibility = View.GONE
        }
    }

    /**
     * This does not cancel a banner check still in flight, which may later set the banner visible
     * again.
     */
    fun hideIdentification() {
        mBannerVerification?.visibility = View.GONE
    }

    /**
     * Shows the error as a long toast, preferring the string resource over the message. A null
     * emission, or an error with neither field set, shows nothing.
     */
    private val errorObserver: Observer<ApiError> = object : Observer<ApiError> {
        override fun onChanged(e: ApiError?) {
            if (e == null) {
                return
            }
            if (e.code != null && e.code == -1) {
                if (e.resource != null) {
                    Toast.makeText(this@BaseTorlerelActivity, e.resource!!, Toast.LENGTH_LONG).show()
                } else if (e.message != null) {
                    Toast.makeText(this@BaseTorlerelActivity, e.message!!, Toast.LENGTH_LONG).show()
                }
            } else {
                if (e.resource != null) {
                    Toast.makeText(this@BaseTorlerelActivity, e.resource!!, Toast.LENGTH_LONG).show()
                } else if (e.message != null) {
                    Toast.makeText(this@BaseTorlerelActivity, e.message!!, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Returns the same instance on every call, so a caller can pass it to removeObserver later.
     */
    fun getErrorObserver(): Observer<ApiError> {
        return errorObserver
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the shared job, stopping every coroutine launched from this activity, including
        // pending banner checks.
        cancel()
    }

    companion object {

        /**
         * Action strings for the intent filters; senders must broadcast these exact values to
         * reach the receivers.
         */
        val ACTION_SMS = "action_sms"
        val ACTION_REAUTH = "action_reauth"
    }
}
