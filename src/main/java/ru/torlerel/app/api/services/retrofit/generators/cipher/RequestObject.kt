/*
 * Gson envelope that requestCipher encrypts in both directions: headers and body hold Base64 text,
 * while method and url hold the original method and path.
 */
package ru.torlerel.app.api.services.retrofit.generators.cipher

import com.google.gson.annotations.SerializedName

internal class RequestObject(
    @SerializedName("headers")
    val headers: HashMap<String, String>,
    @SerializedName("body")
    val body: String,
    @SerializedName("method")
    val method: String,
    @SerializedName("url")
    val url: String
)
