/*
 * Holds the add-stake dialog's state as LiveData: the entered sum as text, the chosen bonus, a
 * validation error and a snapshot of the account balance. The sum starts at a step amount read
 * from default shared preferences. It then changes through typed text, the add and take buttons,
 * or a chosen bonus. Typed text is filtered by the account's decimals count, so unusable input
 * becomes an empty sum plus an error.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.math.BigDecimal
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus

class AddStakeDialogViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    lateinit var stake: Stake

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)

    val sumLiveData = SumLiveData()
    var bonusLiveData = MutableLiveData<Bonus?>()
    var errorLiveData = MutableLiveData<String>()
    var accountLiveData = MutableLiveData<accountData>()
    private var step = 100

    init {
        // Must run first, because the lines below read the injected account manager, and reading a
        // lateinit property before injection throws.
        TorlerelApplication.component.inject(this)
        // A stored value that is not an integer makes toInt throw, which fails construction of the
        // view model.
        step = preferences.getString("stepPref", "100")!!.toInt()
        if (torlerelAccountManager.balanceInfo.value != null)
            accountLiveData.value = accountData(torlerelAccountManager.balanceInfo.value?.sum,
                    torlerelAccountManager.balanceInfo.value?.currency)
        sumLiveData.value = "$step"
    }

    fun setSumText(textSum: String) {
        if (!TextUtils.isEmpty(textSum)) {
            try {
                // With zero decimals only digits pass, so "12.5" becomes an empty sum; otherwise
                // any text that BigDecimal can parse is kept.
                if (decimalsCount == 0) {
                    if (TextUtils.isDigitsOnly(textSum)) {
                        sumLiveData.value = textSum
                    } else {
                        sumLiveData.value = ""
                    }
                } else {
                    // throws NumberFormatException for a malformed amount
                    BigDecimal(textSum)
                    sumLiveData.value = textSum
                }
            } catch (e: NumberFormatException) {
                sumLiveData.value = ""
            }
        } else {
            sumLiveData.value = ""
        }

        // An empty sum fails validation, so every rejected input also sets the error message.
        validate()
    }

    fun useBonus(bonus: Bonus?) {
        // postValue delivers later on the main thread; with a null bonus the current sum is posted
        // again as it is.
        bonusLiveData.postValue(bonus)
        if (bonus != null) {
            sumLiveData.postValue(bonus.sum.toString())
        } else {
            sumLiveData.postValue(sumLiveData.value)
        }
    }

    fun clickAdd() {
        sumLiveData.add(step)
    }

    fun clickTake() {
        sumLiveData.take(step)
    }

    fun validate(): Boolean {
        if (sumLiveData.value?.toBigDecimalOrNull() == null) {
            errorLiveData.value = getApplication<TorlerelApplication>().getString(R.string.error_amount_not_valid)
            return false
        }
        errorLiveData.value = null

        return true
    }

    /**
     * Zero when no balance info is loaded, which limits typed input to whole numbers.
     */
    val decimalsCount: Int
        get() = torlerelAccountManager.balanceInfo.value?.decimals ?: 0

    data class accountData(val sum: BigDecimal?, val currency: String?)

    class SumLiveData : MutableLiveData<String>() {
        fun add(step: Int) {
            // Empty or non-numeric text counts as zero, so "" plus step 100 gives "100".
            val decimal = value?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val result = decimal.add(BigDecimal(step))
            value = result.toString()
        }

        fun take(step: Int) {
            val decimal = value?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val result = decimal.subtract(BigDecimal(step))
            // Results at or below zero clear the sum: "150" minus 100 gives "50", while "100"
            // minus 100 gives "".
            if (result <= BigDecimal.ZERO) {
                value = ""
            } else {
                value = result.toString()
            }
        }
    }
}
