/*
 * Extension helpers that round BigDecimal values half-even to a given scale, convert them, and
 * read them from Intent extras.
 */
package ru.torlerel.app.utils

import android.content.Intent

import java.math.BigDecimal

fun BigDecimal.toString(decimal: Int): String {
    return setScale(decimal, BigDecimal.ROUND_HALF_EVEN).toString()
}

fun BigDecimal.correctOffshoreBalance(decimal: Int): BigDecimal {
    // Shifts the decimal point left by decimal places after rounding, e.g. 12345 with decimal 2
    // becomes 12345.00 and then 123.4500.
    return setScale(decimal, BigDecimal.ROUND_HALF_EVEN).scaleByPowerOfTen(-decimal)
}

fun toDouble(value: BigDecimal, decimal: Int): Double {
    return value.setScale(decimal, BigDecimal.ROUND_HALF_EVEN).toDouble()
}

fun BigDecimal.toInt(decimal: Int): Int {
    return this.setScale(decimal, BigDecimal.ROUND_HALF_EVEN).toInt()
}

fun BigDecimal?.orZero(): BigDecimal {
    return this ?: BigDecimal.ZERO
}

fun Intent.getBigDecimalExtra(key:String, defaultValue: BigDecimal = BigDecimal.ZERO): BigDecimal {
    var value = defaultValue
    // A missing key or missing extras bundle returns defaultValue; a present value that is not a
    // BigDecimal makes the cast throw.
    if (extras?.containsKey(key) == true) {
        value = this.getSerializableExtra(key) as BigDecimal
    }
    return value
}
