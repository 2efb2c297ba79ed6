/*
 * Describes the JSON reply of an auth call for Gson: the top-level data key fills an AuthDetail,
 * whose fields come from BaseAuthDetail plus a bonuses list. AuthDetailNew shares every base field
 * but reads bonuses as a map keyed by string, so the caller picks the class that matches the
 * payload's shape. Nested AuthAction, AuthBonusItem and AuthInfo objects are filled from the
 * arrays, map values and info object inside that payload.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

class Auth2Response : Base2Response() {

    /**
     * lateinit: reading it before Gson has set it, or when the reply had no data key, throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("data")
    lateinit var data: AuthDetail

    /**
     * Open so both detail variants share these keys; Gson also reads superclass fields, so each
     * key here is filled in either subclass.
     */
    open class BaseAuthDetail {

        @SerializedName("a")
        var a: Int? = null

        @SerializedName("accept_txt")
        var accept_txt: String? = null

        @SerializedName("action")
        var actions: ArrayList<AuthAction>? = null

        /**
         * Amounts use BigDecimal so JSON numbers keep their exact decimal digits, with no double
         * rounding.
         */
        @SerializedName("b")
        var b: BigDecimal? = null

        @SerializedName("b2")
        var b2: BigDecimal? = null

        @SerializedName("b3")
        var b3: BigDecimal? = null

        @SerializedName("b4")
        var b4: BigDecimal? = null

        @SerializedName("cntr")
        var cntr: String? = null

        @SerializedName("cps")
        var cps: String? = null

        @SerializedName("cs")
        var cs: String? = null

        @SerializedName("cur")
        var cur: String? = null

        @SerializedName("curid")
        var curid: Int? = null

        @SerializedName("decimals")
        var decimals: Int? = null

        @SerializedName("e")
        var e: String? = null

        @SerializedName("email_approve")
        var emailApprove: Int? = null

        @SerializedName("fn")
        var fn: String? = null

        @SerializedName("info")
        var info: AuthInfo? = null

        /**
         * A nullable Boolean keeps an absent key distinct from false.
         */
        @SerializedName("pd_activation_need")
        var isActivationNeed: Boolean? = null

        @SerializedName("l")
        var l: String? = null

        @SerializedName("ln")
        var ln: String? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("stat_pr")
        var priorityStatus: String? = null

        @SerializedName("s")
        var s: BigDecimal? = null

        @SerializedName("session")
        var session: String? = null

        @SerializedName("t")
        var t: String? = null

        @SerializedName("v1")
        var v1: BigDecimal? = null

        @SerializedName("v2")
        var v2: BigDecimal? = null

        @SerializedName("v3")
        var v3: BigDecimal? = null

        @SerializedName("v4")
        var v4: BigDecimal? = null

        @SerializedName("vip")
        var vip: Int? = null

    }

    /**
     * Reads the same bonuses key as AuthDetailNew, but as a JSON array; an object there makes Gson
     * fail with a type mismatch.
     */
    class AuthDetail : BaseAuthDetail() {

        /**
         * Старое
         */
        @SerializedName("bonuses")
        var bonuses: ArrayList<AuthBonusItem>? = null

    }

    class AuthDetailNew : BaseAuthDetail() {

        /**
         * Новое
         */
        @SerializedName("bonuses")
        var bonuses: HashMap<String, AuthBonusItem>? = null

    }

    inner class AuthAction {

        @SerializedName("action")
        var action: String? = null

        @SerializedName("data")
        var data: String? = null

        @SerializedName("status")
        var status: Int? = null

    }

    inner class AuthBonusItem : Serializable {

        @SerializedName("bonus_id")
        var bonus_id: Int? = null

        @SerializedName("domain")
        var domain: String? = null

        @SerializedName("min_koef")
        var min_koef: BigDecimal? = null

        /**
         * Gson maps by the annotation key, so the property name has no effect on parsing.
         */
        @SerializedName("min_koef_cnt")
        var min_moef_cnt: Int? = null

        @SerializedName("summ")
        var summ: BigDecimal? = null

        @SerializedName("title")
        var title: String? = null

    }

    class AuthInfo {

        @SerializedName("message")
        var message: String? = null

        @SerializedName("type")
        var type: String? = null

        companion object {

            /**
             * Values that type is compared against; const val inlines them at each use.
             */
            const val text = "text"

            const val block = "block"

        }

    }

}
