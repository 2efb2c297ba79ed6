/*
 * Builds Retrofit services whose interceptor leaves the body alone and instead appends platform,
 * language and time-shift query parameters to every URL. It then adds headers that depend on the
 * build flags and either sends the request directly or through requestCipher. It shares the SSL
 * socket factory and host verifier used by the API2 generator. Unlike that generator, it has no
 * timeouts, logging, token or 503 retry.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Log

import java.io.IOException

import javax.net.ssl.X509TrustManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.services.retrofit.generators.cipher.requestCipher
import ru.torlerel.app.utils.config.ApiConfig

class TorlerelServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {


    fun <S> createService(serviceClass: Class<S>, api: TorlerelApi, baseurl: String, cipher: Boolean): S {
        val httpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
        httpClient.sslSocketFactory(sslSocketFactory, trustManager[0] as X509TrustManager)
            .hostnameVerifier(hostVerifier)
        httpClient.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response? {
                val oldRequest = chain.request()

                // Example: .../events?id=7 becomes
                // .../events?id=7&platforma=androidv1&lang_id=<langId>&time_shift=-360.
                // addQueryParameter appends even when a parameter of the same name is already
                // present.
                val url = oldRequest
                    .url()
                    .newBuilder()
                    .addQueryParameter("platforma", "androidv1")
                    .addQueryParameter("lang_id", api.langId.toString())
                    .addQueryParameter("time_shift", "-360")
                    .build()


                val builder = oldRequest.newBuilder().url(url)

                if (BuildConfig.CUPIS) {
                    builder.addHeader("X-CUPIS", "1")
                }
                // The staging header is added first, and addHeader appends, so a staging request
                // whose URL carries credentials ends up with two Authorization headers.
                if (BuildConfig.STAGING) {
                    builder.addHeader("Authorization", basic)
                }

                // URL credentials become Basic auth only when both username and password are
                // non-empty and the build is not CUPIS.
                if (!BuildConfig.CUPIS && oldRequest.url()
                        .username().isNotEmpty() && oldRequest.url()
                        .password().isNotEmpty()
                ) {
                    builder.addHeader(
                        "Authorization",
                        basicAuth(oldRequest.url().username(), oldRequest.url().password())
                    )
                }
                val newRequest = builder.build()
                if (BuildConfig.DEV) {
                    Log.d(TAG, newRequest.toString())
                } else if (BuildConfig.STAGING) {
                    Log.d(TAG, newRequest.toString())
                }
                // With cipher set, requestCipher gets the chain and the rewritten request, and its
                // result is returned as is.
                if (cipher)
                    return requestCipher(chain, newRequest)
                else
                    return chain.proceed(newRequest)
            }
        })
        val client = httpClient.build()
        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseurl)
            .client(client)
            .build()
        return retrofit.create(serviceClass)
    }


}
