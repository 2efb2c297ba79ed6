/*
 * Gson reads the "data" array into a LinkedList of PeriodInfo, one entry per period with its start
 * and end dates as strings, its sum, its counts and a closed flag.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.util.LinkedList
import ru.torlerel.app.api.response.api2.Base2Response

/**
 * An absent "data" key gives an empty list.
 */
data class Act16ListPeriodResponse(
        @SerializedName("data")
        var data: LinkedList<PeriodInfo> = LinkedList()

) : Base2Response() {

    /**
     * A default on every parameter makes Kotlin emit a no-argument constructor, so Gson builds
     * each entry through it and any key missing from the JSON leaves its field null. is_closed is
     * a nullable Boolean, so a missing flag stays null and can be told apart from an explicit
     * false, and time_s and time_e are read as Long, unlike the Int counts.
     */
    data class PeriodInfo(
            @SerializedName("date_start")
            var date_start: String? = null,

            @SerializedName("date_end")
            var date_end: String? = null,

            @SerializedName("sum")
            var sum: Int? = null,

            @SerializedName("period")
            var period: Int? = null,

            @SerializedName("is_closed")
            var is_closed: Boolean? = null,
            @SerializedName("count_active")
            var count_active: Int? = null,

            @SerializedName("count_all_active")
            var count_all_active: Int? = null,
            @SerializedName("count_wins")
            var count_wins: Int? = null,
            @SerializedName("time_s")
            var time_s: Long? = null,

            @SerializedName("time_e")
            var time_e: Long? = null

    )
}
