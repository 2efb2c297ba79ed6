/*
 * Shows a list of payment methods for topping up or withdrawing money, chosen by an integer type
 * in the fragment arguments, and takes the chosen method through an amount dialog. For deposits
 * the list is fixed. For withdrawals it is loaded on every resume from two API list calls on the
 * IO dispatcher and merged with fixed entries. Tapping a row opens the dialog: a valid deposit
 * amount opens a web activity, while a valid withdrawal amount runs OutMoneyTask, which calls the
 * withdraw API, repeats it after SMS requests while the server answers code 89, and on success
 * opens an SMS confirmation screen. mType is shared by the list loader and the dialog, and
 * mAdapter holds the current list.
 */
package ru.torlerel.app.ui.fragments

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.textfield.TextInputLayout
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.utils.StorageUtils

import java.math.BigDecimal
import java.util.Collections

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.data.Cupis.CardPaymentMethod
import ru.torlerel.app.api.data.Cupis.CommonCardPaymentMethod
import ru.torlerel.app.api.data.Cupis.CommonYandexPaymentMethod
import ru.torlerel.app.api.data.Cupis.CupisPaymentMethod
import ru.torlerel.app.api.data.Cupis.MobilePaymentMethod
import ru.torlerel.app.api.data.Cupis.QiwiPaymentMethod
import ru.torlerel.app.api.data.Cupis.YandexPaymentMethod
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.TorlerelEmailValidator
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.EmailActionsActivity
import ru.torlerel.app.ui.activities.PayoutSmsActivity
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity
import ru.torlerel.app.ui.utils.setDebounceOnClickListener
import ru.torlerel.app.utils.reports.Reports
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

/**
 * Implements CoroutineScope on the main dispatcher so the launch in updatePaymentMethods can touch
 * the adapter directly after its IO calls finish.
 */
class CupisDepositMethodFragment : Fragment(), CoroutineScope {

    /**
     * The four injected fields are filled by inject in onCreate, so reading any of them before
     * onCreate throws, as for any unset lateinit property.
     */
    @Inject
    protected lateinit var api: TorlerelApi

    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    protected lateinit var authHelper: AuthHelper

    @Inject
    protected lateinit var reports: Reports

    /**
     * Holds TYPE_DEPOSIT or TYPE_WITHDRAW, copied in setArguments. The default 0 matches neither,
     * so no list is loaded and the dialog gets no title.
     */
    var mType: Int = 0

    private var mRecyclerView: RecyclerView? = null
    /**
     * Created in onCreateView; updatePaymentMethods dereferences it with !!, so it relies on
     * onResume coming after the view exists.
     */
    var mAdapter: MethodsAdapter? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    /**
     * Job of the latest withdrawal list load, kept so that a new load can cancel one still
     * running.
     */
    private var coroutin: Job? = null

    /**
     * Runs when newInstance assigns arguments. It reads the type before storing the bundle, and a
     * null bundle throws at the !!.
     */
    override fun setArguments(args: Bundle?) {
        mType = args!!.getInt(KEY_TYPE)
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection comes first because everything later in the fragment uses the injected fields.
        val createComponent = TorlerelApplication.getComponent()
        createComponent.inject(this)

        // Sets up the global ImageLoader singleton with a disk cache in the app cache directory,
        // capped at 50 MB and 100 files.
        val cacheDir = StorageUtils.getCacheDirectory(context)

        val config = ImageLoaderConfiguration.Builder(context)
            .diskCache(UnlimitedDiskCache(cacheDir))
            .diskCacheSize(50 * 1024 * 1024) // 50 Mb
            .diskCacheFileCount(100)
            .build()
        ImageLoader.getInstance().init(config)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recycler, container, false)
        view.setBackgroundColor(resources.getColor(R.color.torlerel_light_black))

        mRecyclerView = view.findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.layoutManager = layoutManager
        mAdapter = MethodsAdapter()
        mRecyclerView!!.adapter = mAdapter

        val pullToRefresh = view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // Swipe refresh is turned off, so the list is reloaded only from onResume.
        pullToRefresh.isEnabled = false

        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that returning from another screen shows the current
        // withdrawal methods.
        updatePaymentMethods()
    }

    private fun updatePaymentMethods() {
        // Deposit methods are fixed and nothing is fetched. The order is cards, Qiwi, Yandex, then
        // mobile.
        if (mType == TYPE_DEPOSIT) {
            val methods = Collections.synchronizedList(ArrayList<CupisPaymentMethod>())

            methods.add(CommonCardPaymentMethod("Банковские карты"))
            methods.add(QiwiPaymentMethod())
            methods.add(CommonYandexPaymentMethod("Яндекс деньги"))
            methods.add(MobilePaymentMethod())

            mAdapter!!.setMethods(methods)
        } else if (mType == TYPE_WITHDRAW) {
            // Cancelling the previous load keeps an older result from reaching the adapter after a
            // newer load has started.
            coroutin?.cancel()
            coroutin = launch {
                val methods = ArrayList<CupisPaymentMethod>()
                // The two list calls run one after the other, because each async is awaited before
                // the next one starts. A null response, null data or an empty list gives an empty
                // list, so that kind of method is left out.
                val listDeferred = async(Dispatchers.IO) {
                    val cardPayoutMethods = api.call.cpsListCard()
                    if (cardPayoutMethods?.data != null && cardPayoutMethods.data.size > 0)
                        cardPayoutMethods.data.map { CardPaymentMethod(it.card_masked, it.ref_id) }
                    else
                        listOf()
                }
                val cardMethods = listDeferred.await()

                val yandexDeferred = async(Dispatchers.IO) {
                    val yandexResponse = api.call.cpsListYandex()
                    if (yandexResponse?.data != null && yandexResponse.data.size > 0)
                        yandexResponse.data.map { YandexPaymentMethod(it, it) }
                    else
                        listOf()
                }

                val yandexMethods = yandexDeferred.await()
                // The final order is saved cards, Qiwi, mobile, then Yandex wallets. With no saved
                // cards or wallets the list holds only Qiwi and mobile.
                methods.addAll(cardMethods)
                methods.add(QiwiPaymentMethod())
                methods.add(MobilePaymentMethod())
                methods.addAll(yandexMethods)
                mAdapter!!.setMethods(methods)
            }
        }
    }

    private fun checkSms(id: String, uid: String) {
        // The request code lets onActivityResult recognize the return from the SMS screen.
        val intent = PayoutSmsActivity.newIntent(context!!, id, uid)
        startActivityForResult(intent, CODE_SMSCHECK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // On return from the SMS screen the host activity is finished in both branches, so the
        // user leaves this flow either way.
        if (requestCode == CODE_SMSCHECK) {
            if (requestCode == AppCompatActivity.RESULT_OK) {
                activity!!.finish()
            } else {
                activity!!.finish()
            }
        } else {
            // Results for any other request code go to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    inner class MethodsAdapter : RecyclerView.Adapter<MethodsAdapter.MethodViewHolder>() {

        /**
         * Starts empty and is replaced as a whole by setMethods or clearMethods.
         */
        private var mMethods: MutableList<CupisPaymentMethod> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cupis_payment_method, parent, false)
            return MethodViewHolder(view)
        }

        override fun onBindViewHolder(holder: MethodViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun getItemCount(): Int {
            return mMethods.size
        }

        fun getItem(position: Int): CupisPaymentMethod {
            return mMethods[position]
        }

        fun clearMethods() {
            mMethods = Collections.synchronizedList(ArrayList())
            notifyDataSetChanged()
        }

        /**
         * Keeps the caller's list object itself, so addMethod and any later change by the caller
         * act on that same list. The whole list is then redrawn.
         */
        fun setMethods(methods: MutableList<CupisPaymentMethod>) {
            mMethods = methods
            notifyDataSetChanged()
        }

        fun addMethod(method: CupisPaymentMethod) {
            mMethods.add(method)
            notifyDataSetChanged()
        }

        inner class MethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
            private val mImageViewIcon: ImageView
            private val mTextViewTitle: TextView

            var mMethod: CupisPaymentMethod? = null

            init {
                mImageViewIcon = itemView.findViewById(R.id.imageVIew_payment_icon)
                mTextViewTitle = itemView.findViewById(R.id.textView_payment_title)

                // The holder itself is the click listener and is passed, together with 1000, to
                // the debounce helper.
                itemView.setDebounceOnClickListener(1000, this)
            }

            /**
             * Only resource images are applied. For any other image kind the icon view is not
             * updated.
             */
            fun bind(method: CupisPaymentMethod) {
                mMethod = method
                if (mMethod!!.image.isResource) {
                    val integer = mMethod!!.image.ResId
                    mImageViewIcon.setImageResource(integer)
                }
                mTextViewTitle.text = method.title
            }

            override fun onClick(v: View) {
                // The account is read once at click time. The email sent later from the dialog
                // comes from this snapshot.
                val userInfo = torlerelAccountManager.userInfo.value
                // An account whose email passes isTorlerelEmail is sent to the email actions screen,
                // and no amount dialog opens for it.
                if (userInfo?.email != null && TorlerelEmailValidator.isTorlerelEmail(userInfo.email!!)) {
                    EmailActionsActivity.start(activity!!, true)
                } else if (mMethod != null) {

                    val builder = AlertDialog.Builder(activity!!)
                    if (mType == TYPE_DEPOSIT) {
                        builder.setTitle(R.string.title_deposit)
                    } else if (mType == TYPE_WITHDRAW) {
                        builder.setTitle(R.string.title_withdraw)
                    }

                    // The fragment's root view is passed only as the parent for layout params,
                    // with attachToRoot false.
                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.dialog_input_sum, this@CupisDepositMethodFragment.view as ViewGroup?, false)
                    val inputView = view.findViewById<EditText>(R.id.input)
                    val inputPhone = view.findViewById<TextInputLayout>(R.id.phone_input_layout)
                    val editTextPhone = view.findViewById<EditText>(R.id.editText_phone)
                    // Only the mobile provider shows the phone field, prefilled with the account
                    // phone or left empty.
                    if (mMethod!!.provider.equals("mobile")) {
                        inputPhone.visibility = View.VISIBLE
                        val phone = torlerelAccountManager.userInfo.value?.phoneNumber ?: ""
                        editTextPhone.setText(phone)
                        // In this mask the 7 is fixed and each underscore is one digit slot, so
                        // the field holds 7 followed by ten digits. The terminated mask accepts
                        // nothing past the last slot.
                        val formatPhoneNames = "7__________"
                        val slots = UnderscoreDigitSlotsParser().parseSlots(formatPhoneNames)
                        val mask = MaskImpl.createTerminated(slots)
                        val formatWatcher = MaskFormatWatcher(mask)
                        formatWatcher.installOn(editTextPhone)
                    }
                    builder.setView(view)

                    builder.setPositiveButton(
                        android.R.string.ok
                    ) { di, i ->
                        val sum = inputView.text.toString()
                        val email = userInfo?.email

                        val phone = editTextPhone.text.toString()

                        // isDigitsOnly returns true for an empty string, so the emptiness check is
                        // what rejects a blank field. Signs and decimal points fail isDigitsOnly:
                        // "500" passes, while "5.0" and "-5" do not.
                        if (!TextUtils.isEmpty(sum) && TextUtils.isDigitsOnly(sum)) {
                            try {
                                // Digits alone can still overflow Int, as with "3000000000".
                                // parseInt then throws, and the catch shows the same
                                // invalid-amount toast.
                                val amount = Integer.parseInt(sum)

                                if (mType == TYPE_DEPOSIT) {
                                    // For methods other than mobile the phone field is hidden, so
                                    // this passes whatever text it holds, empty unless it was
                                    // filled.
                                    DepositCupisWebActivity.start(
                                        activity,
                                        mMethod,
                                        amount,
                                        editTextPhone.text.toString(),
                                        email
                                    )
                                } else if (mType == TYPE_WITHDRAW) {
                                    (mMethod as? MobilePaymentMethod)?.let {
                                        // For the mobile method the typed phone becomes the ref_id
                                        // sent to the withdraw API, or "0" when blank. This
                                        // changes the method object held in the adapter's list.
                                        if (TextUtils.isEmpty(phone)) {
                                            it.ref_id = "0"
                                        } else {
                                            it.ref_id = phone
                                        }
                                    }
                                    // Runs the withdrawal off the main thread. The triple carries
                                    // amount, email and method in the order OutMoneyTask reads
                                    // them.
                                    OutMoneyTask().executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        Triple(amount, email, mMethod!!)
                                    )
                                }
                            } catch (e: NumberFormatException) {
                                Toast.makeText(
                                    context,
                                    R.string.error_amount_not_valid,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                context,
                                R.string.error_amount_not_valid,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    builder.create().show()
                }
            }
        }
    }

    /**
     * doInBackground runs on the pool executor and calls the API. onPostExecute then runs on the
     * main thread and either reports the outcome or opens the SMS screen.
     */
    inner class OutMoneyTask : AsyncTask<Triple<Int, String?, CupisPaymentMethod>, Void, CpsOutMoneyResponse?>() {

        /**
         * Saved from the first parameter so that retries in checkWithdraw and the fresh task in
         * onPostExecute send the same amount, provider, ref_id and email.
         */
        private var mParameter: Triple<Int, String?, CupisPaymentMethod>? = null

        /**
         * Set only on the task started from onPostExecute, so that task never starts another one.
         */
        private var mRepeated = false

        override fun doInBackground(vararg params: Triple<Int, String?, CupisPaymentMethod>): CpsOutMoneyResponse? {
            mParameter = params[0]
            val response = api.call.cpsWithdraw(mParameter!!.first, mParameter!!.third.provider, mParameter!!.third.ref_id, mParameter!!.second)
            // The report is sent after the first call whatever its result, using the login or an
            // empty string and the amount as a BigDecimal.
            reports.onWithdraw(torlerelAccountManager.userInfo.value?.login ?: "", mParameter!!.third.provider, BigDecimal(mParameter!!.first))
            // A count of 2 allows up to three retries. If each answer is 89, count 2 retries and
            // recurses with 1, 1 retries and recurses with 0, and 0 retries once more without
            // recursing, for four calls in all.
            return checkWithdraw(response, 2)
        }

        // Repeats the withdrawal after SMS confirmation while the server answers with code 89
        private fun checkWithdraw(result: CpsOutMoneyResponse?, count: Int): CpsOutMoneyResponse? {
            // A null result, or any code other than 89, is returned unchanged.
            var newResult: CpsOutMoneyResponse? = result
            if (newResult != null) {
                if (newResult.err_code != null && newResult.err_code == 89) {
                    authHelper.askSms()
                    newResult = api.call.cpsWithdraw(mParameter!!.first, mParameter!!.third.provider, mParameter!!.third.ref_id, mParameter!!.second)

                    // When count is 0 the retry's answer is returned as it is, even if it is 89
                    // again.
                    if (count > 0) {
                        newResult = checkWithdraw(newResult, count - 1)
                    }
                }
            }
            return newResult
        }

        override fun onPostExecute(cpsOutMoneyResponse: CpsOutMoneyResponse?) {
            if (cpsOutMoneyResponse == null) {
                // A null response, from either the first call or a retry, shows the network error.
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_LONG).show()
            } else {
                // Code 89 is handled again here, on the main thread. The same parameter triple
                // goes to a fresh task because an AsyncTask instance can only be executed once.
                // Only one fresh task is started. If it gets code 89 again, the code is shown as an
                // error below.
                if (!mRepeated && cpsOutMoneyResponse.err_code != null && cpsOutMoneyResponse.err_code == 89) {      //TODO Нужна проверка
                    authHelper.askSms()
                    mParameter?.let { OutMoneyTask().apply { mRepeated = true }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, it) }
                    return
                }

                // Any other non-zero code is shown as the code followed by the description. This
                // includes 89 on the repeated task.
                if (cpsOutMoneyResponse.err_code != 0) {
                    Toast.makeText(
                        context,
                        "" + cpsOutMoneyResponse.err_code + " " + cpsOutMoneyResponse.err_desc,
                        Toast.LENGTH_LONG
                    ).show()
                } else if (cpsOutMoneyResponse.data != null && cpsOutMoneyResponse.data.id != null && cpsOutMoneyResponse.data.uid != null) {
                    // Success needs both id and uid, and both are passed on to the SMS screen.
                    checkSms(cpsOutMoneyResponse.data.id, cpsOutMoneyResponse.data.uid)
                } else {
                    // A zero code without id or uid shows the parser error.
                    Toast.makeText(context, R.string.error_parser, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object {

        /**
         * The bundle key written by newInstance and read by setArguments.
         */
        val KEY_TYPE = "type"
        val TYPE_DEPOSIT = 1
        val TYPE_WITHDRAW = 2

        /**
         * Matched in onActivityResult to recognize the SMS screen's result.
         */
        private val CODE_SMSCHECK = 1007

        /**
         * Builds the fragment with arguments. Assigning them here runs the setArguments override,
         * which fills mType before the fragment is used.
         */
        fun newInstance(type: Int): CupisDepositMethodFragment {
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)

            val fragment = CupisDepositMethodFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}
