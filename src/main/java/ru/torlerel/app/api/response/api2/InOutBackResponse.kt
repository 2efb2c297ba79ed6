/*
 * Gson reads the "data" object into InOutBack, whose one field is the "response" string, or null
 * if that key is absent.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName

class InOutBackResponse : Base2Response() {
    @SerializedName("data")
    var data: InOutBack? = null

    class InOutBack {

        @SerializedName("response")
        var response: String? = null
    }
}
