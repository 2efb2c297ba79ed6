/*
 * Gson model of a video response whose "data" object carries one optional URL string.
 */
package ru.torlerel.app.api.response.video

import com.google.gson.annotations.SerializedName

class VideoMatchResponse: BaseVideoResponse() {
    @SerializedName("data")
    var data: UrlData? = null

    class UrlData {
        @SerializedName("url")
        var url: String? = null
    }
}
