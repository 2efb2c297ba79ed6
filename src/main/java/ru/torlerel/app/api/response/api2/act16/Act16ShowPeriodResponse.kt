/*
 * Gson maps the JSON "data" array into a LinkedList of PeriodData entries.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName

import java.util.LinkedList

import ru.torlerel.app.api.response.api2.Base2Response

/**
 * The generated equals and hashCode compare only data and ignore fields from Base2Response; data
 * starts as an empty list when the key is absent.
 */
data class Act16ShowPeriodResponse(
    @SerializedName("data")
    var data: LinkedList<PeriodData> = LinkedList()

) : Base2Response() {

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor.
     */
    data class PeriodData(
        @SerializedName("period")
        var period: Int? = null,
        @SerializedName("id")
        var id: Long? = null,
        @SerializedName("win")
        var win: Int? = null,
        @SerializedName("kf")
        var kf: Double? = null,
        @SerializedName("login")
        var login: String? = null
    )
}
