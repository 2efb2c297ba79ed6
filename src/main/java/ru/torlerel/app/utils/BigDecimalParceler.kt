/*
 * Lets Parcelize store BigDecimal values as their string form and parse them back, keeping the
 * exact value and scale.
 */
package ru.torlerel.app.utils

import android.os.Parcel

import java.math.BigDecimal

import kotlinx.android.parcel.Parceler

object BigDecimalParceler: Parceler<BigDecimal> {
    override fun BigDecimal.write(parcel: Parcel, flags: Int) {
        parcel.writeString(toString())
    }

    override fun create(parcel: Parcel): BigDecimal {
        return BigDecimal(parcel.readString())
    }
}
