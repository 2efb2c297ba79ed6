/*
 * Gson maps the JSON "data" object onto RulesData, whose nested Act16Summary holds the numeric
 * settings; each field stays null when its key is absent.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import ru.torlerel.app.api.response.api2.Base2Response

class Act16RulesResponse : Base2Response() {
    @SerializedName("data")
    var data: RulesData? = null

    class RulesData {
        /**
         * The JSON key is title, but the property is name.
         */
        @SerializedName("title")
        var name: String? = null

        @SerializedName("sum")
        var sum: Act16Summary? = null

        @SerializedName("text")
        var text: String? = null

        class Act16Summary {
            @SerializedName("fond")
            var fond: String? = null

            @SerializedName("period")
            var period: Int? = null


            /**
             * BigDecimal keeps startsum and step as exact decimals rather than rounding them
             * through Double.
             */
            @SerializedName("startsum")
            var startsum: BigDecimal? = null

            @SerializedName("step")
            var step: BigDecimal? = null

            @SerializedName("winers")
            var winers: Int? = null
        }
    }
}
