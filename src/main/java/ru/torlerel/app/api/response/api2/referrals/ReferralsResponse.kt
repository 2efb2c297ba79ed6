/*
 * Gson model of a response whose "data" array lists referral entries, each with a timestamp,
 * login, date, id, bonus flag and bonus text.
 */
package ru.torlerel.app.api.response.api2.referrals

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import ru.torlerel.app.api.response.api2.Base2Response

class ReferralsResponse: Base2Response() {
    @SerializedName("data")
    var data: ArrayList<Referral>? = null

    class Referral {
        @SerializedName("timestamp")
        var timestamp: Long = 0

        /**
         * Gson fills lateinit fields by reflection, so if the JSON lacks this key the field stays
         * uninitialized and reading it throws UninitializedPropertyAccessException.
         */
        @SerializedName("tel_login")
        lateinit var tel_login: String

        @SerializedName("date")
        lateinit var date: String

        @SerializedName("bonus_status")
        var bonus_status: Boolean = false

        @SerializedName("id")
        lateinit var id: String

        @SerializedName("bonus_text")
        lateinit var bonus_text: String
    }
}
