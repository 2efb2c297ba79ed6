package ru.torlerel.app.api.response.video

import com.google.gson.annotations.SerializedName

/**
 * The video service's envelope: a code of 0 means the data is usable.
 */
open class BaseVideoResponse {
    /**
     * Stays null when the answer has no code. Null is not 0, so that data is not usable.
     */
    @SerializedName("code")
    var code: Int? = null
}
