/*
 * Gson maps the JSON "data" array onto Message entries, whose numeric fields default to zero.
 */
package ru.torlerel.app.api.response.api2.messages

import com.google.gson.annotations.SerializedName

import ru.torlerel.app.api.response.api2.Base2Response

class MessageResponse : Base2Response() {
    @SerializedName("data")
    val data: ArrayList<Message>? = null

    class Message {
        @SerializedName("add_date")
        val add_date: Long = 0

        @SerializedName("id")
        val id: Long = 0

        @SerializedName("id_msg")
        val id_msg: Long = 0

        @SerializedName("status")
        val status: Int = 0

        /**
         * If the JSON lacks the key, Gson never sets text, and reading it throws
         * UninitializedPropertyAccessException.
         */
        @SerializedName("text")
        lateinit var text: String

        @SerializedName("type")
        val type: Int = 0
    }
}
