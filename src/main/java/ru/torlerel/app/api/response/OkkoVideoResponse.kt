/*
 * Open response that does not extend BaseResponse: a nullable data part with provider and source,
 * and a nullable error part with code and description.
 */
package ru.torlerel.app.api.response

import com.google.gson.annotations.SerializedName

open class OkkoVideoResponse {

    @SerializedName("data")
    var data: OkkoVideoResponse.OkkoVideoData? = null

    @SerializedName("error")
    var error: OkkoVideoResponse.OkkoVideoError? = null

    class OkkoVideoError {
        @SerializedName("code")
        var code: Int? = null

        /**
         * The JSON key description maps to desc.
         */
        @SerializedName("description")
        var desc: String? = null
    }

    class OkkoVideoData {
        @SerializedName("provider")
        var provider: Int? = null

        @SerializedName("source")
        var source: String? = null
    }
}
