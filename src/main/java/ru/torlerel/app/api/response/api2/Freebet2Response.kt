/*
 * Gson fills data from the "data" key with a FreebetData, and each of its fields stays null when
 * its key is absent.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class Freebet2Response : Base2Response() {
    @SerializedName("data")
    var data: FreebetData? = null


    /**
     * Every parameter has a default, so Kotlin gives this class a no-argument constructor that
     * Gson can use, and the BigDecimal fields keep amounts as exact decimals.
     */
    data class FreebetData(

            @SerializedName("bonus5_action_id")
            var bonus5_action_id: Int? = null,

            @SerializedName("total_bonus5")
            var total_bonus5: BigDecimal? = null,

            @SerializedName("bonus5_min_koef")
            var bonus5_min_koef: BigDecimal? = null,

            @SerializedName("bonus5_match_id")
            var bonus5_match_id: Long? = null,

            @SerializedName("PromoCode")
            var PromoCode: String? = null,

            @SerializedName("action_type")
            var action_type: Int? = null

    )
}
