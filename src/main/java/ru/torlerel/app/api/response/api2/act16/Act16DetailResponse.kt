/*
 * Gson reads the "data" array into a LinkedList of LadderItem, each with a "kef" number, a name, a
 * period and a status string, and absent keys leave fields null.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.util.LinkedList
import ru.torlerel.app.api.response.api2.Base2Response

class Act16DetailResponse : Base2Response() {
    @SerializedName("data")
    var data: LinkedList<LadderItem>? = null

    class LadderItem {

        @SerializedName("kef")
        var kef: Double? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("period")
        var period: Int? = null

        @SerializedName("status")
        var status: String? = null
    }
}
