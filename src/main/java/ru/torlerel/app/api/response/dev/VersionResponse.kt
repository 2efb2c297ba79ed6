/*
 * Gson model of a version-check response that returns a status flag and, under "data", the latest
 * version, an API URL, a bundle id and a list of campaign settings. Every field is optional and
 * falls back to null or false when its key is missing.
 */
package ru.torlerel.app.api.response.dev

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class VersionResponse {

    @SerializedName("status")
    var status: Boolean? = false

    @SerializedName("data")
    var data: VersionData? = null

    class VersionData {
        @SerializedName("last_version")
        var last_version: String? = null

        @SerializedName("api_url")
        var api_url: String? = null

        @SerializedName("bundle_id")
        var bundle_id: String? = null

        /**
         * The JSON key contains a dot, so the Kotlin name differs from it, and the mapping rests
         * only on this annotation.
         */
        @SerializedName("action_1.6")
        var action_16: ArrayList<Action16>? = null
    }

    class Action16 {
        /**
         * Numeric-looking values such as duration, prize fund and prize places come as strings, so
         * callers must parse them.
         */
        @SerializedName("round_duration")
        var round_duration: String? = null

        @SerializedName("country_codes")
        var country_codes: ArrayList<String>? = null

        @SerializedName("prize_fund")
        var prize_fund: String? = null

        @SerializedName("message")
        var message: String? = null

        /**
         * Stays false when the key is absent.
         */
        @SerializedName("active")
        var active: Boolean = false

        @SerializedName("banner_image")
        var banner_image: String? = null

        @SerializedName("count_prize_places")
        var count_prize_places: String? = null

        @SerializedName("currency")
        var currency: String? = null
    }
}
