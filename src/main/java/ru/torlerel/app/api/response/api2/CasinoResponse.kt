/*
 * Reads a reply whose data object carries a single nullable url string.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName

class CasinoResponse : Base2Response() {

    @SerializedName("data")
    var data: CasinoData? = null

    data class CasinoData(
        @SerializedName("url")
        val url: String? = null,
    )

}
