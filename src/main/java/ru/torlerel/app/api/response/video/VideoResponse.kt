/*
 * Gson model of a video response whose "data" object maps string keys to integers.
 */
package ru.torlerel.app.api.response.video

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class VideoResponse: BaseVideoResponse() {
    @SerializedName("data")
    internal var data: HashMap<String, Int>? = null
}
