/*
 * Android login screen that shows either a phone-number form or a login/e-mail form, chosen by the
 * argument it was created with, pre-fills saved credentials, and submits them through
 * LoginViewModel. The login button and the keyboard Done action both call login(), which reads the
 * form, shows a spinner that cannot be dismissed, and passes the data to the view model with
 * success and error callbacks. On success it sets the auth flag, hands the result to the hosting
 * LoginActivity and finishes it. On error it shows the message on the password field or in a
 * snackbar. Dependencies are injected in onCreate, before any view is built.
 */
package ru.torlerel.app.ui.fragments.login.cupis

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.hbb20.CountryCodePicker
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.EventObserver
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.viewmodels.LoginViewModel
import ru.torlerel.app.viewmodels.LoginViewModel.LoginData
import ru.torlerel.app.viewmodels.LoginViewModel.LoginData.LoginType

class LoginFragment : BaseTorlerelFragment(), TextView.OnEditorActionListener, CoroutineScope {

    /**
     * Declared with a getter, so a new Job is created on every access; launched coroutines run on
     * the main thread.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + Job()

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    lateinit var reports: Reports

    @Inject
    lateinit var authHelper: AuthHelper

    val loginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    /**
     * Both fields are overwritten by login() on each attempt; in the login/e-mail branch
     * phonePrefix is not touched, so it keeps "7" or the prefix from the last phone attempt.
     */
    internal var loginType = LoginType.LOGIN
    internal var phonePrefix = "7"

    private lateinit var mLoginButton: Button
    private lateinit var mRecoveryTextView: TextView
    private lateinit var mRegisterTextView: TextView

    internal var mLoginEditText: EditText? = null
    private var mLoginPhoneEditText: EditText? = null

    internal var mCountryCodePicker: CountryCodePicker? = null

    internal lateinit var mPasswordEditText: EditText

    /**
     * Read lazily from arguments, so the fragment must be built with newInstancePhone or
     * newInstanceLogin; without arguments the !! throws.
     */
    private val fragmentLoginType by lazy {
        arguments!!.getString(KEY_LOGIN_TYPE)
    }


    companion object {

        val LOGIN_TYPE_LOGIN = "login"
        val LOGIN_TYPE_PHONE = "phone"
        val KEY_REGISTER = "register"
        private const val KEY_LOGIN_TYPE = "login_type"

        fun newInstancePhone(): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putString(KEY_LOGIN_TYPE, LOGIN_TYPE_PHONE)
            fragment.arguments = args
            return fragment
        }

        fun newInstanceLogin(): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putString(KEY_LOGIN_TYPE, LOGIN_TYPE_LOGIN)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.getComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Any value other than the phone type falls through to the e-mail layout.
        return if (fragmentLoginType == LOGIN_TYPE_PHONE)
            inflater.inflate(R.layout.fragment_login_phone_cps, container, false)
        else
            inflater.inflate(R.layout.fragment_login_email_cps, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViewById returns null for an id missing from the inflated layout, which is why these
        // fields are nullable and used with safe calls.
        mLoginEditText = view.findViewById(R.id.editText_login)
        mLoginPhoneEditText = view.findViewById(R.id.editText_login_phone)
        mPasswordEditText = view.findViewById(R.id.editText_password)
        mLoginButton = view.findViewById(R.id.button_login)
        mRecoveryTextView = view.findViewById(R.id.textView_recovery)
        mRegisterTextView = view.findViewById(R.id.textView_register)
        mCountryCodePicker = view.findViewById(R.id.ccp)
        // Limits the picker to Russia and binds the phone field to it, so fullNumber carries the
        // country code plus the typed digits.
        mCountryCodePicker?.setCustomMasterCountries("RU")
        mCountryCodePicker?.registerCarrierNumberEditText(mLoginPhoneEditText)
        mPasswordEditText.setOnEditorActionListener(this)
        mLoginButton.setOnClickListener { login() }

        mRecoveryTextView.setOnClickListener { (activity as LoginActivity).passwordRecovery() }
        mRegisterTextView.setOnClickListener { (activity as LoginActivity).setRegistrationFragment() }


        // When load returns null, ?.let skips pre-filling; a saved phone login fills the picker,
        // any other fills the login field and clears the phone field.
        LoginViewModel.LoginData.load(activity!!)?.let {
            if (it.loginType == LoginType.PHONE) {
                mCountryCodePicker?.setFullNumber(it.login)
                mCountryCodePicker?.detectNetworkCountry(true)
            } else {
                mLoginPhoneEditText?.setText("")
                mLoginEditText?.setText(it.login)
            }
            mPasswordEditText.setText(it.password)
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action triggers login; returning false leaves other actions to their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login()
            return true
        }
        return false
    }

    private fun login() {
        launch {
            val phone: String
            val password = mPasswordEditText.text.toString()
            if (fragmentLoginType == LOGIN_TYPE_PHONE) {
                loginType = LoginType.PHONE
                // The prefix is split off by the selected code's length: with code "7" and
                // fullNumber "79991234567", countryLength is 1, phone becomes "9991234567" and
                // phonePrefix "7".
                val countryLength = mCountryCodePicker!!.selectedCountryCode.length
                phone = mCountryCodePicker!!.fullNumber.substring(countryLength)
                phonePrefix = mCountryCodePicker!!.fullNumber.substring(0, countryLength)
            } else {
                loginType = LoginType.LOGIN
                phone = mLoginEditText?.text.toString()
            }

            val progressDialog = ProgressDialog(context)
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setMessage(context?.getString(R.string.dialog_wait))
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.show()

            // Opens IdentificationActivity when the view model emits a start-identification event;
            // EventObserver wraps the callback.
            loginViewModel.startIdentification.observe(this@LoginFragment, EventObserver {
                IdentificationActivity.start(activity!!)
            })


            loginViewModel.login(LoginData(phonePrefix, phone, password, loginType),
                success = {
                    if (progressDialog.window?.decorView?.isAttachedToWindow == true) progressDialog.dismiss()
                    (activity as? LoginActivity)?.run {
                        // The auth flag is set before the activity is closed.
                        authHelper.setAuth(true)

                        // Hands the success value to the account authenticator, then reports
                        // RESULT_OK and closes the login activity.
                        setAccountAuthenticatorResult(it)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                },
                error = {
                    progressDialog.dismiss()

                    if (it.code == -1) {
                        // Error code -1 is shown inline on the password field; every other code
                        // goes to a snackbar.
                        mPasswordEditText.error = it.error
                    } else {
                        // The !! requires a non-null error message for codes other than -1.
                        Snackbar.make(mPasswordEditText, it.error!!, Snackbar.LENGTH_SHORT).show()
                    }
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so the window resizes for the soft keyboard while this form is
        // shown.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
