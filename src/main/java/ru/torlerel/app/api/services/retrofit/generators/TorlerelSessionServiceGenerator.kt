/*
 * Creates Retrofit services for the session API, whose OkHttp client adds session query parameters
 * and headers to every request through one interceptor. The interceptor reads session id, login,
 * language and country from the given TorlerelApi at request time, so later changes apply without
 * rebuilding the service. Basket save requests pass through a map kept by the generator that
 * remembers the last token per coefficient id and aborts close repeats.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Log

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import java.io.IOException
import javax.net.ssl.X509TrustManager

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.services.retrofit.generators.cipher.requestCipher
import ru.torlerel.app.utils.config.ApiConfig

class TorlerelSessionServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {

    /**
     * Maps coefs_ids to the last basket token stored for it; it lives as long as this generator,
     * so every service it creates shares these entries.
     */
    private val sBasketRequests = HashMap<String, String>()

    /**
     * When cipher is true the finished request is handed to requestCipher instead of going
     * straight down the chain.
     */
    fun <S> createSessionService(serviceClass: Class<S>, api: TorlerelApi, baseurl: String, cipher: Boolean): S {
        val httpClient = OkHttpClient
                .Builder()
                .retryOnConnectionFailure(false)
                .sslSocketFactory(sslSocketFactory, getTrustManager()[0] as X509TrustManager)
                .hostnameVerifier(hostVerifier)
        httpClient.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response? {
                val request = chain.request()
                val url = request.url()
                val sessionId = api.sessionId
                val login = api.login
                // The parameters are appended, not replaced, so a request that already has one of
                // them carries it twice.
                val newUrl = url.newBuilder()
                        .addQueryParameter("platforma", "androidv1")
                        .addQueryParameter("sessionid", sessionId)
                        .addQueryParameter("lang_id", "" + api.langId)
                        .addQueryParameter("time_shift", "-360")
                        .build()

                // The check runs only for a basket save with both coefs_ids and token present,
                // which is what makes the !! calls below non-null.
                if (newUrl.queryParameter("action") == "basket" &&
                        newUrl.queryParameter("save") == "1" &&
                        newUrl.queryParameter("coefs_ids") != null &&
                        newUrl.queryParameter("token") != null) {
                    val coefId = newUrl.queryParameter("coefs_ids")!!
                    val basketToken = newUrl.queryParameter("token")!!
                    if (sBasketRequests.containsKey(coefId)) {
                        Log.d(tag,"BASKET CONTAINS $basketToken")
                        val saved = sBasketRequests[coefId]
                        try {
                            // Example: saved 5000 and new 5600 give a delta of 600, so the call is
                            // aborted; a next token 6500 is then measured against 5600, not 5000,
                            // and is aborted too. A smaller, older token gives a negative delta
                            // and is also dropped.
                            val savedToken = java.lang.Long.parseLong(saved)
                            val basketLong = basketToken.toLong()
                            Log.d(tag,"BASKET CONTAINS DELTA $basketToken ${(basketLong - savedToken)}")
                            // Drop a repeated save of the same basket sent within 1000 of the previous token
                            if (basketLong - savedToken < 1000) {
                                // Storing the dropped token moves the point that later tokens are
                                // measured against.
                                sBasketRequests[coefId] = basketToken
                                Log.d(tag,"BASKET CONTAINS NULL $basketToken")
                                // An IOException from the interceptor fails this call for its
                                // caller, and the request is never sent.
                                throw IOException("Repeated basket save request dropped")
                            }
                        } catch (ex: NumberFormatException) {}
                        Log.d(tag,"BASKET CONTAINS SEND $basketToken")
                        sBasketRequests[coefId] = basketToken
                    } else {
                        sBasketRequests[coefId] = basketToken
                        Log.d(tag,"BASKET PUT $basketToken")
                    }
                    Log.d(tag,"BASKET SAVE ${newUrl.queryParameter("token")!!}")
                }

                val requestBuilder = request.newBuilder()
                        .url(newUrl)
                // The country header is added only for account_in and account_out actions, and
                // only when a country is set.
                if (newUrl.queryParameter("action") == "account_in" ||
                        newUrl.queryParameter("action") == "account_out") {
                    val country: String? = api.country
                    if (country != null) {
                        requestBuilder.addHeader("X-Torlerel", country)
                    }
                }
                if (login != null) {
                    requestBuilder.addHeader("X-GUID", login)
                }
                if (BuildConfig.CUPIS) {
                    requestBuilder.addHeader("X-CUPIS", "1")
                }
                if (BuildConfig.STAGING) {
                    requestBuilder.addHeader("Authorization", basic)
                }
                // Credentials come from the URL's user info; addHeader does not replace, so a
                // STAGING build may send this Authorization header next to the one above.
                if (!BuildConfig.CUPIS &&
                        request.url().username().isNotEmpty() &&
                        request.url().password().isNotEmpty()) {
                    requestBuilder.addHeader("Authorization", basicAuth(request.url().username(), request.url().password()))
                }
                val build = requestBuilder.build()
                if (BuildConfig.DEV || BuildConfig.STAGING) {
                    Log.d(tag, build.toString())
                }
                return if (cipher) {
                    requestCipher(chain, build)
                } else chain.proceed(build)

            }
        })
        val client = httpClient
                .build()
        // Bodies here use a plain GsonConverterFactory rather than the app's GsonConverter.
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseurl)
                .client(client)
                .build()

        return retrofit.create(serviceClass)
    }

}
