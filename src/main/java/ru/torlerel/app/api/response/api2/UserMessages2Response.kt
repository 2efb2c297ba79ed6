/*
 * Gson parses the "data" array into UserMessage entries, which are Serializable. When a key is
 * absent, add_date, id, id_msg and type stay 0 and the nullable fields stay null.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserMessages2Response : Base2Response() {
    @SerializedName("data")
    var data: ArrayList<UserMessage>? = null

    class UserMessage : Serializable {

        @SerializedName("add_date")
        var add_date: Long = 0L

        @SerializedName("id")
        var id: Int = 0

        @SerializedName("id_msg")
        var id_msg: Int= 0

        @SerializedName("param")
        var param: Int? = null

        @SerializedName("status")
        var status: Int? = null

        @SerializedName("text")
        var text: String? = null

        @SerializedName("type")
        var type: Int = 0

        /**
         * This field has no annotation, so Gson matches it by its field name, and it stays false
         * when that key is absent.
         */
        var unreaded = false
    }
}
