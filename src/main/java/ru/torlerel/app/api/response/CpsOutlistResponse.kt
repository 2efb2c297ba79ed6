/*
 * Adds a nullable list of CpsOutlistItem records to the BaseResponse fields.
 */
package ru.torlerel.app.api.response

import com.google.gson.annotations.SerializedName

class CpsOutlistResponse : BaseResponse() {

    @SerializedName("data")
    var data: ArrayList<CpsOutlistItem>? = null

    /**
     * All parameters have defaults, so a no-argument constructor exists; isResendSmsNeeded has no
     * SerializedName, so it maps by its own name and defaults to false.
     */
    data class CpsOutlistItem(
            var isResendSmsNeeded: Boolean = false,
            @SerializedName("id") var id: Long? = null,
            @SerializedName("uid") var uid: Long? = null,
            @SerializedName("sum") var sum: Long? = null,
            @SerializedName("type") var type: String? = null,
            @SerializedName("ref") var ref: Long? = null,
            @SerializedName("date") var date: String? = null)
}
