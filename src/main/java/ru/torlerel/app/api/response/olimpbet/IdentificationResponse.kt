/*
 * Gson model of an identification result with a success flag, an integer payload and a list of
 * error messages.
 */
package ru.torlerel.app.api.response.olimpbet

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class IdentificationResponse {
    @SerializedName("success")
    var success: Boolean? = false

    @SerializedName("data")
    var data: Int? = null

    @SerializedName("errors")
    var errors: ArrayList<String>? = null
}
