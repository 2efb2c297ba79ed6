/*
 * JSON model of one bet: ids, a coefficient, and text for the match, championship, event and
 * sport.
 */
package ru.torlerel.app.api.data.bestexpress

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class Bet {
    //Ид события
    @SerializedName("id")
    var id: Long = 0
    //Ид спорта
    @SerializedName("sport_id")
    var sport_id: String? = null

    /**
     * BigDecimal keeps the coefficient's decimal digits exact and stays zero when the key is
     * absent.
     */
    @SerializedName("coef")
    var coef: BigDecimal
=BigDecimal.ZERO
    @SerializedName("match")
    var match: String
= ""
    @SerializedName("champ")
    var champ: String
= ""
    @SerializedName("event")
    var event: String
= ""
    @SerializedName("sport")
    var sport: String
= ""
}
