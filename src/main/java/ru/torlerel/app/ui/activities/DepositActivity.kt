/*
 * Both public starters go through start. In CUPIS builds without an identified wallet it opens
 * identification; otherwise it launches this activity with the type extra. onCreate reads the type
 * back, defaulting to deposit, picks the title from it and hosts the CUPIS or the plain method
 * fragment, following the same build flag that start checks.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.fragments.CupisDepositMethodFragment
import ru.torlerel.app.ui.fragments.DepositMethodFragment

/**
 * Deposit or withdraw screen: hosts the payment method list of the type in the extras.
 */
class DepositActivity : BaseTorlerelActivity() {

    companion object {
        /**
         * The extra holds DepositMethodFragment.TYPE_DEPOSIT or TYPE_WITHDRAW.
         */
        private const val KEY_TYPE = "type"

        @JvmStatic
        fun startDeposit(context: Context, accountManager: TorlerelAccountManager) =
            start(context, accountManager, DepositMethodFragment.TYPE_DEPOSIT)

        @JvmStatic
        fun startWithdraw(context: Context, accountManager: TorlerelAccountManager) =
            start(context, accountManager, DepositMethodFragment.TYPE_WITHDRAW)

        /**
         * In CUPIS builds money moves need an identified wallet, as at the other CUPIS gates, so
         * a missing or empty cps opens identification instead.
         */
        private fun start(context: Context, accountManager: TorlerelAccountManager, type: Int) {
            // A restriction value that hasn't loaded yet (null) counts the same as no cps, so
            // identification opens until the value arrives.
            if (BuildConfig.CUPIS && accountManager.restrictionInfo.value?.cps.isNullOrEmpty()) {
                IdentificationActivity.start(context)
                return
            }
            val intent = Intent(context, DepositActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // Without the extra the screen shows as a deposit.
        val type = intent.getIntExtra(KEY_TYPE, DepositMethodFragment.TYPE_DEPOSIT)
        // Any type other than TYPE_DEPOSIT gets the withdraw title.
        setTitle(if (type == DepositMethodFragment.TYPE_DEPOSIT) R.string.title_deposit else R.string.title_withdraw)
        // The fragment class follows BuildConfig.CUPIS, the same flag start checks, so a CUPIS
        // build never shows the plain method list.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container,
                if (BuildConfig.CUPIS) CupisDepositMethodFragment.newInstance(type) else DepositMethodFragment.newInstance(type))
            .commit()
    }
}
