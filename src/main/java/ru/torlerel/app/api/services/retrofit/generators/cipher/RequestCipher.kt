/*
 * Wraps an outgoing OkHttp request in an encrypted JSON envelope and unwraps the reply.
 * requestCipher takes the interceptor chain and the original request, copies its headers, body,
 * method and path into a RequestObject, and Base64-encodes the headers and body. It serialises the
 * object with Gson, encrypts it with Aes256 and posts it to a random path on the same host. The
 * reply body is decrypted, parsed back into a RequestObject, and its Base64 body becomes the body
 * of the returned response.
 */
package ru.torlerel.app.api.services.retrofit.generators.cipher

import android.util.Base64
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

fun requestCipher(chain: Interceptor.Chain, original: Request): Response {
    val newClient = Request.Builder()
            .url(original.url().newBuilder().encodedPath("/${randomString(4, 14)}").build())
            .also { original.headers().names().forEach(it::removeHeader) }

    val headers = original.headers().names().map {
        it to Base64.encodeToString(original.header(it)?.toByteArray(), Base64.NO_WRAP)
    }.toMap(HashMap())

    // Inside the envelope, this replaces any Content-Type the original request carried.
    headers["Content-Type"] = Base64.encodeToString("application/x-www-form-urlencoded".toByteArray(), Base64.NO_WRAP)

    // The original body is drained into a buffer and read as UTF-8 text; with no body, this yields
    // an empty string.
    val body = Buffer().also { buffer -> original.body()?.writeTo(buffer) }.readUtf8().let { bodyString ->
        Base64.encodeToString(bodyString.toByteArray(), Base64.NO_WRAP)
    }

    val requestObj = RequestObject(
            headers,
            body,
            original.method(),
            original.url().encodedPath()
    )

    val response = chain.proceed(
        newClient.post(
            RequestBody.create(
                MediaType.parse("application/json"),
                Aes256.encript(
                    Gson().toJson(
                        requestObj
                    ).toByteArray()
                )
            )
        ).build()
    )

    // Only the decrypted body is swapped in, so the status code and headers come from the outer
    // response.
    val result = response.body()?.let {
        val decrypted = it.bytes().let { byteResponse ->
            Aes256.decript(byteResponse)
        }

        val res = String(decrypted).let { responseString -> Gson().fromJson(responseString, RequestObject::class.java) }

        return@let response.newBuilder().body(
            ResponseBody.create(
                MediaType.parse("application/json"),
                Base64.decode(res.body, Base64.NO_WRAP)))
            .build()
    }

    return result!!
}

/**
 * Picks a length n with from <= n < to; for example, randomString(4, 14) uses n from 4 to 13.
 */
fun randomString(from: Int, to: Int): String = randomString(from + ((to - from) * Math.random()).toInt())
fun randomString(n: Int): String {
    val sb = StringBuilder(n)
    for (i in 0..n) {
        sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz".get((61 * Math.random()).toInt()))
    }

    return sb.toString()
}
