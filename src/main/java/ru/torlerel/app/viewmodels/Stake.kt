/*
 * Holds one stake on an outcome, with its match, outcome name and rate, maximum bet, optional
 * market data and bonuses, and an edit flag, and writes and reads it through an Android Parcel.
 * writeToParcel and Creator.createFromParcel must keep the same field order, since a Parcel
 * carries no field names. BigDecimal values go through BigDecimalParceler in both directions.
 */
package ru.torlerel.app.viewmodels

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.utils.BigDecimalParceler

class Stake(val sport_id: String, val outcomeType: Int, val match_name: String, val maxBet: BigDecimal,
            val outcome_short_name: String, val outcome_rate: BigDecimal, val apid: String,
            val marketData: String?, val bonuses: List<Bonus>?, val editmode: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sport_id)
        dest.writeInt(outcomeType)
        dest.writeString(match_name)
        with(BigDecimalParceler) { maxBet.write(dest, flags) }
        dest.writeString(outcome_short_name)
        with(BigDecimalParceler) { outcome_rate.write(dest, flags) }
        dest.writeString(apid)
        dest.writeString(marketData)
        // The nullable list is encoded as a 1/0 presence flag, then the size and each bonus; an
        // empty list writes 1 then 0 and reads back as an empty list, not null.
        if (bonuses != null) {
            dest.writeInt(1)
            dest.writeInt(bonuses.size)
            for (bonus in bonuses) {
                dest.writeParcelable(bonus, flags)
            }
        } else {
            dest.writeInt(0)
        }
        // The Boolean is stored as an int, and any nonzero value reads back as true.
        dest.writeInt(if (editmode) 1 else 0)
    }

    class Creator : Parcelable.Creator<Stake?> {
        override fun createFromParcel(source: Parcel): Stake {
            val stake = source.readString()
            val outcideType = source.readInt()
            val matchName = source.readString()
            val maxBet = BigDecimalParceler.create(source)
            val outcomeShortName = source.readString()
            val outcomeRate = BigDecimalParceler.create(source)
            val apid = source.readString()
            val marketData = source.readString()
            var bonuses: ArrayList<Bonus>? = null
            if (source.readInt() != 0) {
                val count = source.readInt()
                bonuses = ArrayList(count)
                for (i in 0 until count) {
                    // Uses Stake's class loader to resolve the Bonus class.
                    val bonus = source.readParcelable<Bonus>(Stake::class.java.classLoader)
                    bonuses.add(bonus)
                }
            }
            val editMode = source.readInt() != 0
            return Stake(stake, outcideType, matchName, maxBet, outcomeShortName, outcomeRate,
                    apid, marketData, bonuses, editMode)
        }

        override fun newArray(size: Int): Array<Stake?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val LIVE = 1
        const val LINE = 0

        @JvmField
        val CREATOR = Creator()
    }

}
