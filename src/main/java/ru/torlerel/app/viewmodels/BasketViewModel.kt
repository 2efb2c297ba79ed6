/*
 * Runs the bet basket screen. BasketLiveData polls the basket from the API, and realData turns
 * each response into the stakes map, the State snapshot, the bet-enable flag and the reason a bet
 * is blocked. The user actions (clear, delete, express and system bets) launch on the main-thread
 * scope, make the API call on the IO dispatcher, pass the result through showError and then call
 * update(). makeBet reads the latest State to open the bet dialog, or asks the user to log in
 * first. The LiveData fields are exposed read-only and cast to MutableLiveData wherever this class
 * writes them.
 */
package ru.torlerel.app.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.math.BigDecimal

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.data.BetType
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData
import ru.torlerel.app.viewmodels.livedata.setUpdate

/**
 * coroutineContext comes from coroutineScope, so onCleared cancels anything launched through this
 * view model as a scope.
 */
class BasketViewModel(app: Application) : BaseAddStakeViewModel<Basket2Response>(app), CoroutineScope {
    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope's Job cancels any clear, delete or bet coroutine still running,
        // including work not yet done after its API call returns.
        coroutineScope.cancel()
    }

    init {
        // Kotlin runs init blocks and property initializers in source order, so injection happens
        // before BasketLiveData and realData are built below.
        TorlerelApplication.component.inject(this)
    }

    /**
     * realData observes this source, so every basket response goes through the rules there.
     */
    override var data: BaseApiLiveData<Basket2Response> = BasketLiveData()
    val type: LiveData<BetType> = MutableLiveData()
    val login: LiveData<Boolean> = MutableLiveData()
    /**
     * makeBet posts to this with the dialog inputs. Code 2 marks an express bet and 3 marks a
     * system bet.
     */
    val openExpressDialog: LiveData<ExpressParameters> = MutableLiveData()

    val makeBetEnabled: LiveData<Boolean> = MutableLiveData()
    /**
     * Holds a string resource id explaining why betting is disabled, or null when there is no
     * message.
     */
    val makeBetReason: LiveData<Int?> = MutableLiveData()

    /**
     * For express bets, rate is the express coefficient and systemsize is null. For system bets,
     * rate is zero and bonusExp is null.
     */
    data class ExpressParameters(
        val type: Int,
        val maxbet: BigDecimal,
        val light: Boolean,
        val rate: BigDecimal,
        val systemsize: ArrayList<Basket2Response.BasketSystemItem>?,
        val coeffArray: List<BigDecimal>,
        val bonusExp: HashMap<Int, Basket2Response.BonusExp>?
    )

    @Suppress("UNCHECKED_CAST")
    class BasketViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        // Creates a BasketViewModel for any requested class it can be assigned to, and throws for
        // every other class.
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(BasketViewModel::class.java)) {
                return BasketViewModel(app) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * The Main dispatcher lets the launched blocks assign LiveData.value directly after awaiting
     * IO work, and the single Job lets onCleared cancel them all at once.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Changed in place through setUpdate. realData fills the basket fields, while express and
     * system record sum and systemSizeString.
     */
    data class State(
        var light: Boolean = false,
        var haveExpress: Boolean = false,
        var haveSystem: Boolean = false,
        var sum: BigDecimal = BigDecimal.ZERO,
        var maxBet: BigDecimal? = null,
        var expressCoef: BigDecimal? = null,
        var systemSize: ArrayList<Basket2Response.BasketSystemItem>? = null,
        var systemSizeString: String? = null,
        var systemCoefArray: List<BigDecimal>? = null,
        var bonusExp: HashMap<Int, Basket2Response.BonusExp>? = null
    )

    /**
     * Starts from a default State, so the non-null branch in realData runs from the first response
     * on.
     */
    val state: LiveData<State> = MutableLiveData<State>().apply { value = State() }

    fun setBetType(value: BetType) {
        (type as MutableLiveData<BetType>).value = value
        (makeBetEnabled as MutableLiveData<Boolean>).value = false
        // Betting stays disabled until the next basket response in realData re-checks the rules
        // for the new type.
        update()
    }

    fun makeBet() {
        // If the user is not logged in, login is posted as true and no dialog opens.
        if (_api.isLoggedIn()) {
            when (type.value) {
                BetType.Single -> {
                    // Choosing single bets from the basket throws instead of opening a dialog.
                    throw NotImplementedError("An operation is not implemented: " + "Ordinar in basket deprecated")
                }
                // The !! calls throw if no basket response has yet filled maxBet, expressCoef or
                // systemCoefArray.
                BetType.Express -> (openExpressDialog as MutableLiveData<ExpressParameters>).postValue(
                    ExpressParameters(
                        2,
                        state.value!!.maxBet!!,
                        state.value!!.light,
                        state.value!!.expressCoef!!,
                        null,
                        state.value!!.systemCoefArray!!,
                        state.value!!.bonusExp
                    )
                )
                // A system bet passes zero as its rate and the system size list from the basket.
                BetType.System -> (openExpressDialog as MutableLiveData<ExpressParameters>).postValue(
                    ExpressParameters(
                        3,
                        state.value!!.maxBet!!,
                        state.value!!.light,
                        BigDecimal.ZERO,
                        state.value!!.systemSize,
                        state.value!!.systemCoefArray!!, null
                    )
                )
                // If no type has been chosen yet, nothing happens.
                null -> {}
            }
        } else {
            (login as MutableLiveData<Boolean>).postValue(true)
        }
    }

    fun clearBasket() {
        coroutineScope.launch {
            (makeBetEnabled as MutableLiveData<Boolean>).postValue(false)
            // The request runs on IO, and the coroutine resumes on Main after await.
            val result = async(Dispatchers.IO) {
                api.call.clearBasket()
            }.await()
            // The basket count is updated only when showError finds no error. If the response has
            // no stakes list, the count passed is null.
            showError(result).noError {
                basketManager.onBasketUpdate(result?.basket?.stakes_list?.size)
            }
            // update() runs whether or not the request failed.
            update()
        }
    }

    fun delete(itemId: String, itemValue: BigDecimal, outcomeType: Int) {
        coroutineScope.launch {
            (makeBetEnabled as MutableLiveData<Boolean>).postValue(false)
            // wait brackets only the network call. The balance refresh and update() run after wait
            // is set back to false.
            wait.value = true
            val result = async(Dispatchers.IO) {
                // The stake value is sent as a Double.
                _api.call.removeFromBasket(itemId, itemValue.toDouble(), outcomeType)
            }.await()
            wait.value = false
            // The balance is refreshed even when the removal failed.
            torlerelAccountManager.updateUserBalance()
            showError(result).noError {
                basketManager.onBasketUpdate(result?.basket?.stakes_list?.size)
            }
            update()
        }
    }

    fun express(sum: BigDecimal, bonusId: Int?) {

        coroutineScope.launch {
            // The sum is stored in State before the request, so it stays there even if the bet is
            // rejected.
            wait.value = true
            (state as MutableLiveData<State>).setUpdate {
                it!!.sum = sum
                it
            }
            // isStake is true for bet requests, unlike the clear and delete calls.
            showError(async(Dispatchers.IO) {
                _api.call.makeBetExpress(sum.toString(), bonusId)
            }.await(), true).noError {
                // On success the basket count drops to 0, and a confirmation is shown through the
                // error LiveData.
                basketManager.onBasketUpdate(0)
                error.value = ApiError(resource = R.string.stake_accepted)
                // If balance info has not loaded yet, the report gets an empty currency.
                val currency = torlerelAccountManager.balanceInfo.value?.currency ?: ""
                reports.onExpress(sum, currency)
                (makeBetEnabled as MutableLiveData<Boolean>).value = false
            }
            // wait is cleared and the balance refreshed whether or not the bet went through.
            wait.value = false
            torlerelAccountManager.updateUserBalance()
            update()
        }
    }

    fun system(
        sum: BigDecimal,
        size: String?
    ) {
        coroutineScope.launch {
            wait.value = true
            (state as MutableLiveData<State>).setUpdate {
                it!!.sum = sum
                it.systemSizeString = size
                it
            }
            showError(async(Dispatchers.IO) {
                // A null size throws here, inside the coroutine.
                _api.call.makeBetSystem(sum.toString(), size!!)
            }.await(), true).noError {
                basketManager.onBasketUpdate(0)
                error.value = ApiError(resource = R.string.stake_accepted)
                val currency = torlerelAccountManager.balanceInfo.value?.currency ?: ""
                reports.onSystem(sum, currency)
                (makeBetEnabled as MutableLiveData<Boolean>).value = false
            }
            wait.value = false
            torlerelAccountManager.updateUserBalance()
            update()
        }
    }

    inner class BasketLiveData :
        PeriodicApiLiveData<Basket2Response>(this@BasketViewModel, this@BasketViewModel) {
        /**
         * Each poll fetches the basket through _api.
         */
        override fun makeRequest() = _api.call.getBasket()
    }
    var realData = MediatorLiveData<HashMap<String, Basket2Response.BasketItem>>().apply {
        addSource(data) {
            // When the response or its basket is null, the count reported is 0.
            basketManager.onBasketUpdate(it?.basket?.stakes_list?.size ?: 0)
            if (it?.basket != null) {
                this.value = it.basket.stakes_list
                (state as MutableLiveData<State>).setUpdate { state ->
                    if (state != null) {
                        // A missing light flag counts as 1, so light is true.
                        state.light = (it.basket.light ?: 1) == 1
                        // Express is available only when express_rate is above zero and there is a
                        // stakes list.
                        state.haveExpress =
                            (it.basket.express_rate != null
                                    && it.basket.express_rate > BigDecimal.ZERO
                                    && it.basket.stakes_list != null)
                        state.haveSystem = it.basket.system_size != null
                        state.maxBet = it.basket.max_bet_for_express
                        state.expressCoef = it.basket.express_rate
                        state.systemSize = it.basket.system_size
                        // Takes each stake's value. With no stakes list this is an empty list, not
                        // null.
                        state.systemCoefArray = it.basket.stakes_list?.map { x -> x.value.value } ?: emptyList()
                        state.bonusExp = it.basket.bonus_exp
                    }
                    state
                }
                if (it.basket.stakes_list != null) {
                    // The size checks depend on the bet type. Two stakes with System blocks the
                    // bet with error_basket_less_three, while two stakes with Express go on to the
                    // dependency check.
                    if (it.basket.stakes_list.size < 3 && type.value == BetType.System) {
                        (makeBetEnabled as MutableLiveData<Boolean>).value = false
                        (makeBetReason as MutableLiveData<Int?>).value = R.string.error_basket_less_three
                    } else if( it.basket.stakes_list.size < 2 && type.value == BetType.Express) {
                        (makeBetEnabled as MutableLiveData<Boolean>).value = false
                        (makeBetReason as MutableLiveData<Int?>).value = R.string.error_basket_less_two
                    } else {
                        // Stakes that depend on others block the bet; the reason depends on whether their market types match
                        val fv = it.basket.stakes_list.entries
                            .filter { s ->
                                s.value.dep.isNotEmpty()
                            }
                            .associateBy({ f -> f.key }, { f -> f.value })
                        // This is true when every dependent stake shares the first one's mtype.
                        // Dependent stakes with mtypes 1 and 1 give error_basket_dependent, and 1
                        // and 2 give error_basket_pending_match_mix.
                        val basketGroup: Boolean = fv.isEmpty() || fv.values.all { f -> f.mtype.equals(fv.values.first().mtype) }
                        when {
                            // fv is never null here, so this branch means at least one stake has
                            // dependencies.
                            !fv.isNullOrEmpty() -> {
                                (makeBetEnabled as MutableLiveData<Boolean>).value = false
                                (makeBetReason as MutableLiveData<Int?>).value = if (basketGroup) R.string.error_basket_dependent else R.string.error_basket_pending_match_mix
                            }
                            else -> {
                                (makeBetEnabled as MutableLiveData<Boolean>).value = true
                                (makeBetReason as MutableLiveData<Int?>).value = null
                            }
                        }
                    }
                } else {
                    (makeBetEnabled as MutableLiveData<Boolean>).value = false
                    (makeBetReason as MutableLiveData<Int?>).value = null
                }
            } else {
                (makeBetEnabled as MutableLiveData<Boolean>).value = false
                (makeBetReason as MutableLiveData<Int?>).value = null
                (state as MutableLiveData<State>).setUpdate {
                    // With no basket, only the express and system flags are cleared. The other
                    // State fields keep their last values, and type then resets to Express.
                    it?.apply {
                        haveExpress = false
                        haveSystem = false
                    }
                }
                (type as MutableLiveData<BetType>).value = BetType.Express
            }
        }
    }

    /**
     * Returns the base class result unchanged for every response.
     */
    override fun showError(
        response: Base2Response?,
        isStake: Boolean
    ): ShowErrorResult {
        if (response?.error?.err_code != null) {
        }
        return super.showError(response, isStake)
    }
}
