/*
 * Builds the casino API client, whose interceptor rewrites each form POST before it is sent. The
 * interceptor copies the original form fields except "dummy" and appends the platform tag and the
 * current session id from TorlerelApi. It then signs the values into an X-TOKEN header, adds auth
 * and cache headers according to build flags, and retries while the server answers 503.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Log

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.net.ssl.X509TrustManager

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.services.retrofit.ICasinoService
import ru.torlerel.app.api.utils.GsonConverter
import ru.torlerel.app.utils.config.ApiConfig

class CasinoServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {

    fun create(api: TorlerelApi, baseurl: String): ICasinoService {
        // OkHttp does not retry connection failures here; only the 503 loop below repeats a
        // request.
        val httpClientBuilder = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(
                        sslSocketFactory,
                        trustManager[0] as X509TrustManager
                )
                .hostnameVerifier(HostVerifier)

        if (BuildConfig.DEV) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            httpClientBuilder.addInterceptor(logging)
        }

        // In DEV builds the logging interceptor added earlier wraps this one, so it logs the
        // unsigned request and only the final response.
        httpClientBuilder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {


                val o = chain.request()
                val formBuilder = FormBody.Builder()
                // hashMap mirrors the form fields for signing; a repeated name keeps only its last
                // value here, while the form keeps every entry.
                val hashMap = HashMap<String, String>()

                try {
                    // A body that is not a FormBody lands in the catch, and the request goes out
                    // with only the added fields; a missing body throws NullPointerException out
                    // of the interceptor.
                    val body = o.body() as FormBody? ?: throw NullPointerException()
                    for (i in 0 until body.size()) {
                        if (body.name(i) != "dummy") {
                            formBuilder.add(body.name(i), body.value(i))
                            hashMap[body.name(i)] = body.value(i)
                        }
                    }
                } catch (cce: ClassCastException) {
                    cce.printStackTrace()
                }

                formBuilder.add("platforma", "ANDBET2")
                hashMap["platforma"] = "ANDBET2"

                val sessionId = api.sessionId
                if (sessionId != null) {
                    formBuilder.add("session", sessionId)
                    hashMap["session"] = sessionId
                }

                val formBody = formBuilder.build()

                // Подпись запроса: значения параметров по отсортированным ключам через ";", затем ключ API, MD5
                val keys = asSortedList(hashMap.keys)
                // For example, keys a, platforma and session with values 1, ANDBET2 and s1 give
                // "1;ANDBET2;s1;" followed by apiKey, before hashing.
                val sb = StringBuilder()
                for (k in keys) {
                    sb.append(hashMap[k])
                    sb.append(";")
                }
                sb.append(apiKey)
                val xToken = md5(sb.toString())

                // The rebuilt form body replaces the original one; a null md5 result throws
                // NullPointerException.
                val builder = o.newBuilder()
                        .post(formBody)
                        .addHeader("X-TOKEN", xToken ?: throw NullPointerException())

                // Доп авторизация для тестовых серверов (через строку запроса, Basic).
                if (!BuildConfig.CUPIS) {
                    // Credentials embedded in the URL are sent only when both the user name and
                    // the password are non-empty.
                    if (o.url().username().isNotEmpty() && o.url().password().isNotEmpty()) {
                        builder.addHeader("Authorization", basicAuth(o.url().username(), o.url().password()))
                    }
                }

                // На стенд staging вводим дополнительный логин/пароль для входа
                if (BuildConfig.STAGING) {
                    // addHeader appends, so on staging this header can sit beside the URL-derived
                    // Authorization header.
                    builder.addHeader("Authorization", basic)
                }

                // A null api.cache throws NullPointerException; a true value marks the request
                // with X-XERPC.
                if (api.cache ?: throw NullPointerException()) {
                    builder.addHeader("X-XERPC", "1")
                    Log.d(TAG, "X-XERPC")
                }

                val newRequest = builder.build()

                if (BuildConfig.DEV) {
                    Log.d(TAG, newRequest.toString())
                } else if (BuildConfig.STAGING) {
                    Log.d(TAG, newRequest.toString())
                }

                // Повтор запроса, пока сервер отвечает 503
                var response: Response? = null
                // Up to six attempts (0..5); the previous response is closed before each retry to
                // release its connection.
                for (i in 0..5) {
                    response?.close()
                    response = chain.proceed(builder.build())
                    if (response.code() != 503) {
                        return response
                    }
                }

                // Reached only after six 503 answers, so the last 503 response is returned;
                // response is non-null because the loop always runs at least once.
                return response!!

            }
        })

        // baseurl is passed on each call, so the same generator can build clients for different
        // hosts.
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverter.createGsonFactory())
                .baseUrl(baseurl)
                .client(httpClientBuilder.build())
                .build()

        return retrofit.create(ICasinoService::class.java)
    }
}
