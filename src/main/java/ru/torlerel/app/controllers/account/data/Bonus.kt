/*
 * Describes one bonus the user can apply to a stake and makes it Parcelable so it can be passed in
 * Android bundles. writeToParcel and CREATOR must handle fields in the same order: id, title, sum
 * through BigDecimalParceler, min_rate as a Serializable, then match_id.
 */
package ru.torlerel.app.controllers.account.data

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

import ru.torlerel.app.utils.BigDecimalParceler

open class Bonus(
        val id: Int,
        val title: String,
        val sum: BigDecimal,
        val min_rate: BigDecimal? = null,
        val match_id: Long? = null
): Parcelable {
    /**
     * Bonus type ids that the helper functions in BonusesInfo.kt compare against id.
     */
    companion object {
        val FREEBET_ID = 5

        val WELCOME_ID = 50
        val PROMO_ID = 51
        val REFERRER_ID = 53
        val REFERRAL_ID = 54
        val QIWI_ID = 56
        val DEPOSIT_ID = 57
        val GIFT_ID = 58
        val FIRSTCASHIN_ID = 59
        val BESTEXPRESS_ID = 60
        val BESTEXPRESS_KZ_ID = 61

        @JvmField
        val CREATOR = object : Parcelable.Creator<Bonus> {
            override fun createFromParcel(parcel: Parcel) = Bonus(
                    parcel.readInt(),
                    parcel.readString()!!,
                    BigDecimalParceler.create(parcel),
                    parcel.readSerializable() as BigDecimal?,
                    if (parcel.readInt() != 0) parcel.readLong() else null
            )
            override fun newArray(size: Int): Array<Bonus?> = arrayOfNulls(size)
        }
    }
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        with(BigDecimalParceler) { sum.write(parcel, flags) }
        parcel.writeSerializable(min_rate)
        // A nullable Long goes as a presence flag then the value: match_id 42 writes 1 and 42,
        // null writes only 0, matching the readInt check in createFromParcel.
        if (match_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(match_id)
        }
    }
}
