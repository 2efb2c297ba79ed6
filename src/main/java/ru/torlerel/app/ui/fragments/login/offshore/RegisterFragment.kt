/*
 * Drives a phone-number registration screen: the user picks a currency from a context menu, enters
 * a dialing code and phone, ticks a consent box and submits. The field mSelectedCurrencyIndex is
 * shared state: update() and the getters use it to read the currency name, numeric value and dial
 * prefix from three string arrays, so those arrays must stay aligned by position. onViewCreated
 * builds the phone mask and calls update(). register() checks the fields, strips formatting from
 * the phone, calls api.call.register on the IO dispatcher, then opens a login fragment or shows an
 * error snackbar.
 */
package ru.torlerel.app.ui.fragments.login.offshore

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.getCountryCode
import ru.torlerel.app.utils.reports.Reports
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

class RegisterFragment : BaseTorlerelFragment(), View.OnClickListener, CoroutineScope {
    /**
     * A cancelled Job cannot start new children, so onViewCreated replaces this one for each new
     * view.
     */
    private var job: Job = Job()

    /**
     * One Job per view, so launched coroutines are cancelled together when the view is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject
    lateinit var mAuthHelper: AuthHelper

    /**
     * Position shared by listStringsCurrency, listStringsCurrencyValues and
     * listStringsPrefixValues; it starts from getCurrencyIndex and then follows the context-menu
     * choice.
     */
    private var mSelectedCurrencyIndex: Int = 0

    /**
     * Evaluated once, on first access, and needs an attached context. The KZ build flag forces
     * true; otherwise the device country code "kz" or "kk" counts as true.
     */
    private val isKZ: Boolean by lazy {
        if (BuildConfig.KZ) {
            true
        } else {
            val countryCode = (getCountryCode(context!!))
            (countryCode == "kz" || countryCode == "kk")
        }
    }

    /**
     * Assigned in onViewCreated before update() runs, because update() installs or removes it.
     */
    private lateinit var formatWatcher: MaskFormatWatcher;

    companion object {
        fun newInstance(): RegisterFragment {
            var fragment = RegisterFragment()
            var args: Bundle = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var reports: Reports

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before onResume uses mAuthHelper and before register() uses
        // reports.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()

        val textViewConfirmText1 = view.findViewById<TextView>(R.id.textView_confirm_text1)
        // Html.fromHtml plus LinkMovementMethod makes the anchors inside the terms string
        // tappable.
        textViewConfirmText1.setText(Html.fromHtml(getAcceptTermsString()))
        textViewConfirmText1.setLinksClickable(true)
        textViewConfirmText1.setMovementMethod(LinkMovementMethod.getInstance())

        val textViewConfirmText2 = view.findViewById<TextView>(R.id.textView_confirm_text2)
        textViewConfirmText2.setText(Html.fromHtml(getAllowedAgeString()))
        textViewConfirmText2.setLinksClickable(true)
        textViewConfirmText2.setMovementMethod(LinkMovementMethod.getInstance())

        // KZ builds hide the currency changer, but it is still registered for the context menu
        // below.
        if (BuildConfig.KZ) {
            view.findViewById<TextView>(R.id.textView_change).visibility = View.GONE
        }

        registerForContextMenu(view.findViewById(R.id.textView_change))

        view.findViewById<Button>(R.id.button_register).setOnClickListener(this)
        view.findViewById<TextView>(R.id.textView_change).setOnClickListener(this)
        view.findViewById<TextView>(R.id.textView_help).setOnClickListener {
            api.startChat(this.activity!!)
        }

        // Resets the choice every time the view is recreated: 0 when isKZ is true, otherwise 2.
        mSelectedCurrencyIndex = getCurrencyIndex()

        // Each underscore becomes a digit slot, and other characters are fixed decoration; the
        // CUPIS mask carries the fixed "+7 " prefix itself. createTerminated stops input after the
        // last slot.
        var slots = if (BuildConfig.CUPIS) {
            UnderscoreDigitSlotsParser().parseSlots("+7 (___) ___-__-__")
        } else {
            UnderscoreDigitSlotsParser().parseSlots("(___) ___-__-__")
        }
        val mask = MaskImpl.createTerminated(slots)
        formatWatcher = MaskFormatWatcher(mask)

        // Clears the required-field error that register() puts on the checkbox once the user
        // toggles it.
        view.findViewById<CheckBox>(R.id.checkBox_confirm1).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<CheckBox>(R.id.checkBox_confirm1).error = null
        }

        // Has to run after formatWatcher is assigned above.
        update()
    }

    override fun onResume() {
        super.onResume()
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Auth polling runs only while resumed and is stopped in onPause.
        mAuthHelper.startAskAuth()
    }

    override fun onPause() {
        mAuthHelper.stopAskAuth()
        super.onPause()
    }

    override fun onDestroyView() {
        // Cancels an in-flight registration so its continuation never touches the destroyed view.
        job.cancel()
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            olimpbet.kz.R.id.button_register -> {
                register()
            }
            olimpbet.kz.R.id.textView_change -> {
                requireView().findViewById<TextView>(R.id.textView_change).showContextMenu()
            }
        }
    }

    private fun register() {
        // The code field holds "+" plus the prefix written by update(), so a bare "+" (length 1)
        // fails this check.
        if (requireView().findViewById<AppCompatEditText>(R.id.editText_code).text.toString().length < 2) {
            requireView().findViewById<AppCompatEditText>(R.id.editText_code).error = getString(R.string.error_field_required)
            return
        }
        if (requireView().findViewById<AppCompatEditText>(R.id.editText_phone).text.toString().length < 2) {
            requireView().findViewById<AppCompatEditText>(R.id.editText_phone).error = getString(R.string.error_field_required)
            return
        }
        if (!requireView().findViewById<CheckBox>(R.id.checkBox_confirm1).isChecked) {
            requireView().findViewById<CheckBox>(R.id.checkBox_confirm1).error = getString(R.string.error_field_required)
            return
        }

        // With CUPIS the code is a single space that the stripping below removes, so the masked
        // field alone forms the number: "+7 (701) 123-45-67" becomes "77011234567".
        var code = if (BuildConfig.CUPIS) " " else requireView().findViewById<AppCompatEditText>(R.id.editText_code).text.toString()
        var phone = code + requireView().findViewById<AppCompatEditText>(R.id.editText_phone).text.toString()
        var promoCode: String? =
        requireView().findViewById<AppCompatEditText>(R.id.editText_promo).text.toString()
        // An empty promo field is sent as null rather than "".
        if (TextUtils.isEmpty(promoCode)) {
            promoCode = null
        }

        arrayOf("+", " ", "(", ")", "-").forEach {
            phone = phone.replace(it, "")
        }

        launch {
            // Disabled for the duration of the request and re-enabled after await, whatever the
            // outcome.
            requireView().findViewById<Button>(R.id.button_register).isEnabled = false

            // The network call runs on the IO dispatcher; await resumes on Main, so the view
            // access after it stays on the UI thread.
            val deferred = async(Dispatchers.IO) {
                api.call.register(phone, getCurrencyValue(), promoCode)
            }
            val response = deferred.await()

            requireView().findViewById<Button>(R.id.button_register).isEnabled = true
            // Success needs err_code 0 and non-null data; a null error gives a null err_code and
            // falls to the failure branch.
            if (response?.error?.err_code == 0 && response != null && response.data != null) {
                if (BuildConfig.KZ) {
                    (activity as LoginActivity).setRegistrationLoginKZFragment(phone)
                } else {
                    // The login l is reported, then passed on without its first "_cps" and
                    // everything after it: "123_cps9" becomes "123". KZ builds pass the stripped
                    // phone instead.
                    reports.onRegistration(response.data.l, getCurrencyName())
                    (activity as LoginActivity).setRegistrationLoginFragment(response.data.l.split("_cps")[0])
                }
            } else {
                try {
                    // Branches are tried in order: a null response means a network error, server
                    // messages take precedence over err_desc, and a null err_desc shows nothing.
                    when {
                        response == null -> {
                            Snackbar.make(requireView().findViewById<View>(R.id.editText_phone), R.string.error_network, Snackbar.LENGTH_LONG).show()
                        }
                        response.data != null && response.data!!.messages != null -> {
                            Snackbar.make(requireView().findViewById(R.id.editText_phone) as View, response.data!!.messages!!, Snackbar.LENGTH_LONG).show()
                        }
                        response.error != null -> {
                            response.error!!.err_desc?.let {
                                Snackbar.make(requireView().findViewById(R.id.editText_phone) as View, it, Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Only the currency changer gets the menu, and each item title is a currency name from the
        // same array that the getters index.
        if (v == requireView().findViewById<TextView>(R.id.textView_change)) {
            for (string in resources.getStringArray(R.array.listStringsCurrency)) {
                menu.add(string)
            }
        }

        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val s = item.title.toString()
        val currentList = resources.getStringArray(R.array.listStringsCurrency)
        // Titles come from this same array, so indexOf finds the matching position; with duplicate
        // names the first one wins.
        mSelectedCurrencyIndex = currentList.indexOf(s)

        update()

        return true
    }

    protected fun update() {
        requireView().findViewById<TextView>(R.id.textView_currency).setText(getString(ru.torlerel.app.R.string.hint_currency, getCurrencyName()))
        requireView().findViewById<AppCompatEditText>(R.id.editText_code).setText("+" + getPrefix())
        // Only indexes 0 and 2 use the digit mask; for other currencies the phone field takes free
        // text.
        if (mSelectedCurrencyIndex.toInt() == 0 || mSelectedCurrencyIndex.toInt() == 2) {
            formatWatcher.installOn(requireView().findViewById(R.id.editText_phone))
        } else {
            formatWatcher.removeFromTextView()
        }
    }

    /**
     * Returns only 0 or 2; these are positions in the aligned currency arrays.
     */
    private fun getCurrencyIndex(): Int {
        return if (isKZ) {
            0
        } else {
            2
        }
    }

    /**
     * The KZ rules string is used as is, while the general rules string takes app_link_host as its
     * format argument.
     */
    private fun getAcceptTermsString(): String {
        return if (BuildConfig.KZ) {
            R.string.registration_kz_rules
        } else {
            R.string.registration_general_rules
        }.run {
            if (BuildConfig.KZ) {
                getString(this)
            } else {
                getString(this, getString(R.string.app_link_host))
            }
        }
    }

    private fun getAllowedAgeString(): String {
        return if (BuildConfig.KZ) {
            R.string.registration_kz_age
        } else {
            R.string.registration_general_age
        }.run {
            getString(this)
        }
    }

    internal fun getCurrencyName(): String {
        val currencies = resources.getStringArray(R.array.listStringsCurrency)
        return currencies[mSelectedCurrencyIndex.toInt()]
    }

    /**
     * The values array holds numeric strings; a non-numeric entry would make Integer.valueOf
     * throw.
     */
    internal fun getCurrencyValue(): Int {
        val currencyValues = resources.getStringArray(R.array.listStringsCurrencyValues)
        return Integer.valueOf(currencyValues[mSelectedCurrencyIndex.toInt()])
    }

    /**
     * Gives the dial prefix that update() writes after "+" into the code field.
     */
    private fun getPrefix(): String {
        val prefixes = resources.getStringArray(R.array.listStringsPrefixValues)
        return prefixes[mSelectedCurrencyIndex.toInt()]
    }
}
