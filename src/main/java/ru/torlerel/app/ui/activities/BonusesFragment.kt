/*
 * Shows the user's bonus balances together with two lists: a paged transaction history and a list
 * of withdrawal orders. onViewCreated gives each RecyclerView its own adapter and subscribes both
 * lists to LiveData from a TransactionsHistoryViewModel held by the host activity. The bonus rows
 * are filled from bonus info held by the account manager. When BuildConfig.CUPIS is off,
 * withdrawal rows are taken from the history feed itself; outlistFinalData also fills that list,
 * and CUPIS builds refresh it on every resume. Row clicks call back into this fragment, which
 * sends the request to the view model and then reloads.
 */
package ru.torlerel.app.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import javax.inject.Inject
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.CpsOutlistResponse
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.BonusesInfo
import ru.torlerel.app.controllers.account.data.getById
import ru.torlerel.app.ui.adapters.PagingRecycler
import ru.torlerel.app.ui.adapters.TransactionHistoryAdapter
import ru.torlerel.app.ui.adapters.decorators.ItemOffsetDecoration
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel

/**
 * Only withdrawalAdapter is given this fragment as its click listener, so only withdrawal rows
 * report cancel and resend actions here.
 */
class BonusesFragment : BaseTorlerelFragment(), TransactionHistoryAdapter.TransactionClickListener {

    /**
     * Injected in onCreate, so it cannot be read before onCreate has run.
     */
    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    private lateinit var transactionHistoryAdapter: TransactionHistoryAdapter
    private lateinit var withdrawalAdapter: TransactionHistoryAdapter
    /**
     * Scoped to the host activity, so it outlives this fragment's view. The first access needs an
     * attached activity, because of the `!!`.
     */
    private val viewModel: TransactionsHistoryViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TransactionsHistoryViewModel::class.java)
    }

    /**
     * Request code for the SMS check screen; onActivityResult matches on it.
     */
    private val CODE_SMSCHECK: Int = 1007

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated, which reads torlerelAccountManager.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_user_balance_transaction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The history adapter gets a null listener, so history rows report no clicks to this
        // fragment.
        transactionHistoryAdapter = TransactionHistoryAdapter(null)
        withdrawalAdapter = TransactionHistoryAdapter(this)

        val layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.withdrawal_orders_recycler).apply {
            this.layoutManager = layoutManager
            adapter = withdrawalAdapter
            addItemDecoration(ItemOffsetDecoration(this@BonusesFragment.context!!, R.dimen.line_items_margin_left, R.dimen.line_items_margin_top, R.dimen.line_items_margin_left, R.dimen.line_items_margin_top))
        }
        view!!.findViewById<RecyclerView>(R.id.history_recycler).apply {
            this.layoutManager = LinearLayoutManager(activity)
            adapter = transactionHistoryAdapter
            // The page number passed in is ignored; the view model keeps track of which page to
            // fetch next.
            addOnScrollListener(object : PagingRecycler(this@apply.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(current_page: Int) {
                    viewModel.loadMore()
                }
            })
            addItemDecoration(ItemOffsetDecoration(this@BonusesFragment.context!!, R.dimen.line_items_margin_left, R.dimen.line_items_margin_top, R.dimen.line_items_margin_left, R.dimen.line_items_margin_top))
        }
        // Each item is routed by two flags. If both are false, it goes to the history list. If
        // either is true, it goes to the withdrawal list, but only in non-CUPIS builds. For
        // example, isBackEnabled=true with l2l=false is a withdrawal item. An item whose flags are
        // both null passes neither filter and is shown nowhere.
        viewModel._data.observe(viewLifecycleOwner, Observer<ArrayList<TransactionHistoryResponse.TransactionHistoryItem?>?> { list ->
            transactionHistoryAdapter.addItems(list?.filterNotNull()?.filter { it.isBackEnabled == false && it.l2l == false } ?: listOf())

            if (!BuildConfig.CUPIS) {
                // `let` runs even when the list is null, so `it` can be null. That is why the code
                // uses isNullOrEmpty and falls back to an empty ArrayList.
                list?.filterNotNull()?.filter { it.isBackEnabled == true || it.l2l == true }.let {
                    val hasItems = !it.isNullOrEmpty()
                    view!!.findViewById<TextView>(R.id.withdrawal_orders_header_textview).visibility = if (hasItems) VISIBLE else GONE
                    view!!.findViewById<RecyclerView>(R.id.withdrawal_orders_recycler).visibility = if (hasItems) VISIBLE else GONE
                    withdrawalAdapter.addWithdrawItemsOffshore(it ?: ArrayList())
                }
            }
        })

        // Bonuses are passed to the history adapter only when the response carries them; a null
        // leaves the adapter's bonuses as they were.
        viewModel.data.observe(viewLifecycleOwner, Observer<TransactionHistoryResponse?> {
            if (it?.data?.bonuses != null) transactionHistoryAdapter.setBonuses(it.data?.bonuses!!)
        })

        // This observer and the non-CUPIS branch above both set the same header and list
        // visibility, so whichever one fires last decides it. An empty or null outlist hides both.
        viewModel.outlistFinalData.observe(viewLifecycleOwner, Observer<List<CpsOutlistResponse.CpsOutlistItem?>?> {
            if (it == null || it.isEmpty()) {
                view!!.findViewById<TextView>(R.id.withdrawal_orders_header_textview).visibility = GONE
                view!!.findViewById<RecyclerView>(R.id.withdrawal_orders_recycler).visibility = GONE
            } else {
                view!!.findViewById<TextView>(R.id.withdrawal_orders_header_textview).visibility = VISIBLE
                view!!.findViewById<RecyclerView>(R.id.withdrawal_orders_recycler).visibility = VISIBLE
                withdrawalAdapter.addWithdrawItems(it.filterNotNull())
            }
        })

        // Each missing bonus shows "0". A title is written only when the bonus has one, so
        // otherwise the label keeps its text from the layout.
        torlerelAccountManager.bonusesInfo.observe(this, Observer<BonusesInfo> {
            view!!.findViewById<TextView>(R.id.promo_value).text = getById(it?.bonuses, Bonus.PROMO_ID)?.sum?.toString() ?: "0"
            getById(it?.bonuses, Bonus.PROMO_ID)?.title?.let { title -> view!!.findViewById<TextView>(R.id.promo_title).text = title }

            view!!.findViewById<TextView>(R.id.welcome_bonus_value).text = getById(it?.bonuses, Bonus.WELCOME_ID)?.sum?.toString() ?: "0"
            getById(it?.bonuses, Bonus.WELCOME_ID)?.title?.let { title -> view!!.findViewById<TextView>(R.id.welcome_bonus_title).text = title }

            // The referral value adds the REFERRAL and REFERRER sums and counts a missing one as
            // zero. For example, 150 and 50 show "200", and 150 alone shows "150". Only when both
            // are absent is "0" shown.
            view!!.findViewById<TextView>(R.id.referral_bonus_value).text =
                    if (getById(it?.bonuses, Bonus.REFERRAL_ID) == null && getById(it?.bonuses, Bonus.REFERRER_ID) == null) "0"
                    else (getById(it!!.bonuses, Bonus.REFERRAL_ID)?.sum ?: BigDecimal(0))
                            .add(getById(it.bonuses, Bonus.REFERRER_ID)?.sum ?: BigDecimal(0)).toString()
            getById(it?.bonuses, Bonus.REFERRAL_ID)?.title?.let { title -> view!!.findViewById<TextView>(R.id.referral_bonus_title).text = title }

            // Unlike the other bonuses, the QIWI row is hidden entirely when that bonus is absent.
            val qiwiBonus = getById(it?.bonuses, Bonus.QIWI_ID)
            view!!.findViewById<TextView>(R.id.qiwi_bonus_value).text =
                    if (qiwiBonus == null) {
                        view!!.findViewById<LinearLayout>(R.id.layout_qiwi_bonus).visibility = GONE
                        "0"
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.layout_qiwi_bonus).visibility = VISIBLE
                        qiwiBonus.sum.toString()
                    }

            qiwiBonus?.title?.let { title -> view!!.findViewById<TextView>(R.id.qiwi_bonus_title).text = title }

            // FIRSTCASHIN takes priority over DEPOSIT whenever it exists, even if its sum is null,
            // in which case "0" is shown. This row's title is never set.
            view!!.findViewById<TextView>(R.id.deposit_bonus_value).text =
                    getById(it?.bonuses, if (getById(it?.bonuses, Bonus.FIRSTCASHIN_ID) != null) Bonus.FIRSTCASHIN_ID else Bonus.DEPOSIT_ID)?.sum?.toString() ?: "0"

            view!!.findViewById<TextView>(R.id.gift_bonus_value).text = getById(it?.bonuses, Bonus.GIFT_ID)?.sum?.toString() ?: "0"
            getById(it?.bonuses, Bonus.GIFT_ID)?.title?.let { title -> view!!.findViewById<TextView>(R.id.gift_bonus_title).text = title }

            // KZ builds look up a different bonus id for the same row.
            val bestexpressId = if (BuildConfig.KZ) Bonus.BESTEXPRESS_KZ_ID else Bonus.BESTEXPRESS_ID
            view!!.findViewById<TextView>(R.id.bestexpress_value).text = getById(it?.bonuses, bestexpressId)?.sum?.toString() ?: "0"
            getById(it?.bonuses, bestexpressId)?.title?.let { title -> view!!.findViewById<TextView>(R.id.bestexpress_title).text = title }
        })
        viewModel.error.observe(this, errorObserver)
    }

    /**
     * The reload is requested right after the cancel call. Whether the cancel has finished by then
     * depends on the view model.
     */
    override fun onCancelWithdrawClick(id: Long) {
        viewModel.cancelWithdraw(id)
        viewModel.update()
    }
    override fun onCancelL2LWithdrawClick(id: Long) {
        viewModel.cancelL2LWithdraw(id)
        viewModel.update()
    }

    /**
     * The resend request goes out first. The SMS check screen then opens with the withdrawal id
     * and uid as strings, and its result comes back under CODE_SMSCHECK.
     */
    override fun onResendSmsClick(sum: Long, type: String, ref: Long, uid: Long, id: Long) {
        viewModel.resendSmsWithdraw(sum, type, ref, uid, id)
        startActivityForResult(PayoutSmsActivity.newIntent(
            context!!,
            id.toString(),
            uid.toString()
        ), CODE_SMSCHECK)
    }

    /**
     * Only a RESULT_OK from the SMS check refreshes the outlist; cancelling that screen changes
     * nothing. Any other request code is passed to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_SMSCHECK) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.outlistData.update()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Data reloads on every resume, including the return from the SMS check screen. CUPIS builds
     * also refresh the outlist each time.
     */
    override fun onResume() {
        super.onResume()
        if (BuildConfig.CUPIS) {
            viewModel.outlistData.update()
        }
        viewModel.update()
    }
}
