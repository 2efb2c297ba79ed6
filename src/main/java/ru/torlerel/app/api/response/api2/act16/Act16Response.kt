package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import ru.torlerel.app.api.response.api2.Base2Response

/**
 * The answer to joining the tournament or adding a bet to it; data carries the server's message.
 */
class Act16Response : Base2Response() {
    /**
     * Stays null when the answer carries no data object.
     */
    @SerializedName("data")
    var data: Act16Data? = null

    class Act16Data {
        @SerializedName("message")
        var message: String? = null
    }
}
