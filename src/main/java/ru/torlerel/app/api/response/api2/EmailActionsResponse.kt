/*
 * Reads a reply whose data object fills EmailAction, which inherits codes_sent and email_changed
 * from EmailChangeAction.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName

class EmailActionsResponse : Base2Response() {

    @SerializedName("data")
    var data: EmailAction? = null

    open class EmailChangeAction {

        @SerializedName("codes_sent")
        var codesSent: Int? = null

        @SerializedName("email_changed")
        var emailChanged: Int? = null

    }

    /**
     * code_sent and codes_sent are separate keys; a reply may fill either, and the other stays
     * null.
     */
    class EmailAction : EmailChangeAction() {

        @SerializedName("code_sent")
        var codeSent: Int? = null

        @SerializedName("email")
        var email: String? = null

        @SerializedName("approve")
        var emailApproved: Int? = null

        @SerializedName("email_set")
        var emailSet: Int? = null

    }

}
