/*
 * A place number plus a list of PlaceBet entries, each with a nullable id and a summed
 * coefficient.
 */
package ru.torlerel.app.api.data.bestexpress

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class MyPlace {
    @SerializedName("place")
    var place: Int = 0
    /**
     * Starts as an empty list, not null, when the key is absent.
     */
    @SerializedName("bets")
    var bets: ArrayList<PlaceBet>
        = ArrayList<PlaceBet>()

    class PlaceBet {
        @SerializedName("id")
        var id: Long? = null
        @SerializedName("sum_coef")
        var sum_coef: BigDecimal
=BigDecimal.ZERO
    }
}
