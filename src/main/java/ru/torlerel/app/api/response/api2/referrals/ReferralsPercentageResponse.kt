/*
 * Gson model of a response whose "data" object holds a bonus flag, a bonus text and a list of
 * deposit bonuses, each with a timestamp and its own text.
 */
package ru.torlerel.app.api.response.api2.referrals

import com.google.gson.annotations.SerializedName

import ru.torlerel.app.api.response.api2.Base2Response

class ReferralsPercentageResponse: Base2Response() {
    @SerializedName("data")
    var data: ReferralPercentage? = null

    class ReferralPercentage {
        @SerializedName("bonus_status")
        var bonus_status: Boolean? = false

        @SerializedName("bonus_text")
        var bonus_text: String? = null

        /**
         * Keeps this empty list when the key is absent from the JSON, so callers can iterate it
         * without a null check in that case.
         */
        @SerializedName("deposit_bonuses")
        var deposit_bonuses: List<DepositBonus>? = arrayListOf()
    }

    class DepositBonus {
        @SerializedName("timestamp")
        var timestamp: Long? = null

        @SerializedName("bonus_text")
        var bonus_text: String? = null
    }
}
