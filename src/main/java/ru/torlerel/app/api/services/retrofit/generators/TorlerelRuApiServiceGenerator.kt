/*
 * Builds Retrofit services whose interceptor re-signs JSON requests. It reads the outgoing body,
 * unwraps it from a JSON string and hashes a fixed prefix plus the unwrapped text into X-TOKEN. It
 * then resends the unwrapped text with locale, look and content-type headers.
 */
package ru.torlerel.app.api.services.retrofit.generators

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.utils.config.ApiConfig

class TorlerelRuApiServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {


    fun <S> createRuAPIService(serviceClass: Class<S>, api: TorlerelApi, baseurl: String): S {
        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)

        httpClient.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response? {
                val oldRequest = chain.request()

                // Unwrap the quoted body and drop escape characters before signing it
                val buffer = Buffer()
                oldRequest.body()!!.writeTo(buffer)
                val line: String = buffer.readUtf8()
                // The body must be at least two characters long, or substring throws. For example,
                // the body "{\"a\":1}" becomes {"a":1}. Backslashes inside string values are
                // removed as well.
                val request_body = line.substring(1, line.length - 1).replace("\\", "")
                val password = "API_SALT_PLACEHOLDER" + request_body
                val tokenString = md5(password)
                val builder = oldRequest.newBuilder()
                // The token is computed from exactly the text sent here, so the two must change
                // together.
                builder.post(RequestBody.create(JSON, request_body))
                builder.addHeader("X-TOKEN", tokenString)
                builder.addHeader("X-LOOK", "osh")
                builder.addHeader("X-LOCALE", api.langId.toString())
                builder.addHeader("Content-Type", "application/json")
                val newRequest = builder.build()
                return chain.proceed(newRequest)
            }
        })

        val client = httpClient.build()
        // Retrofit keeps the last baseUrl call, so the baseurl parameter replaces the fixed
        // address set first.
        val retrofit = Retrofit.Builder()
                .baseUrl("http://api.betting.example/apiru/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseurl)
                .client(client)
                .build()
        return retrofit.create(serviceClass)
    }


}
