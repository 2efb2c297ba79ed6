/*
 * Runs the phone-number registration screen. onCreate builds the form and attaches the phone field
 * to the country code picker, and register() checks that form before sending the full number, a
 * currency code and an optional promo code through api on the IO dispatcher. A zero error code
 * with data closes the screen; otherwise a Snackbar shows a network, server or error message. The
 * auth helper's polling is bound to the resume and pause lifecycle, and both injected fields must
 * be set in onCreate before onResume reads them.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.snackbar.Snackbar
import com.hbb20.CountryCodePicker
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.utils.reports.Reports

/**
 * Selects from the currency resource arrays by one shared index, so those arrays must line up
 * position for position.
 */
class RegisterActivity : BaseTorlerelActivity(), View.OnClickListener, CoroutineScope {
    private var mSelectedCurrencyIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before any content is added, so this
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_exit)
        TorlerelApplication.component.inject(this)
        val countryCodePicker = findViewById<CountryCodePicker>(R.id.ccp)
        // Binds the phone field to the picker so that the picker's isValidFullNumber and
        // fullNumber read the typed digits.
        countryCodePicker.registerCarrierNumberEditText(findViewById<AppCompatEditText>(R.id.editText_phone))
        val checkBoxConfirm = findViewById<CheckBox>(R.id.checkBox_confirm)
        checkBoxConfirm.text = Html.fromHtml("Настоящим я подтверждаю, что ознакомлен и полностью согласен с правилами организации деятельности ООО «Пример» и &nbsp;<a href=\"https://static.qiwi.com/ru/doc/oferta_lk.pdf\" target=\"_blank\" class=\"red\">офертой</a>&nbsp; центра учета переводов интерактивных ставок КИВИ Банк (АО).<br> <br>Даю свое согласие ООО «Пример» на обработку, передачу и т.д. моих персональных данных (&nbsp;<a href=\"https://bookmaker.example/assets/file/soglasie.docx\" target=\"_blank\" class=\"red\">Приложение №6 к Приказу №18 от 26.05.2017 г.</a>&nbsp;).<br> <br>Я подтверждаю, что ознакомился и мне понятны &nbsp;<a href=\"https://bookmaker.example/assets/file/55248222537.pdf\" target=\"_blank\" class=\"red\">Правила приема ставок и выплаты выигрышей</a>&nbsp; и &nbsp;<a href=\"https://bookmaker.example/assets/file/42811611325.pdf\" target=\"_blank\" class=\"red\">Правила азартных игр</a>&nbsp;, установленные ООО «Пример» (ОГРН 0000000000000), а также выражаю свое согласие с данными Правилами. Также я подтверждаю свое согласие стать участником <a href=\"https://bookmaker.example/assets/file/soglashenie.docx\" target=\"_blank\" class=\"red\">Соглашения</a> об участии в азартной игре.<br>")
        checkBoxConfirm.linksClickable = true
        // Without LinkMovementMethod the anchors from Html.fromHtml render but taps on them do
        // nothing.
        checkBoxConfirm.movementMethod = LinkMovementMethod.getInstance()

        findViewById<Button>(R.id.button_register).setOnClickListener(this)
        // Clears any earlier "required" error as soon as the box is toggled either way.
        findViewById<CheckBox>(R.id.checkBox_confirm).setOnCheckedChangeListener { _, _ ->
            (findViewById<CheckBox>(R.id.checkBox_confirm)).error = null
        }
    }

    @Inject
    lateinit var mAuthHelper: AuthHelper

    override fun onResume() {
        super.onResume()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Paired with stopAskAuth in onPause, so polling runs only while the screen is in the
        // foreground.
        mAuthHelper.startAskAuth()
    }

    override fun onPause() {
        // Stopped before super.onPause, so no auth request is started once the activity begins
        // pausing.
        mAuthHelper.stopAskAuth()
        super.onPause()
    }

    override fun onClick(v: View) {
        // The id is taken from the flavor's resource class
        when (v.id) {
            olimpbet.kz.R.id.button_register -> register()
        }
    }

    @Inject
    lateinit var reports: Reports

    private fun register() {
        val ccp = findViewById<CountryCodePicker>(R.id.ccp)
        if (!ccp.isValidFullNumber) {
            (findViewById<AppCompatEditText>(R.id.editText_phone)).error = getString(R.string.error_field_required)
            return
        }
        // Runs only after the picker accepts the number, and rejects raw input shorter than two
        // characters.
        if ((findViewById<AppCompatEditText>(R.id.editText_phone)).text.toString().length < 2) {
            (findViewById<AppCompatEditText>(R.id.editText_phone)).error = getString(R.string.error_field_required)
            return
        }
        // The consent checkbox is required only in builds where the CUPIS flag is true; otherwise
        // an unchecked box does not block sending.
        if (BuildConfig.CUPIS) {
            if (!(findViewById<CheckBox>(R.id.checkBox_confirm)).isChecked) {
                (findViewById<CheckBox>(R.id.checkBox_confirm)).error = getString(R.string.error_field_required)
                return
            }
        }
        val value = findViewById<CountryCodePicker>(R.id.ccp).fullNumber
        // An empty promo code is sent as null
        var promo: String? = (findViewById<AppCompatEditText>(R.id.editText_promo)).text.toString()
        // Only a zero-length string becomes null: a single space is not empty and is sent as it
        // is.
        if (TextUtils.isEmpty(promo)) {
            promo = null
        }
        launch {
            // The register call runs on the IO dispatcher, and await suspends until its response,
            // which may be null, is ready for the checks below.
            val response = async(Dispatchers.IO) {
                val call = api.call
                call.register(value, currencyValue, promo)
            }.await()
            // Success needs both err_code == 0 and non-null data; a zero code with null data is
            // not success and falls to the other branches.
            if (response?.error?.err_code != null && response.error.err_code == 0 && response.data != null) {
                val uid: String = response.data.l
                reports.onRegistration(uid, currencyName)
                finish()
            } else if (response == null) {
                Snackbar.make(findViewById<AppCompatEditText>(R.id.editText_phone), R.string.error_network, Snackbar.LENGTH_LONG).show()
            } else if (response.data?.messages != null) {
                Snackbar.make(findViewById<AppCompatEditText>(R.id.editText_phone), response.data?.messages!!, Snackbar.LENGTH_LONG).show()
            } else if (response.error != null && response.error.err_desc != null) {
                Snackbar.make(findViewById<AppCompatEditText>(R.id.editText_phone), response.error.err_desc!!, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    private val currencyName: String
        get() = resources.getStringArray(R.array.listStringsCurrency)[mSelectedCurrencyIndex]

    private val currencyValue: Int
        get() = resources.getStringArray(R.array.listStringsCurrencyValues)[mSelectedCurrencyIndex].toInt()

    private val prefix: String
        get() = resources.getStringArray(R.array.listStringsPrefixValues)[mSelectedCurrencyIndex]

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_help -> {
                api.startChat(this)
            }
        }

        // Both items still return the superclass result after handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.help_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }


    companion object {

        fun start(context: Context) {
            // Starts the activity with no extras, so the form always opens empty.
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }
}
