/*
 * Reads a response whose data field is one integer, exposed as balance.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName

class Balance2Response : Base2Response() {

    @SerializedName("data")
    var balance: Int? = null

}
