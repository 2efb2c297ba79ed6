/*
 * Builds Retrofit services whose OkHttp client rewrites every POST form before sending it. The
 * client drops "dummy" fields, appends platform and language fields, signs the result with an MD5
 * X-TOKEN header and adds headers that depend on the build flags. createAPI2Service sets timeouts,
 * the shared SSL settings and optional body logging, installs one interceptor that does the
 * rewriting, then binds the client to a Gson-based Retrofit. The interceptor fills two structures,
 * the new FormBody and mapPostReq. They must hold the same name-value pairs, because the body is
 * what gets sent and the map is what gets signed.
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
import ru.torlerel.app.api.services.retrofit.generators.cipher.requestCipher
import ru.torlerel.app.api.utils.GsonConverter
import ru.torlerel.app.utils.makeFakeConnections
import ru.torlerel.app.utils.config.ApiConfig
import ru.torlerel.app.utils.reports.Reports

class TorlerelApi2ServiceGenerator(apiConfig: ApiConfig, val reports: Reports) : BaseServiceGenerator(apiConfig) {


    fun <S> createAPI2Service(serviceClass: Class<S>, api: TorlerelApi, baseurl: String, cipher: Boolean, fake: Boolean): S {
        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
        // trustManager must hold an X509TrustManager at index 0, or this cast throws.
        httpClient.sslSocketFactory(sslSocketFactory, trustManager[0] as X509TrustManager)
                .hostnameVerifier(hostVerifier)
        // The logging interceptor is added before the signing one, so in DEV builds it logs the
        // request as the app built it, dummy fields included.
        if (BuildConfig.DEV) {
            httpClient.addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
        }
        httpClient.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response? {
                val oldRequest = chain.request()

                val params = FormBody.Builder()
                var mapPostReq = HashMap<String, String>()
                try {
                    //clean with clonning
                    val formBodyString: FormBody = (oldRequest.body() as FormBody?)!!
                    // If the body is not a FormBody, the cast fails and the exception is only
                    // printed. The request then goes out with just the appended fields.
                    for (i in 0 until formBodyString.size()) {
                        // This is needed for clean post request
                        if (formBodyString.name(i) != "dummy") {
                            params.add(formBodyString.name(i), formBodyString.value(i))
                            mapPostReq.put(formBodyString.name(i), formBodyString.value(i))
                        }
                    }
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

                // Capcha requests skip both extra fields, so those fields are neither sent nor
                // signed.
                if (!oldRequest.url().toString().endsWith("api/user/capcha")) {
                    params.add("platforma", "ANDBET2")
                    params.add("lang_id", api.langId.toString())
                }

                val formBody: FormBody = params.build()




                if (!oldRequest.url().toString().endsWith("api/user/capcha")) {
                    mapPostReq["platforma"] = "ANDBET2"
                    mapPostReq["lang_id"] = api.langId.toString()
                }

                // Token: md5 of the parameter values sorted by name, joined with ';', followed by the api key
                val sortedPostRequest = asSortedList(mapPostReq.keys)
                // Example: fields b=2 and a=1 on a non-capcha URL sort as a, b, lang_id,
                // platforma, so the signed text is "1;2;<langId>;ANDBET2;" followed by apiKey.
                val buff = StringBuilder()
                for (key in sortedPostRequest) {
                    buff.append(mapPostReq[key]).append(";")
                }
                buff.append(apiKey)


                val tokenString = md5(buff.toString())
                val builder = oldRequest.newBuilder()
                builder.post(formBody)
                // The header is set on builder, which the retry loop rebuilds, so every attempt
                // carries the same token.
                builder.addHeader("X-TOKEN", tokenString!!)


                if (BuildConfig.CUPIS) {
                    builder.addHeader("X-CUPIS", "1")
                }

                // addHeader appends, so a STAGING build whose URL carries credentials sends two
                // Authorization headers.
                if (!BuildConfig.CUPIS && oldRequest.url().username().isNotEmpty() && oldRequest.url().password().isNotEmpty()) {
                    builder.addHeader("Authorization", basicAuth(oldRequest.url().username(), oldRequest.url().password()))
                }
                if (BuildConfig.STAGING) {
                    builder.addHeader("Authorization", basic)
                }

                if (api.cache!!) {
                    builder.addHeader("X-XERPC", "1")
                    Log.d(TAG, "X-XERPC");
                }

                val newRequest = builder.build()
                if (BuildConfig.DEV) {
                    Log.d(TAG, newRequest.toString())
                } else if (BuildConfig.STAGING) {
                    Log.d(TAG, newRequest.toString())
                }
                // The original URL is recorded, on both the Reports class and the reports
                // instance.
                Reports.setLastUrl(oldRequest.url().toString())
                reports.setLastUrl(oldRequest.url().toString())
                if (fake) {
                    val path = oldRequest.url().encodedPath()
                    makeFakeConnections(path, apiConfig.fakeConnections)
                }

                // The cipher path sends the signed request once, with no 503 retry.
                if (cipher)
                    return requestCipher(chain, newRequest)
                else {
                    // Retry while the server answers 503
                    var count = 0
                    val maxTries = 5
                    var response: Response? = null
                    // count runs from 0 to 5, so there are up to six attempts. Each earlier
                    // response is closed before the next proceed, and if all six attempts answer
                    // 503, that last 503 response is returned.
                    while (count <= maxTries) {
                        response?.close()
                        response = chain.proceed(builder.build())
                        if (response.code() != 503) {
                            break
                        }
                        count++
                    }
                    return response
                }
            }
        })
        val client = httpClient.build()
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverter.createGsonFactory())
                .baseUrl(baseurl)
                .client(client)
                .build()
        return retrofit.create(serviceClass)
    }


}
