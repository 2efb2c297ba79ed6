/*
 * Shows the user's balance and transaction history in a tabbed pager, with deposit and withdraw
 * buttons that open DepositActivity. The balance text and the buttons' visibility follow the
 * account manager's balanceInfo LiveData, so they refresh on every emission while the activity is
 * at least started. Errors from the history view model go to the shared error observer, and the
 * history data is asked to refresh once per onCreate.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_user_balance.*

import ru.torlerel.app.R
import ru.torlerel.app.ui.adapters.TransactionHistoryAdapter
import ru.torlerel.app.utils.toString
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel

class UserBalanceActivity : BaseTorlerelActivity() {

    private var transactionHistoryAdapter: TransactionHistoryAdapter? = null

    private val viewModel: TransactionsHistoryViewModel by lazy {
        ViewModelProviders.of(this).get(TransactionsHistoryViewModel::class.java)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, UserBalanceActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_balance)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Observing with this activity as lifecycle owner ties the subscription to its lifecycle,
        // so no manual removal is needed.
        torlerelAccountManager.balanceInfo.observe(this, Observer { balanceInfo ->
            if (balanceInfo?.currency != null && balanceInfo.sum != null) {
                // The sum is formatted with the manager's current decimals, or 0 when that value
                // is null, then joined to the currency sign with a single space.
                user_money_sum.text = String.format(
                        "%s %s",
                        balanceInfo.sum!!.toString(torlerelAccountManager.balanceInfo.value?.decimals
                                ?: 0), balanceInfo.currencySign)
            }
            // Both buttons are hidden only for currencyId 4; a null balanceInfo or any other id
            // shows them again, so an emission can restore them after hiding.
            if (balanceInfo?.currencyId != null && balanceInfo.currencyId == 4) {
                button_withdraw.visibility = View.GONE
                button_deposit.visibility = View.GONE
            } else {
                button_withdraw.visibility = View.VISIBLE
                button_deposit.visibility = View.VISIBLE
            }

        })
        // The tab layout takes its tabs from the pager's adapter, so the adapter has to be set
        // before setupWithViewPager.
        val tabAdapter = BalanceTabAdapter(supportFragmentManager, this)
        viewPager.adapter = tabAdapter
        tabLayout.setupWithViewPager(viewPager)

        button_withdraw.setOnClickListener {
            DepositActivity.startWithdraw(this, torlerelAccountManager)
        }
        button_deposit.setOnClickListener {
            DepositActivity.startDeposit(this, torlerelAccountManager)
        }

        viewModel.error.observe(this, getErrorObserver())

        // Requests a fresh load of the history every time the activity is created, including after
        // a configuration change.
        viewModel.data.update()

        // Installs the toolbar as the action bar, then enables its up arrow.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Up acts like back; the item is still passed on and the superclass result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
