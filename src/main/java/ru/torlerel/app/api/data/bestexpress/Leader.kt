/*
 * One leader row with an id, a number, a login, a coefficient and the prize as text.
 */
package ru.torlerel.app.api.data.bestexpress

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class Leader {
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("number")
    var number: Int = 0

    @SerializedName("login")
    var login: String
= ""

    /**
     * The JSON key is spelled koef here, while Bet uses coef.
     */
    @SerializedName("koef")
    var koef: BigDecimal
=BigDecimal.ZERO
    @SerializedName("prize")
    var prize: String
= "";
}
