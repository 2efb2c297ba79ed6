/*
 * Holds an account balance and persists it to SharedPreferences through the save, load and clear
 * overrides of PreferenceSavableImpl. The display sign is not written by save; it is derived from
 * the currency code on construction, after each load and after each from merge. clear removes the
 * keys and also resets the fields in memory.
 */
package ru.torlerel.app.controllers.account.data

import android.content.SharedPreferences

import java.math.BigDecimal

import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putBigDecimalNotNull
import ru.torlerel.app.controllers.account.data.common.putIntNotNull
import ru.torlerel.app.controllers.account.data.common.putStringNotNull

data class BalanceInfo(
        var sum: BigDecimal? = null,
        var currency: String? = null,
        var currencyId: Int? = null,
        var decimals: Int? = null,
        var currencySign: String? = null
) : PreferenceSavableImpl() {
    /**
     * A sign passed to the constructor wins; otherwise it follows the currency, so
     * BalanceInfo(currency = "usd") gets "$" and BalanceInfo() gets "".
     */
    init { if(currencySign == null) { currencySign = signFromCurrency(currency) } }

    override fun save(editor: SharedPreferences.Editor) = with(editor) {
        putBigDecimalNotNull(KEY_SUM, sum)
        putStringNotNull(KEY_CURRENCY, currency)
        putIntNotNull(KEY_DECIMALS, decimals)
        putIntNotNull(KEY_CURRENCY_ID, currencyId)
    }

    override fun load(preferences: SharedPreferences) {
        with(preferences) {
            // Keys are read only if present, so a missing key keeps the current value, and a
            // stored sum that does not parse becomes zero instead of failing.
            if (contains(KEY_SUM)) sum = getString(KEY_SUM, "0")!!.toBigDecimalOrNull() ?: BigDecimal.ZERO
            if (contains(KEY_CURRENCY)) currency = getString(KEY_CURRENCY, "")
            if (contains(KEY_DECIMALS)) decimals = getInt(KEY_DECIMALS, 0)
            if (contains(KEY_CURRENCY_ID)) currencyId = getInt(KEY_CURRENCY_ID, 0)

            // Recomputed even when no currency key exists, so the sign matches whatever currency
            // the object ends up with.
            currencySign = signFromCurrency(currency)
        }
    }

    override fun clear(editor: SharedPreferences.Editor) = with(editor) {
        remove(KEY_SUM)
        remove(KEY_CURRENCY)
        remove(KEY_DECIMALS)
        remove(KEY_CURRENCY_SIGN)
        remove(KEY_CURRENCY_ID)

        sum = null
        currency = null
        decimals = null
        // Set to "", the same value signFromCurrency gives for a null currency.
        currencySign = ""
        currencyId = null
    }

    /**
     * Sum, currency, decimals and currencyId keep their current values when the incoming ones are
     * null.
     */
    fun from(info: BalanceInfo): BalanceInfo {
        sum = info.sum ?: sum
        currency = info.currency ?: currency
        decimals = info.decimals ?: decimals
        // Derived from the merged currency, so a currencySign on the incoming object is ignored.
        currencySign = signFromCurrency(currency)
        currencyId = info.currencyId ?: currencyId


        return this
    }

    fun signFromCurrency(currency: String?): String? {
        // Matching ignores case but unknown codes return unchanged: "USD" gives "$", "Eur" gives
        // "Eur", null gives "".
        return when(currency?.lowercase() ?: return "") {
            "rub" -> "₽"
            "usd" -> "$"
            "kzt" -> "₸"
            else -> currency
        }
    }

    private companion object {
        // Keys
        private const val KEY_SUM = "sum_dec"
        private const val KEY_CURRENCY = "currency"
        private const val KEY_DECIMALS = "decimals"

        private const val KEY_CURRENCY_SIGN = "currency_sign"

        private const val KEY_CURRENCY_ID = "currency_id"
    }
}
