/*
 * Gson reads the "data" array into TopItem entries and puts the "User_ID" key into uid.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.util.LinkedList
import ru.torlerel.app.api.response.api2.Base2Response

class Act16ListResponse : Base2Response() {
    @SerializedName("data")
    var data: LinkedList<TopItem>? = null

    class TopItem {

        @SerializedName("id")
        var id: Long? = null

        @SerializedName("kf")
        var kf: Double? = null

        @SerializedName("login")
        var login: String? = null

        @SerializedName("max")
        var max: Double? = null

        @SerializedName("row")
        var row: Int? = null

        @SerializedName("type")
        var type: Int? = null

        @SerializedName("User_ID")
        var uid: String? = null

        @SerializedName("win")
        var win: Int? = null

        /**
         * Two TopItem values are equal when their ids match, whatever their other fields hold, so
         * contains or remove on a list finds an entry by id alone. Two items whose ids are both
         * null also count as equal, and any other object falls back to the identity check of Any.
         */
        override fun equals(other: Any?): Boolean {
            if (other is TopItem) {
                val item = other as TopItem
                return id == item.id
            }
            return super.equals(other)
        }

    }
}
