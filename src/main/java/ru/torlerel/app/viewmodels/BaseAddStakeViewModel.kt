/*
 * An abstract base view model turns a confirmed stake dialog into server calls: either an
 * immediate single bet, which has a plain, freebet or bonus variant, or adding the stake to the
 * basket. Network requests run on the IO dispatcher inside coroutines of the view model's own
 * Main-dispatched scope, and LiveData fields report progress and navigation events to the UI. All
 * coroutines hang off one Job that onCleared cancels. The injected account, basket and reports
 * helpers must be set before doStake runs.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.ui.dialogs.AddStakeDialogFragment
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.toDouble
import ru.torlerel.app.viewmodels.livedata.ApiError

abstract class BaseAddStakeViewModel<T>(app: Application) : BaseApiViewModel<T>(app),
    CoroutineScope {

    /**
     * Parent of every coroutine launched here, including the nested IO launch for basket removal,
     * so a single cancel stops them all.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    val wait = MutableLiveData<Boolean>()
    /**
     * Posted true when a stake request starts and false when its branch finishes, so the UI can
     * show a progress state.
     */
    val waitStake = MutableLiveData<Boolean>()

    /**
     * These fields carry one-shot requests to observers; postValue lets them be sent from any
     * thread.
     */
    var stakeLiveData = MutableLiveData<Stake>()
    var loginLiveData = MutableLiveData<Boolean>()
    var identificationLiveData = MutableLiveData<Boolean>()

    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    protected lateinit var basketManager: BasketManager

    @Inject
    protected lateinit var reports: Reports

    protected fun login() {
        loginLiveData.postValue(true)
    }

    fun identification() {
        identificationLiveData.postValue(true)
    }


    /**
     * Hands the stake to observers so they can open the stake dialog.
     */
    fun stakeDialog(stake: Stake) {
        stakeLiveData.postValue(stake)
    }

    /**
     * Returns true only when the request code is single bet or add to basket and both stake and
     * sum are present; then work starts asynchronously. Otherwise it returns false and nothing is
     * sent. For example, add to basket with a stake and a sum of "100" returns true and calls
     * addToBasket. The same call with a null sum returns false.
     */
    fun doStake(requestCode: Int, stake: Stake?, sum: String?, bonusId: Int?) =
        if (requestCode in listOf(
                AddStakeDialogFragment.CODE_SINGLE_ORDINAR,
                AddStakeDialogFragment.CODE_ADD_TO_BASKET
            ) && stake != null && sum != null
        ) {
            launch {

                waitStake.postValue(true)

                if (requestCode == AddStakeDialogFragment.CODE_SINGLE_ORDINAR) {
                    val response: Base2Response? =
                        async(Dispatchers.IO) {
                            when {
                                // A null or 0 bonusId means a plain bet, Bonus.FREEBET_ID selects
                                // the freebet call, and any other id is passed to the bonus call.
                                bonusId == null || bonusId == 0 -> {
                                    _api.call.makeFastBet(
                                        stake!!.sport_id,
                                        stake.apid,
                                        toDouble(
                                            stake.outcome_rate,
                                            2
                                        ),
                                        stake.outcomeType,
                                        sum
                                    )
                                }
                                bonusId == Bonus.FREEBET_ID -> {
                                    _api.call.makeFastBetFreeBet(
                                        stake!!.sport_id,
                                        stake.apid,
                                        toDouble(
                                            stake.outcome_rate,
                                            2
                                        ),
                                        stake.outcomeType,
                                        sum
                                    )
                                }
                                else -> {
                                    _api.call.makeFastBetBonus(
                                        stake!!.sport_id,
                                        stake.apid,
                                        toDouble(
                                            stake.outcome_rate,
                                            2
                                        ),
                                        stake.outcomeType,
                                        sum,
                                        bonusId
                                    )
                                }
                            }
                        }.await()

                    // Reporting and basket cleanup sit inside the noError block. BigDecimal(sum)
                    // needs sum to be a decimal string, or it throws NumberFormatException. The
                    // currency is null when balanceInfo has no value yet.
                    showError(response, true).noError {
                        error.postValue(
                            ApiError(
                                resource = R.string.stake_accepted
                            )
                        )

                        reports.onStake(
                            stake!!.sport_id,
                            stake.outcomeType,
                            BigDecimal(sum),
                            torlerelAccountManager.balanceInfo.value?.currency

                        )

                        // In edit mode, marketData must be non-null because of the !! below.
                        if (stake.editmode) {

                            // an edited stake replaces its basket entry, so the old one is removed
                            launch(Dispatchers.IO) {
                                var r = _api.call.removeFromBasket(
                                    stake.marketData!!,
                                    toDouble(
                                        stake.outcome_rate,
                                        2
                                    ),
                                    stake.outcomeType
                                )
                                showError(r).noError {
                                    // Passes the new basket size, or null if the response has no
                                    // basket or stake list.
                                    basketManager.onBasketUpdate(r?.basket?.stakes_list?.size)
                                }

                                Log.d("TEST", r.toString())
                            }

                        }

                    }


                    // Sits outside the noError block, so the balance is refreshed after every
                    // single bet response. Edited stakes also trigger update().
                    torlerelAccountManager.updateUserBalance()
                    if (stake.editmode) {
                        update()
                    }

                    waitStake.postValue(false)

                } else if (requestCode == AddStakeDialogFragment.CODE_ADD_TO_BASKET) {
                    val response =
                        async(Dispatchers.IO) {
                            _api.call.addToBasket(
                                stake!!.sport_id,
                                stake.apid,
                                toDouble(
                                    stake.outcome_rate,
                                    2
                                ),
                                stake.outcomeType,
                                sum
                            )
                        }.await()

                    // On a successful add, the basket manager gets the new stake count from the
                    // response.
                    showError(response).noError {
                        basketManager.onBasketUpdate(response?.basket?.stakes_list?.size)
                    }

                    waitStake.postValue(false)

                } else {
                    waitStake.postValue(false)
                }

            }

            // The if expression ends with true, so the launched Job is not what doStake returns.
            true
        } else false

    override fun onCleared() {
        super.onCleared()
        // Cancels the shared job, stopping in-flight requests. The job is never recreated, so this
        // scope cannot launch anything afterwards.
        coroutineContext.cancel()
    }
}
