/*
 * Gson maps the JSON "data" object onto RecoverSmsData, whose message, sms_code flag and status
 * stay null when their keys are absent.
 */
package ru.torlerel.app.api.response.api2.passwordrecovery

import com.google.gson.annotations.SerializedName

import ru.torlerel.app.api.response.api2.Base2Response

class RecoverSms2Response: Base2Response() {

    @SerializedName("data")
    var data: RecoverSmsData? = null

    class RecoverSmsData {
        @SerializedName("message")
        val message: String? = null

        @SerializedName("sms_code")
        val sms_code: Boolean? = null

        @SerializedName("status")
        val status: Int? = null
    }
}
