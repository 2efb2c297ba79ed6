/*
 * Connects a stake view model's LiveData to the screen, showing or hiding a wait dialog, opening
 * the stake dialog, and starting login or identification screens. Errors are passed to
 * errorObserver. Subclasses supply the model, which onCreate reads, so it must be ready by then.
 * Stake dialog results come back through onActivityResult and go to model.doStake.
 */
package ru.torlerel.app.ui.fragments

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.dialogs.AddStakeDialogFragment
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.Stake
import ru.torlerel.app.viewmodels.observers.NotNullObserver

abstract class BaseAddStakeFragment<T> : BaseTorlerelFragment() {

    abstract var model: BaseAddStakeViewModel<T>
    @Inject protected lateinit var torlerelAccountManager: TorlerelAccountManager

    protected var waitStakeDialog: WaitDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        model.waitStake.observe(this, Observer {
            if (it == true) {
                // The dialog is created on the first wait and reused for later waits.
                if (waitStakeDialog == null) {
                    waitStakeDialog = WaitDialog(context)
                }

                waitStakeDialog?.show()
            } else {
                waitStakeDialog?.dismiss()
            }
        })

        model.stakeLiveData.observe(this, NotNullObserver<Stake> {
            // The extras this dialog defines are read back in onActivityResult.
            val dialog = AddStakeDialogFragment.newInstance(this, it)
            dialog.show(fragmentManager!!, "dialog")
        })

        model.loginLiveData.observe(this, NotNullObserver<Boolean> {
            if (it == true) {
                LoginActivity.startLogin(context!!)
                // This resets the flag so the replayed last value does not start login again for a
                // new observer.
                model.loginLiveData.postValue(false)
            }
        })

        model.identificationLiveData.observe(this, NotNullObserver<Boolean> {
            IdentificationActivity.start(context!!)
        })

        model.error.observe(this, errorObserver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val stake: Stake? = data?.getParcelableExtra<Stake>(AddStakeDialogFragment.EXTRA_STAKE)
        val stakeSum: String? = data?.getStringExtra(AddStakeDialogFragment.EXTRA_STAKE_SUM)
        // A missing extra gives null rather than 0, so "no bonus" stays distinct from bonus id 0.
        val bonusId: Int? = if (data != null && data.hasExtra(AddStakeDialogFragment.EXTRA_BONUS_ID)) data.getIntExtra(AddStakeDialogFragment.EXTRA_BONUS_ID, 0) else null

        // When doStake returns false, the result goes to the superclass.
        if (!model.doStake(requestCode, stake, stakeSum, bonusId)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
