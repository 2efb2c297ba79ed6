/*
 * Runs the sign-in screen. The user picks a login mode from a spinner, types credentials and, in
 * phone mode, picks a country prefix from a popup. The screen then hands everything to
 * LoginViewModel and reacts to its success or failure callbacks. The current mode and prefix are
 * held in mLoginType and mPrefix. Spinner selection, saved-data restore and the country menu
 * change them, and login() reads them. Views must exist before any handler runs, because every
 * handler looks its widgets up through requireView().
 */
package ru.torlerel.app.ui.fragments.login.offshore

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.PhoneHelper
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.EventObserver
import ru.torlerel.app.viewmodels.LoginViewModel
import ru.torlerel.app.viewmodels.LoginViewModel.LoginData

/**
 * @brief Класс реализующий экран для входа в личный кабинет
 */
class LoginFragment : BaseTorlerelFragment(), View.OnClickListener,
    TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, CoroutineScope {

    companion object {
        var KEY_REGISTER = "register"
            private set

        /**
         * Leaves the argument bundle empty, so the KEY_REGISTER flag is absent rather than false.
         */
        fun newInstance(): LoginFragment {
            val args = Bundle()
            val fragment = LoginFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores the register flag under KEY_REGISTER in the fragment arguments so it survives
         * fragment recreation.
         */
        fun newInstance(register: Boolean): LoginFragment {
            val args = Bundle()
            args.putBoolean(KEY_REGISTER, register)
            val fragment = LoginFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    protected lateinit var authHelper: AuthHelper

    /**
     * Created on first use and scoped to this fragment through ViewModelProviders, so repeated
     * login() calls reach the same view model instance.
     */
    private val loginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    /**
     * Read by login() when building LoginData. It is set from saved data in onViewCreated and from
     * the spinner in onItemSelected.
     */
    private var mLoginType = LoginData.LoginType.LOGIN
    /**
     * This prefix is sent with every login and is replaced when a country is picked from the
     * phone button menu or when a saved phone login is restored.
     */
    private var mPrefix = "7"

    /**
     * index must equal the item's position in the spinner adapter. onItemSelected and the restore
     * step in onViewCreated both map between position and type through this field.
     */
    data class SpinnerItem(val text: String, val type: LoginData.LoginType, val index: Int)

    private val spinnerItems: ArrayList<SpinnerItem> = ArrayList()

    /**
     * Uses the Main dispatcher, so the block in login() runs on the main thread, where view
     * lookups and showing dialogs are allowed.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_login_new)

        // Injection must finish before any click can reach authHelper in the login success path.
        TorlerelApplication.getComponent().inject(this)
    }

    /**
     * The build flags decide the modes. CUPIS offers phone and account, KZ offers phone only, and
     * other builds add email. Indices are assigned 0, 1, 2 in insertion order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (BuildConfig.CUPIS) {
            spinnerItems.add(SpinnerItem(getString(R.string.login_type_phone_number), LoginData.LoginType.PHONE, 0))
            spinnerItems.add(SpinnerItem(getString(R.string.login_type_account), LoginData.LoginType.LOGIN, 1))
        } else if (BuildConfig.KZ) {
            spinnerItems.add(SpinnerItem(getString(R.string.login_type_phone_number), LoginData.LoginType.PHONE, 0))
        } else {
            spinnerItems.add(SpinnerItem(getString(R.string.login_type_phone_number), LoginData.LoginType.PHONE, 0))
            spinnerItems.add(SpinnerItem(getString(R.string.login_type_account), LoginData.LoginType.LOGIN, 1))
            spinnerItems.add(SpinnerItem(getString(R.string.login_type_email), LoginData.LoginType.EMAIL, 2))
        }

        // The adapter keeps list order, so spinner position 1 shows the item whose index is 1.
        val spinnerItemsText = spinnerItems.map { it.text }
        requireView().findViewById<Spinner>(R.id.spinner_login_type).adapter =
            ArrayAdapter<String>(context, R.layout.item_login_type, spinnerItemsText)
        requireView().findViewById<Spinner>(R.id.spinner_login_type).onItemSelectedListener = this

        requireView().findViewById<Button>(R.id.button_phone).setOnClickListener(this)
        requireView().findViewById<AppCompatEditText>(R.id.editText_password).setOnEditorActionListener(this)
        requireView().findViewById<Button>(R.id.button_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView_recovery).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView_register).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView_help).setOnClickListener(this)


        // Restores the last saved login, if one exists. This needs an attached activity because of
        // the non-null assertion.
        val data = LoginData.load(activity!!)
        if (data != null) {
            mLoginType = data.loginType
            requireView().findViewById<AppCompatEditText>(R.id.editText_login).setText(data.login)
            requireView().findViewById<AppCompatEditText>(R.id.editText_password).setText(data.password)
            if (mLoginType == LoginData.LoginType.PHONE) {
                requireView().findViewById<Button>(R.id.button_phone).visibility = View.VISIBLE
                mPrefix = data.prefix
                // The label shows the stored prefix with a plus sign, for example prefix "7"
                // becomes "+7".
                requireView().findViewById<Button>(R.id.button_phone).text = "+" + data.prefix
            } else {
                requireView().findViewById<Button>(R.id.button_phone).visibility = View.GONE
            }
            // If the saved type is not offered in this build, such as EMAIL in a KZ build, no item
            // matches and the spinner keeps its current selection.
            spinnerItems.firstOrNull { it.type == mLoginType }?.let {
                requireView().findViewById<Spinner>(R.id.spinner_login_type).setSelection(it.index)
            }
        }
    }

    /**
     * Finds the clicked widget by comparing it with each view looked up by id. Clicks from any
     * other view do nothing.
     */
    override fun onClick(v: View) {
        if (v == requireView().findViewById<Button>(R.id.button_login)) {
            login()
        } else if (v == requireView().findViewById<TextView>(R.id.textView_register)) {
            (activity as LoginActivity).setRegistrationFragment()
        } else if (v == requireView().findViewById<TextView>(R.id.textView_recovery)) {
            (activity as LoginActivity).passwordRecovery()
        } else if (v == requireView().findViewById<Button>(R.id.button_phone)) {
            val popupMenu = PopupMenu(context!!, requireView().findViewById<Button>(R.id.button_phone))
            // Menu item ids start at 1, so the click handler subtracts 1 to get back to the PHONE
            // country list index. For example, the third country gets id 3 and maps to index 2.
            var index = 1
            for (country in PhoneHelper.mCountries) {
                popupMenu.menu.add(0, index++, 0, country.name).setIcon(country.flag)
            }
            // Force the popup to show the country flags via the hidden helper
            try {
                // Any failure here is swallowed, and the menu then shows country names without
                // flags.
                val field = popupMenu.javaClass.getDeclaredField("mPopup")
                field.isAccessible = true
                val popupHelper = field.get(popupMenu)
                (popupHelper as MenuPopupHelper).setForceShowIcon(true)
            } catch (ignored: Exception) {
            }

            // Picking a country changes only mPrefix and the button label. The new prefix is used
            // by the next login() call.
            popupMenu.setOnMenuItemClickListener { item ->
                val country = PhoneHelper.mCountries[item.itemId - 1]
                mPrefix = country.code

                requireView().findViewById<Button>(R.id.button_phone).text = "+" + mPrefix
                true
            }
            popupMenu.show()
        } else if (v == requireView().findViewById<TextView>(R.id.textView_help)) {
            // The help link opens a chat through the API object from the base fragment.
            getApi().startChat(activity!!)
        }
    }

    /**
     * Only the Done action on the password field submits and reports the event as handled. Other
     * actions return false, so the editor's default handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login()
            return true
        }

        return false
    }

    private fun login() {
        launch {
            // Both fields are read when the coroutine starts on the main thread, so later edits do
            // not affect this attempt.
            val login = requireView().findViewById<AppCompatEditText>(R.id.editText_login).text.toString()
            val password = requireView().findViewById<AppCompatEditText>(R.id.editText_password).text.toString()

            when (mLoginType) {
                LoginData.LoginType.PHONE -> {
                }
                LoginData.LoginType.LOGIN -> {
                }
                LoginData.LoginType.EMAIL -> {
                }
            }
            // The dialog cannot be cancelled by back or outside touch. It stays up until one of
            // the login callbacks dismisses it.
            val dialog = ProgressDialog(context)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setMessage(context!!.getString(R.string.dialog_wait))
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            dialog.show()
            // When the view model emits a startIdentification event, the identification screen is
            // opened from this fragment's activity.
            loginViewModel
                .startIdentification
                    .observe(this@LoginFragment, EventObserver {
                        IdentificationActivity.start(activity!!)
                    })

            // The first callback receives a result bundle on success. The second receives an
            // object with code and error on failure.
            loginViewModel.login(
                LoginData(mPrefix, login, password, mLoginType),
                { bundle ->
                    if (dialog.window?.decorView?.isAttachedToWindow == true) dialog.dismiss()
                    // On success the dialog is dismissed only while its window is still attached.
                    // The gift check is flagged whether or not the host is a LoginActivity.
                    getApi().setCheckGift()
                    (activity as? LoginActivity)?.let {
                        // This runs only when hosted by LoginActivity. It marks the user as
                        // authenticated, passes the bundle as the account authenticator result and
                        // closes the screen with RESULT_OK.
                        authHelper.setAuth(true)
                        it.setAccountAuthenticatorResult(bundle)
                        it.setResult(Activity.RESULT_OK)
                        it.finish()
                    }
                },
                {
                    dialog.dismiss()
                    // Code -1 puts the message on the password field. Any other code shows it in a
                    // short Snackbar, which requires error to be non-null.
                    if (it.code == -1) {
                        requireView().findViewById<AppCompatEditText>(R.id.editText_password).error = it.error
                    } else {
                        Snackbar.make(requireView().findViewById<AppCompatEditText>(R.id.editText_login), it.error!!, Snackbar.LENGTH_SHORT).show()
                    }
                }
            )
        }
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Maps the spinner position back to a type, falling back to PHONE when no item matches.
        // For example, in a KZ build position 0 is the only choice and gives PHONE.
        val type = spinnerItems.firstOrNull { it.index == position }?.type ?: LoginData.LoginType.PHONE
        mLoginType = type
        when (mLoginType) {
            LoginData.LoginType.PHONE -> {
                requireView().findViewById<Button>(R.id.button_phone).visibility = View.VISIBLE
                requireView().findViewById<AppCompatEditText>(R.id.editText_login).setHint(R.string.hint_login_phone)
                // Phone mode shows the country button and a phone keypad. The prefix is kept
                // separately in mPrefix.
                requireView().findViewById<AppCompatEditText>(R.id.editText_login).inputType = InputType.TYPE_CLASS_PHONE
            }
            LoginData.LoginType.LOGIN -> {
                requireView().findViewById<Button>(R.id.button_phone).visibility = View.GONE
                requireView().findViewById<AppCompatEditText>(R.id.editText_login).setHint(R.string.hint_login_login)
                // Account mode accepts only digits and hides the country button.
                requireView().findViewById<AppCompatEditText>(R.id.editText_login).inputType = InputType.TYPE_CLASS_NUMBER
            }
            LoginData.LoginType.EMAIL -> {
                requireView().findViewById<Button>(R.id.button_phone).visibility = View.GONE
                requireView().findViewById<AppCompatEditText>(R.id.editText_login).setHint(R.string.hint_login_email)
                requireView().findViewById<AppCompatEditText>(R.id.editText_login).inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        }
    }

    /**
     * Keeps the current mode when the selection is cleared.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>) {}

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so the layout resizes above the soft keyboard.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
