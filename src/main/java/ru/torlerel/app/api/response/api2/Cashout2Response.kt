/*
 * Reads a cashout reply whose data object fills CashoutData; amount is a BigDecimal so its decimal
 * digits stay exact.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class Cashout2Response : Base2Response() {

    @SerializedName("data")
    var data: CashoutData? = null

    /**
     * Because every parameter has a default, Kotlin emits a no-arg constructor, so keys missing
     * from the JSON stay null.
     */
    data class CashoutData(
            @SerializedName("msg")
            var msg: String? = null,
            @SerializedName("amount")
            var amount: BigDecimal? = null,
            @SerializedName("text_status")
            var text_status: String? = null,
            @SerializedName("stop")
            var stop: Int? = null,
            @SerializedName("status")
            var status: String? = null,
            @SerializedName("hide")
            var hide: Int? = null,
    )

}
