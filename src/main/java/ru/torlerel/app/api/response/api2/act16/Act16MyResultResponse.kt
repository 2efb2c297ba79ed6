/*
 * Gson maps the JSON "data" array onto MyResult rows, each holding one entry's values plus the
 * bounds for the next step.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName

import ru.torlerel.app.api.response.api2.Base2Response

class Act16MyResultResponse: Base2Response() {

    @SerializedName("data")
    var data: ArrayList<MyResult>? = null

    class MyResult {
        @SerializedName("id")
        var id: Long? = null

        @SerializedName("kf")
        var kf: String? = null

        @SerializedName("login")
        var login: String? = null

        @SerializedName("max")
        var max: Double? = null

        @SerializedName("row")
        var row: Int? = null

        @SerializedName("step")
        var step: String? = null

        /**
         * The Kotlin name uid differs from its JSON key, user_id.
         */
        @SerializedName("user_id")
        var uid: String? = null

        /**
         * If the key is absent from the JSON, next_kf_min, next_kf_max and next_summ keep their
         * initial values of 1.6, 1.7 and 100.0.
         */
        @SerializedName("next_kf_min")
        var next_kf_min: Double? = 1.6

        @SerializedName("next_kf_max")
        var next_kf_max: Double? = 1.7

        @SerializedName("next_summ")
        var next_summ: Double? = 100.0
    }
}
