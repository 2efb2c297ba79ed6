/*
 * Adds nullable data to the BaseResponse fields, holding an id and a message, each null when
 * absent.
 */
package ru.torlerel.app.api.response

import com.google.gson.annotations.SerializedName

class CpsOutlistStatusResponse : BaseResponse() {

    @SerializedName("data")
    var data: CpsOutlistStatusData? = null

    class CpsOutlistStatusData {
        @SerializedName("id")
        var id: Long? = null

        @SerializedName("message")
        var message: String? = null
    }
}
