/*
 * Creates the Retrofit client for API2 JSON calls that must carry the user session. Every request
 * passes through an interceptor that parses the JSON body and adds session, platform and language
 * fields. It then records the URL in Reports and either hands the request to requestCipher or
 * sends it with retries on HTTP 503. The sessionId and langId of the api object are read on each
 * request, so changes to them apply without rebuilding the client.
 */
package ru.torlerel.app.api.services.retrofit.generators

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.net.ssl.X509TrustManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

import retrofit2.Retrofit

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2JsonWithSession
import ru.torlerel.app.api.services.retrofit.generators.cipher.requestCipher
import ru.torlerel.app.api.utils.GsonConverter
import ru.torlerel.app.utils.makeFakeConnections
import ru.torlerel.app.utils.config.ApiConfig
import ru.torlerel.app.utils.reports.Reports

class TorlerelApi2JsonSessionServiceGenerator(apiConfig: ApiConfig, val reports: Reports) :
    BaseServiceGenerator(apiConfig) {

    val gson = Gson()

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a null body gives an empty
     * string, and an IOException gives the text "did not work" instead of being thrown.
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (request != null) {
                request.writeTo(buffer)
                buffer.readUtf8()
            } else {
                ""
            }
        } catch (e: IOException) {
            "did not work"
        }
    }

    fun createAPI2JsonSessionService(api: TorlerelApi, baseurl: String, cipher: Boolean, fake: Boolean):
            ITorlerelAPI2JsonWithSession {
        val builder = OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .sslSocketFactory(sslSocketFactory, trustManager[0] as X509TrustManager)
                .hostnameVerifier(hostVerifier)

        // Body logging is added only in DEV builds and before the session interceptor, so it sees
        // the request before the session fields are added.
        if (BuildConfig.DEV) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(loggingInterceptor)
        }

        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                var request = chain.request()
                val sessionId = api.sessionId ?: ""
                api.login
                val langId = api.langId

                // Each of the three fields is added to the parsed JSON object, replacing any
                // property that already has the same name.
                val jsonObject = gson.fromJson(bodyToString(request.body()), JsonObject::class.java)
                jsonObject.add("session", JsonPrimitive(sessionId))
                jsonObject.add("platforma", JsonPrimitive("ANDBET2"))
                jsonObject.add("lang_id", JsonPrimitive(langId))

                // The new body keeps the original content type and is always sent as a POST.
                val newBody = RequestBody.create(
                    request.body()!!.contentType(), jsonObject.toString()
                )

                val newRequest = request.newBuilder().post(newBody)
                request = newRequest.build()

                Reports.setLastUrl(request.url().toString())
                reports.setLastUrl(request.url().toString())

                if (fake) {
                    val url = request.url().encodedPath()
                    makeFakeConnections(url, apiConfig.fakeConnections)
                }

                // With cipher enabled, sending is handed to requestCipher, and the 503 retry loop
                // below does not run.
                if (cipher)
                    return requestCipher(chain, request)

                // Retry while the server answers 503, except for basket requests
                var response: Response? = null
                // Up to six attempts run, for i from 0 to 5, and each earlier response is closed
                // before the next call. A basket URL returns the first response whatever its code.
                // Any code other than 503 returns at once, and if all six answers are 503, the
                // last one is returned.
                for (i in 0..5) {
                    response?.close()
                    response = chain.proceed(newRequest.build())
                    if (request.url().toString().contains("basket")) {
                        return response
                    }
                    if (response!!.code() != 503) {
                        return response
                    }
                }
                return response!!
            }
        })

        val httpSessionClient = builder.build()
        return Retrofit.Builder()
            .addConverterFactory(GsonConverter.createGsonFactory())
            .baseUrl(baseurl).client(httpSessionClient)
            .build()
            .create(ITorlerelAPI2JsonWithSession::class.java)
    }
}
