/*
 * Resolves host names for OkHttp by asking Cloudflare's DNS-over-HTTPS JSON endpoint for A records
 * through the supplied client. lookup builds the query URL, runs it synchronously, and parses the
 * JSON into DnsResult with the shared Gson instance. It then turns each type-1 answer's dotted
 * text into an InetAddress. A null name, a non-200 status or a parse failure gives an empty list
 * instead of an error.
 */
package ru.torlerel.app.api.services.retrofit.utils

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.net.InetAddress
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class DnsOverHttps(val client: OkHttpClient): Dns {
    val gson = Gson()

    private class DnsResult(
        @SerializedName("Answer")
        var answer: List<Answer>? = null,
        @SerializedName("Status")
        val status: Int = 1
    ) {
        class Answer(
            @SerializedName("name")
            val name: String = "",
            @SerializedName("data")
            val data: String = "",
            @SerializedName("type")
            val type: Int = 0
        )
    }

    override fun lookup(hostname: String?): MutableList<InetAddress> {
        if (hostname == null) return arrayListOf()

        val url = HttpUrl.Builder()
            .scheme("https")
            .host("cloudflare-dns.com")
            .addPathSegment("dns-query")
            .addQueryParameter("name", hostname)
            .addQueryParameter("type", "A")
            .build()

        val request = Request.Builder()
            .url(url)
            .addHeader("accept", "application/dns-json")
            .build()

        val response = client.newCall(request).execute()

        return if(response.code() == 200) {
            try {
                val result = gson.fromJson(String(response.body()!!.bytes()), DnsResult::class.java)
                result?.answer?.filter { it.type == 1 }?.map {
                    InetAddress.getByAddress(
                        it.data.split(".").map { it.toInt().toByte() }.toByteArray()
                    )
                }?.toMutableList() ?: arrayListOf()
            } catch (ex: Exception) {
                ex.printStackTrace()
                arrayListOf()
            }
        } else arrayListOf()
    }
}
