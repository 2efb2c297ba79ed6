/*
 * Builds Retrofit services whose OkHttp client rewrites every outgoing request into a signed form
 * POST. The interceptor copies the original form fields, except any named dummy, and adds the
 * session, platform, language and, for most endpoints, time_shift. It mirrors those fields in a
 * map, signs them into an X-TOKEN header and adds the other headers. It then sends the request
 * through the cipher path or a 503 retry loop. TLS settings, the API key and the md5 and
 * basic-auth helpers come from BaseServiceGenerator.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Log

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.net.ssl.X509TrustManager

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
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

/**
 * The apiConfig argument goes to the base class, and the interceptor also reads its
 * fakeConnections. Reports gets the last requested URL on every call.
 */
class TorlerelApi2SessionServiceGenerator(apiConfig: ApiConfig, val reports: Reports)
    : BaseServiceGenerator(apiConfig) {

    /**
     * Each call builds a fresh client and Retrofit instance. The interceptor captures api, cipher
     * and fake, so session and language changes on api are read again on each request.
     */
    fun <S> createAPI2SessionService(serviceClass: Class<S>,
                                     api: TorlerelApi,
                                     baseurl: String,
                                     cipher: Boolean,
                                     fake: Boolean): S {


        // OkHttp's own connection-failure retry is switched off, so the only retrying is the 503
        // loop in the interceptor.
        val tbuilder = OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
        tbuilder.retryOnConnectionFailure(false)

        // The socket factory, trust manager array and host verifier are fields inherited from
        // BaseServiceGenerator.
        val builder = tbuilder
                .sslSocketFactory(sslSocketFactory, trustManager[0] as X509TrustManager)
                .hostnameVerifier(hostVerifier)

        // This logger is added before the signing interceptor, so it logs the request as the
        // caller built it, before session fields and headers are added, and it logs the final
        // response.
        if (BuildConfig.DEV) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(interceptor)
        }

        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()

                var sid = api?.sessionId
                val guid = api?.login

                // A missing session becomes an empty string, so the session field and its slot in
                // the token are always present.
                if (sid == null) sid = ""
                val newBuilder = FormBody.Builder()


                // The map must hold exactly the fields placed in the form. The token is computed
                // only from the map, so any field added to newBuilder without a matching map entry
                // goes unsigned.
                val map = HashMap<String, String>()

                try {
                    // A body that is not a FormBody throws ClassCastException, which is caught, so
                    // its fields are dropped and only the added fields are sent.
                    val oldBody = request.body() as FormBody?
                    for (i in 0 until oldBody!!.size()) {
                        // Fields named dummy are removed from both the form and the token.
                        if (oldBody.name(i) != "dummy") {
                            newBuilder.add(oldBody.name(i), oldBody.value(i))
                            map[oldBody.name(i)] = oldBody.value(i)
                        }
                    }
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

                // Only the balance endpoint names the session field sess. Every other endpoint
                // gets session, and the map below makes the same choice.
                if (request.url().toString().endsWith("api/user/balance"))
                    newBuilder.add("sess", sid)
                else
                    newBuilder.add("session", sid)
                newBuilder.add("platforma", "ANDBET2")
                newBuilder.add("lang_id", "" + api!!.langId)


                // time_shift is sent to every endpoint except these
                if (!request.url().toString().endsWith("api/user/info")
                        && !request.url().toString().endsWith("api/toto/check")
                        && !request.url().toString().endsWith("api/favorites")
                        && !request.url().toString().endsWith("api/favorites/add")
                        && !request.url().toString().endsWith("api/favorites/delete")
                        && !request.url().toString().endsWith("api/user/useredit")
                        && !request.url().toString().endsWith("api/user/useredit/settings")
                        && !request.url().toString().endsWith("api/user/messages")
                        && !request.url().toString().endsWith("api/user/messages/count")
                        && !request.url().toString().endsWith("api/user/messages/read")
                        && !request.url().toString().endsWith("api/user/passchange")
                        && !request.url().toString().endsWith("api/sports")
                        && !request.url().toString().endsWith("api/champs")
                        && !request.url().toString().endsWith("api/user/settoken")
                        && !request.url().toString().endsWith("api/actions/act16/join")
                        && !request.url().toString().endsWith("api/actions/act16/add")
                        && !request.url().toString().endsWith("api/getbetgames")
                        && !request.url().toString().endsWith("api/user/pd_referralcode")
                        && !request.url().toString().endsWith("api/user/cashout")
                        && !request.url().toString().endsWith("api/user/accept/")
                        && !request.url().toString().endsWith("api/user/balance")
                        && !request.url().toString().endsWith("api/actions/regpromocodes")
                        && !request.url().toString().endsWith("api/user/email/verify")
                        && !request.url().toString().endsWith("api/user/email/set")
                        && !request.url().toString().endsWith("api/user/email/change")
                        && !request.url().toString().endsWith("api/user/inout/back/")
                        && !request.url().toString().endsWith("api/user/inout/ltolback/")
                )
                    // Endpoints are matched by URL suffix, so a query string or a different
                    // trailing slash defeats the match. The list below must stay the same as this
                    // one, or form and token will disagree about time_shift.
                    newBuilder.add("time_shift", "0")


                val formBody = newBuilder.build()


                if (request.url().toString().endsWith("api/user/balance"))
                    map["sess"] = sid
                else
                    map["session"] = sid
                map["platforma"] = "ANDBET2"
                map["lang_id"] = "" + api.langId

                // Same exclusion test as above, applied to the map used for the token.
                if (!request.url().toString().endsWith("api/user/info")
                        && !request.url().toString().endsWith("api/toto/check")
                        && !request.url().toString().endsWith("api/favorites")
                        && !request.url().toString().endsWith("api/favorites/add")
                        && !request.url().toString().endsWith("api/favorites/delete")
                        && !request.url().toString().endsWith("api/user/useredit")
                        && !request.url().toString().endsWith("api/user/useredit/settings")
                        && !request.url().toString().endsWith("api/user/messages")
                        && !request.url().toString().endsWith("api/user/messages/count")
                        && !request.url().toString().endsWith("api/user/messages/read")
                        && !request.url().toString().endsWith("api/user/passchange")
                        && !request.url().toString().endsWith("api/sports")
                        && !request.url().toString().endsWith("api/champs")
                        && !request.url().toString().endsWith("api/user/settoken")
                        && !request.url().toString().endsWith("api/actions/act16/join")
                        && !request.url().toString().endsWith("api/actions/act16/add")
                        && !request.url().toString().endsWith("api/getbetgames")
                        && !request.url().toString().endsWith("api/user/pd_referralcode")
                        && !request.url().toString().endsWith("api/user/cashout")
                        && !request.url().toString().endsWith("api/user/accept/")
                        && !request.url().toString().endsWith("api/actions/regpromocodes")
                        && !request.url().toString().endsWith("api/user/balance")
                        && !request.url().toString().endsWith("api/actions/regpromocodes")
                        && !request.url().toString().endsWith("api/user/email/verify")
                        && !request.url().toString().endsWith("api/user/email/set")
                        && !request.url().toString().endsWith("api/user/email/change")
                        && !request.url().toString().endsWith("api/user/inout/back/")
                        && !request.url().toString().endsWith("api/user/inout/ltolback/")
                )
                    map["time_shift"] = "0"


                // In dev and staging builds every signed field is logged, session included.
                if (BuildConfig.DEV || BuildConfig.STAGING) {
                    val keys = map.keys
                    for (k in keys)
                        Log.d(TAG, k + ":" + map[k])
                }

                // token: md5 of the values sorted by key, joined with ';', followed by the api key
                val encode = StringBuilder()
                // For example, lang_id=1, platforma=ANDBET2 and session=abc give "1;ANDBET2;abc;"
                // followed by apiKey, which is then passed to md5.
                for (k in asSortedList(map.keys)) {
                    encode.append(map[k])
                    encode.append(";")
                }
                encode.append(apiKey)
                val md5string = md5(encode.toString())


                // post() replaces the original body and forces the method to POST, whatever method
                // the service declared.
                val newRequest = request.newBuilder().post(formBody)

                // X-GUID is sent only when api has a login.
                if (guid != null)
                    newRequest.addHeader("X-GUID", guid)

                newRequest.addHeader("X-TOKEN", md5string)

                if (BuildConfig.CUPIS) newRequest.addHeader("X-CUPIS", "1")
                if (BuildConfig.STAGING) newRequest.addHeader("Authorization", basic)

                // Credentials embedded in the URL become a basic Authorization header, but only
                // outside CUPIS builds and only when both username and password are non-empty.
                if (!BuildConfig.CUPIS && !request.url().username().isEmpty() && !request.url().password().isEmpty())
                    newRequest.addHeader("Authorization", basicAuth(request.url().username(), request.url().password()))

                // X-XERPC is sent only when api.cache is true.
                if (api.cache!!)
                    newRequest.addHeader("X-XERPC", "1")


                val built = newRequest.build()

                if (BuildConfig.DEV) {
                    Log.d(TAG, sid)
                    Log.d(TAG, built.toString())
                } else if (BuildConfig.STAGING) {
                    Log.d(TAG, sid)
                    Log.d(TAG, built.toString())
                }

                // The URL recorded is the original request's URL, before any rewriting, and it is
                // stored both statically and on this instance.
                Reports.setLastUrl(request.url().toString())
                reports.setLastUrl(request.url().toString())

                // The encoded path and the configured fakeConnections are handed to
                // makeFakeConnections before the real request goes out.
                if (fake) {
                    val url = request.url().encodedPath()
                    makeFakeConnections(url, apiConfig.fakeConnections)
                }

                // The cipher path returns whatever requestCipher produces and skips the 503 retry
                // loop.
                if (cipher) {
                    return requestCipher(chain, built)
                }

                // retry on 503, except for basket requests
                var response: Response? = null
                // The loop makes up to six attempts. The previous response is closed before each
                // new attempt. If all six return 503, the last 503 response is returned to the
                // caller.
                for (i in 0..5) {
                    response?.close()
                    val request2 = newRequest.build()
                    response = chain.proceed(request2)

                    val url = request2.url().toString()
                    // Basket requests return after the first attempt, even on 503.
                    if (url.contains("basket")) {
                        return response!!
                    }
                    if (response.code() != 503) {
                        return response
                    }
                }

                return response!!
            }
        })


        // The Retrofit instance parses responses with the shared Gson converter and resolves
        // service paths against baseurl.
        val client = builder.build()
        val builderretrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverter.createGsonFactory())
                .baseUrl(baseurl)
                .client(client)
                .build()


        return builderretrofit.create(serviceClass)

    }
}
