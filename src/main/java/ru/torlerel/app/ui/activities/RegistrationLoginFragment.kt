/*
 * Shows a login handed in through the arguments and lets the user enter an SMS password, then
 * submits both through LoginViewModel behind a spinner dialog that blocks the screen. On success
 * it marks the user as authenticated in AuthHelper, passes the result to the hosting LoginActivity
 * and finishes it. On failure, code -1 puts the error on the password field and any other code
 * shows a snackbar. AuthHelper's start and stop calls follow onResume and onPause, which depend on
 * the injection done in onCreate.
 */
package ru.torlerel.app.ui.activities

import android.app.Activity.RESULT_OK
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.EventObserver
import ru.torlerel.app.viewmodels.LoginViewModel
import ru.torlerel.app.viewmodels.LoginViewModel.LoginData

class RegistrationLoginFragment: BaseTorlerelFragment() {
    @Inject
    lateinit var authHelper: AuthHelper;

    /**
     * Read on first use from the bundle set by newInstance, so a fragment created without
     * arguments fails here.
     */
    private val login: String by lazy { arguments!!.getString(KEY_LOGIN) }

    private val loginViewModel: LoginViewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onResume, because that is where authHelper is first used.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_registration_login,
                container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.button_login).setOnClickListener {
            login()
        }

        requireView().findViewById<AppCompatTextView>(R.id.textView_login).text = login;
    }

    private fun login() {
        // A detached fragment has no context, so the tap does nothing.
        val context = context ?: return

        val password = requireView().findViewById<TextInputEditText>(R.id.editText_sms_password).text.toString()

        // Back presses and outside touches cannot cancel the dialog, so it stays up until one of
        // the two callbacks below dismisses it.
        val dialog = ProgressDialog(context)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setMessage(context.getString(R.string.dialog_wait))
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.show()

        // Opens IdentificationActivity with the context captured when the button was tapped.
        loginViewModel.startIdentification.observe(this, EventObserver {
            IdentificationActivity.start(context);
        });

        // The first lambda handles success with the result data and the second handles a failed
        // result.
        loginViewModel.login(LoginData("", login, password, LoginData.LoginType.LOGIN),
                { loginResultData ->
                    if (dialog.window?.decorView?.isAttachedToWindow == true) dialog.dismiss()
                    // Nothing is handed on once the fragment has left its LoginActivity; the host's
                    // result and finish rely on it.
                    val activity = activity as? LoginActivity ?: return@login
                    // The auth flag is set before the host is given its result and closed.
                    authHelper.setAuth(true);
                    activity.setAccountAuthenticatorResult(loginResultData)
                    activity.setResult(RESULT_OK)
                    activity.finish()
                },
                { result ->
                    dialog.dismiss()
                    // Code -1 is shown inline on the password field; any other code uses a short
                    // snackbar, which needs a non-null error.
                    if (result.code == -1)
                        requireView().findViewById<TextInputEditText>(R.id.editText_sms_password).error = result.error
                    else
                        Snackbar.make(
                                requireView().findViewById<TextInputEditText>(R.id.editText_sms_password),
                                result.error!!,
                                Snackbar.LENGTH_SHORT)
                                .show()
                },
                true
        )
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopAskAuth in onPause, so it runs only while the fragment is resumed.
        authHelper.startAskAuth();
    }

    override fun onPause() {
        super.onPause()
        authHelper.stopAskAuth();
    }

    companion object {
        private const val KEY_LOGIN = "login"

        /**
         * The login is stored in the arguments bundle so that it survives the fragment being
         * recreated.
         */
        fun newInstance(login: String): RegistrationLoginFragment {
            val fragment = RegistrationLoginFragment()
            val args = Bundle()
            args.putString(KEY_LOGIN, login)
            fragment.arguments = args
            return fragment
        }
    }
}
