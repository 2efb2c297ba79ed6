/*
 * Collects a phone number, e-mail, optional promo code and consent checkboxes, checks them in a
 * fixed order, then registers through the api in two background calls. onViewCreated binds the
 * country picker to the phone field, shows the HTML consent text with tappable links, and clears
 * checkbox errors when a box is toggled. The register button runs register(), which stops at the
 * first invalid field, checks the e-mail on the IO dispatcher, then submits the registration. On
 * success it passes the returned login to LoginActivity, with any "_cps" suffix removed. UI
 * changes after each network call wait for the resumed lifecycle through runOnResume.
 */
package ru.torlerel.app.ui.fragments.login.cupis

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_registration.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.runOnResume

class RegistrationFragment : BaseTorlerelFragment(), CoroutineScope {

    /**
     * The getter builds a new Job on every access, so each launch runs under its own job on the
     * main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    @Inject
    lateinit var reports: Reports

    @Inject
    lateinit var authHelper: AuthHelper

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    /**
     * Index into the parallel currency-name, currency-value and prefix string arrays. This class
     * only ever holds its initial 0, so the first entry of each array is used.
     */
    private var mSelectedCurrencyIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onViewCreated and register() read the injected fields.
        TorlerelApplication.getComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_exit)

        // Needed for the help menu from onCreateOptionsMenu to appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.fragment_registration, container, false)

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {

        super.onViewCreated(view,
                savedInstanceState
        )

        with(ccp) {
            // Puts "RU" in the picker's master country list. Binding the phone field lets ccp
            // check and format the number, which isValidFullNumber and fullNumber rely on in
            // register().
            setCustomMasterCountries("RU")
            registerCarrierNumberEditText(editText_phone)
        }

        with(checkBox_confirm) {
            val text = "Настоящим я подтверждаю, что ознакомлен и полностью согласен с правилами организации деятельности ООО «БК «Пример» и &nbsp;<a href=\"https://static.qiwi.com/ru/doc/oferta_lk.pdf\" target=\"_blank\" class=\"red\">офертой</a>&nbsp; центра учета переводов интерактивных ставок КИВИ Банк (АО).<br> <br>" +
                    "Даю свое согласие ООО «БК «Пример» на обработку, передачу и т.д. моих персональных данных (&nbsp;<a href=\"https://bookmaker.example/assets/file/soglasie.docx\" target=\"_blank\" class=\"red\">Приложение №6 к Приказу №18 от 26.05.2017 г.</a>&nbsp;).<br> <br>" +
                    "Я подтверждаю, что ознакомился и мне понятны &nbsp;<a href=\"https://bookmaker.example/assets/file/55248222537.pdf\" target=\"_blank\" class=\"red\">Правила приема ставок и выплаты выигрышей</a>&nbsp; и &nbsp;<a href=\"https://bookmaker.example/assets/file/42811611325.pdf\" target=\"_blank\" class=\"red\">Правила азартных игр</a>&nbsp;, установленные ООО «БК «Пример» (ОГРН 1127747004648), а также выражаю свое согласие с данными Правилами. Также я подтверждаю свое согласие стать участником <a href=\"https://bookmaker.example/assets/file/soglashenie.docx\" target=\"_blank\" class=\"red\">Соглашения</a> об участии в азартной игре.<br> <br>"

            // Html.fromHtml turns the anchors into URL spans and &nbsp; and <br> into spacing and
            // line breaks. The LinkMovementMethod set below is what makes those spans react to
            // taps inside the checkbox label.
            this.text = Html.fromHtml(text)
            linksClickable = true

            movementMethod = LinkMovementMethod.getInstance()

        }

        val confirmationText = "Я подтверждаю, что мне уже исполнилось 18 лет."
        checkBox_confirm_age.text = confirmationText

        button_register.setOnClickListener { register() }

        // An error set by register() stays until its box is toggled; each listener clears only its
        // own box's error.
        checkBox_confirm_age.setOnCheckedChangeListener {_, _ ->
            checkBox_confirm_age.error = null
        }

        checkBox_confirm.setOnCheckedChangeListener {_, _ ->
            checkBox_confirm.error = null
        }
    }

    /**
     * Checks run in this order: phone validity, phone length, consent (CUPIS builds only), age,
     * then e-mail. The first failure scrolls to that view, marks it required and returns, so each
     * tap sets at most one error.
     */
    private fun register() {
        if (!ccp.isValidFullNumber) {
            editText_phone.parent.requestChildFocus(editText_phone, editText_phone)
            editText_phone.error = getString(R.string.error_field_required)
            return
        }

        // Text shorter than 2 characters fails here even when ccp accepted the number.
        if ("${editText_phone.text}".length < 2) {
            editText_phone.parent.requestChildFocus(editText_phone, editText_phone)
            editText_phone.error = getString(R.string.error_field_required)
            return
        }

        if (BuildConfig.CUPIS) {
            if (!checkBox_confirm.isChecked) {
                checkBox_confirm.parent.requestChildFocus(checkBox_confirm, checkBox_confirm)
                checkBox_confirm.error = getString(R.string.error_field_required)
                return
            }
        }

        if (!checkBox_confirm_age.isChecked) {
            checkBox_confirm_age.parent.requestChildFocus(checkBox_confirm_age, checkBox_confirm_age)
            checkBox_confirm_age.error = getString(R.string.error_field_required)
            return
        }

        if (editText_email.text.isNullOrBlank() || !Patterns.EMAIL_ADDRESS.toRegex().containsMatchIn(editText_email.text!!)) {
            editText_email.parent.requestChildFocus(editText_email, editText_email)
            editText_email.error = getString(R.string.error_field_required)
            return
        }

        val phone = ccp.fullNumber
        // An empty promo becomes null, so the api gets null instead of "".
        val promo = "${editText_promo.text}".let { if (TextUtils.isEmpty(it)) null else it }
        val email = "${editText_email.text}"

        launch {
            // The button stays disabled across both calls so repeated taps cannot start parallel
            // registrations. Each exit path turns it back on inside runOnResume.
            button_register.isEnabled = false
            val mail = withContext(Dispatchers.IO) {
                api.call.checkEmail(email)
            }

            // Status "3" from the e-mail check means the address is rejected
            if (mail?.mail?.status?.let { it == "3" } == true) {
                // Waits until the fragment is resumed, so views are only touched while it is on
                // screen.
                runOnResume(lifecycle) {
                    button_register.isEnabled = true
                    editText_email.error = getString(R.string.incorrect_email_inserted)
                }
                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                api.call.register(phone, getCurrencyValue(), promo, email)
            }

            runOnResume(lifecycle) {
                button_register.isEnabled = true

                when {
                    // Branches are tried in order: success needs err_code 0 and non-null data,
                    // then a null response means a network error, then server messages, then
                    // err_desc if present. Any other case shows nothing. A login "user42_cps" is
                    // passed on as "user42"; a login without "_cps" is passed whole.
                    response?.error?.err_code == 0 && response.data != null -> {
                        reports.onRegistration(response.data.l, getCurrencyName())
                        (activity as LoginActivity).setRegistrationLoginFragment(response.data.l.split("_cps")[0])
                    }
                    response == null -> Snackbar.make(editText_phone, R.string.error_network, Snackbar.LENGTH_LONG).show()
                    response.data?.messages != null -> Snackbar.make(editText_phone, response.data.messages, Snackbar.LENGTH_LONG).show()
                    response.error != null -> {
                        response.error.err_desc?.run { Snackbar.make(editText_phone, response.error.err_desc, Snackbar.LENGTH_LONG).show() }
                    }
                }
            }
        }
    }

    private fun getCurrencyName(): String {
        // Both lookups index by mSelectedCurrencyIndex. getCurrencyValue parses its entry with
        // Integer.parseInt, which throws NumberFormatException if the entry is not numeric.
        return resources.getStringArray(R.array.listStringsCurrency)[mSelectedCurrencyIndex]
    }

    private fun getCurrencyValue(): Int {
        return Integer.parseInt(resources.getStringArray(R.array.listStringsCurrencyValues)[mSelectedCurrencyIndex])
    }

    private fun getPrefix(): String {
        return resources.getStringArray(R.array.listStringsPrefixValues)[mSelectedCurrencyIndex]
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // activity!! throws if the fragment is detached when the item is selected.
                activity!!.onBackPressed()
            }

            R.id.action_help -> {
                api.startChat(activity!!)
            }
        }

        // Returns the superclass result even after handling home or help.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.help_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    companion object {
        /**
         * Takes no arguments; the fragment is created without a Bundle.
         */
        fun newInstance() = RegistrationFragment()
    }
}
