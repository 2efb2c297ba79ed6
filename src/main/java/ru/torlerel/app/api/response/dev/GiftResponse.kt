/*
 * Gson model of a response that nests an optional promocode string inside "data".
 */
package ru.torlerel.app.api.response.dev

import com.google.gson.annotations.SerializedName

class GiftResponse {
    @SerializedName("data")
    var data: GiftData? = null

    class GiftData {
        @SerializedName("promocode")
        var promocode: String? = null
    }
}
