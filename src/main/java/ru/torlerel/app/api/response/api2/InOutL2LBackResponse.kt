/*
 * Gson reads the "data" object into InOutL2LBack, taking the integer "pages" and the strings
 * "result" and "text", and any absent key leaves its field null.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName

class InOutL2LBackResponse : Base2Response() {
    @SerializedName("data")
    var data: InOutL2LBack? = null

    class InOutL2LBack {

        @SerializedName("pages")
        var pages: Int? = null

        @SerializedName("result")
        var result: String? = null

        @SerializedName("text")
        var text: String? = null
    }
}
