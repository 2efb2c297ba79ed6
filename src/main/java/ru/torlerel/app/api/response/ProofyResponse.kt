package ru.torlerel.app.api.response

import com.google.gson.annotations.SerializedName

/**
 * The e-mail check result; mail.status "3" means the address is rejected.
 */
class ProofyResponse {
    /**
     * Stays null when the answer has no mail object.
     */
    @SerializedName("mail")
    var mail: Mail? = null

    class Mail {
        @SerializedName("status")
        var status: String? = null
    }
}
