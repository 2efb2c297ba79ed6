/*
 * Holds the state of a stake dialog: the entered sum, an optional bonus, an error message and the
 * account balance mirrored from TorlerelAccountManager. The constructor injects dependencies,
 * reads the step size from default shared preferences and seeds the sum with it. Typed text goes
 * through setSumText, which filters it by the balance's decimal count and then calls validate.
 * clickAdd and clickTake shift the sum by the step, and rate multiplies the odds of the current
 * bets.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus

class AddVFLStakeDialogViewModel(app: Application) : AndroidViewModel(app) {
    @Inject lateinit var torlerelAccountManager: TorlerelAccountManager
    
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    
    var titleLiveData = MutableLiveData<String>()
    val sumLiveData = SumLiveData()
    var bonusLiveData = MutableLiveData<Bonus>()
    var errorLiveData = MutableLiveData<String>()
    var accountLiveData = MediatorLiveData<accountData>()
    val waitStake = MutableLiveData<Boolean>()

    var _bets: JsonArray? = null

    var bets: JsonArray?
        get() = _bets
        set(value) {
            _bets = value
        }
    val rate: BigDecimal
        get() {
            // Multiplies each bet's "odds" field, so odds 1.5 and 2.0 give 3.00; null or empty
            // bets give ONE.
            return _bets?.let {
                var rate = BigDecimal.ONE
                for (i in it) {
                    rate = rate.multiply((i as JsonObject)["odds"].asBigDecimal)
                }
                rate
            }?: BigDecimal.ONE
        }
    val count: Int
        get() {
            return _bets?.size()?: 0
        }
    val decimalsCount: Int
        get() {
            return torlerelAccountManager.balanceInfo.value?.decimals?: 0
        }

    private var step = 100

    init {
        // Must run before addSource below, which reads the lateinit torlerelAccountManager.
        TorlerelApplication.component.inject(this)
        // The preference is stored as text, and parseInt throws if it is not an integer.
        step = Integer.parseInt(preferences.getString("stepPref", "100"))
        accountLiveData.addSource(torlerelAccountManager.balanceInfo, Observer {
            // Null balance values are skipped, so accountLiveData keeps its last value.
            it?.run {
                accountLiveData.value = accountData(sum, currency)
            }
        })

        sumLiveData.value = step.toString()
    }

    /**
     * Stores the entered amount in [sumLiveData] if it is a valid number, otherwise clears it, then validates
     */
    fun setSumText(textSum: String) {
        if (!TextUtils.isEmpty(textSum)) {
            try {
                // With zero decimals only digit strings are kept, so "12.5" or "-3" clear the sum;
                // otherwise any BigDecimal text such as "12.50" is kept.
                if (decimalsCount == 0) {
                    // Check if textSum contains only digits
                    sumLiveData.value = if (TextUtils.isDigitsOnly(textSum)) textSum else ""
                } else {
                    textSum.toBigDecimal() // throws exception if not valid number
                    sumLiveData.value = textSum
                }
            } catch (e: NumberFormatException) {
                sumLiveData.value = ""
            }
        } else {
            sumLiveData.value = ""
        }
        validate()
    }

    fun useBonus(bonus: Bonus?) {
        // postValue applies the values later on the main thread, so sumLiveData is not yet updated
        // when this returns; a null bonus leaves the sum as it is.
        bonusLiveData.postValue(bonus)
        bonus?.run {
            sumLiveData.postValue(this.sum.toString())
        }
    }

    fun clickAdd() {
        sumLiveData.add(step)
    }

    fun clickTake() {
        sumLiveData.take(step)
    }

    fun validate(): Boolean {
        // Null or empty bets fail without touching errorLiveData.
        _bets?.run {
            if (size() < 1) {
                return false
            }
        } ?: return false

        // An empty sum, as set by setSumText for bad input, fails and sets the error text.
        sumLiveData.value?.toBigDecimalOrNull()?.let {
            errorLiveData.value = null
            return true
        }?: run {
            errorLiveData.value = (getApplication() as TorlerelApplication).getString(R.string.error_amount_not_valid)
            return false
        }
    }

    // region Observable data

    data class accountData(val sum: BigDecimal?, val currency: String?)
    class SumLiveData : MutableLiveData<String>() {
        fun add(step: Int) {
            // An empty or unparseable sum counts as zero, so adding 100 to "" gives "100".
            val bigDecimal = value?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            value = bigDecimal.add(step.toBigDecimal()).toString()
        }

        fun take(step: Int) {
            val bigDecimal = value?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            bigDecimal.subtract(step.toBigDecimal()).run {
                // Results at or below zero clear the sum; for example "50" minus 100 gives ""
                // rather than "-50".
                value = if (this <= BigDecimal.ZERO) ""
                  else toString()
            }
        }
    }

    // endregion
}
