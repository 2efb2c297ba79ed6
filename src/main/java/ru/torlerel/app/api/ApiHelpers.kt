/*
 * Runs synchronous Retrofit calls for TorlerelApi so that failures come back as null or as
 * response objects carrying error codes, instead of as thrown exceptions. Each helper takes a
 * lambda that builds a Call and executes it on the calling thread. It then returns the body, or it
 * maps the HTTP status and error body into err_code/err_desc on a new instance of the expected
 * type, created by reflection. The proxy-aware helpers call proxyProvider.onProxySuccess whenever
 * the exchange completes without throwing, and onProxyError after they catch an exception, both
 * with context and _baseUrl. Most caught exceptions go through logException, which sends them to
 * Crashlytics unless BuildConfig.DEV is true.
 */
package ru.torlerel.app.api

import com.crashlytics.android.Crashlytics
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.response.BaseResponse
import ru.torlerel.app.api.response.ProofyResponse
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.cps.CpsResponse
import ru.torlerel.app.api.response.video.BaseVideoResponse

/**
 * Blocks the calling thread. Any exception is logged and becomes null, so the three catch branches
 * behave the same. For a non-2xx status Retrofit's body() is null, so callers cannot tell a server
 * error from a failed request. Unlike the helpers further down, this one does not notify
 * proxyProvider.
 */
fun <T: ProofyResponse> TorlerelApi.makeProofyCall( block: ()-> Call<T>): T? {
    return try {
        block.invoke().execute().body()
    }catch (e: IOException) {
        logException(e)
        null
    } catch (e: JSONException) {
        logException(e)
        null
    } catch (e: Exception) {
        logException(e)
        null
    }
}

/**
 * Works like makeProofyCall but returns the raw OkHttp body, which the caller then owns and must
 * close. A null result covers network failures, non-2xx statuses and empty bodies alike.
 */
fun <T: ResponseBody> TorlerelApi.makeCall( block: ()-> Call<T>): T? {
    return try {
        block.invoke().execute().body()
    }catch (e: IOException) {
        logException(e)
        null
    } catch (e: JSONException) {
        logException(e)
        null
    } catch (e: Exception) {
        logException(e)
        null
    }
}

/**
 * Builds a failure result without any network call. It uses the reified type's no-argument
 * constructor through reflection, so T must have an accessible one or newInstance throws. Example:
 * createResponse<X>(500, "down") returns a new X whose error has err_code 500 and err_desc "down".
 */
inline fun <reified T: Base2Response> createResponse(errorCode: Int, errorDesc: String): T {
    val response = T::class.java.newInstance()
    val error = Base2Response.ErrorObject()
    error.err_code = errorCode
    error.err_desc = errorDesc
    response.error = error
    return response
}

/**
 * Does the same for CpsResponse types, which hold err_code and err_desc directly instead of inside
 * a nested error object.
 */
inline fun <reified T: CpsResponse> createCpsResponse(errorCode: Int, errorDesc: String): T {
    val response = T::class.java.newInstance()
    response.err_code = errorCode
    response.err_desc = errorDesc
    return response
}

/**
 * Maps a response that has already been executed, without catching anything. A malformed error
 * body throws JSONException to the caller. A null errorBody on a non-200, non-203, non-208 status
 * leaves the result null.
 */
inline fun <reified T: Base2Response> getSafeResponse(response: Response<T>): T? {
    var res: Base2Response? = null
    if (response.code() == 200) {
        res = response.body()
    } else if (response.code() == 203) {
        res = T::class.java.newInstance()
        val error = Base2Response.ErrorObject()
        error.err_code = 203
        error.err_desc = ""
        res.error = error
    } else if (response.code() == 208) {
        // Retrofit counts 208 as successful, so the body has been parsed and its own error
        // description is kept; if none is present the description is empty.
        val str = response.body()?.error?.err_desc ?: ""
        res = T::class.java.newInstance()
        val error = Base2Response.ErrorObject()
        error.err_code = 208
        error.err_desc = str
        res.error = error
    } else {
        // string() drains the error body, which can be read only once, so nothing else may read
        // errorBody() for this response afterwards.
        val s: String? = response.errorBody()?.string()
        if(s != null){
            val jobj = JSONObject(s)

            // Uses the server's nested error only when the "error" object has both keys. Otherwise
            // it falls through to the HTTP status. getJSONObject throws if "error" exists but is
            // not an object.
            if(jobj.has("error") && jobj.getJSONObject("error").has("err_code") && jobj.getJSONObject("error").has("err_desc")) {
                val err_code = jobj.getJSONObject("error").getInt("err_code")
                val err_desc = jobj.getJSONObject("error").getString("err_desc")

                res = T::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = err_code
                error.err_desc = err_desc
                res.error = error

            }else{
                // Example: status 500 with error body "{}" gives err_code 500 and an empty
                // err_desc.
                val err_code = response.code()
                res = T::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = err_code
                error.err_desc = ""
                res.error = error
            }
        }
    }
    // The safe cast gives null if the result is absent or not of type T.
    return res as? T
}

/**
 * CPS counterpart of getSafeResponse. It expects err_code and err_desc at the top level of the
 * error body, and it has no 208 case. A 208 is successful in Retrofit, so errorBody() is null
 * there and the result is null.
 */
inline fun <reified T: CpsResponse> getSafeCpsResponse(response: Response<T>): T? {
    var res: CpsResponse? = null
    if (response.code() == 200) {
        res = response.body()
    } else if (response.code() == 203) {
        res = T::class.java.newInstance()
        res.err_code = 203
        res.err_desc = ""
    } else {
        val s: String? = response.errorBody()?.string()
        if(s != null){
            val jobj = JSONObject(s)

            // Example: status 400 with body {"err_code":7,"err_desc":"bad"} gives err_code 7. With
            // body {"err_code":7} it gives err_code 400 and an empty description.
            if(jobj.has("err_code") && jobj.has("err_desc")) {
                val err_code = jobj.getInt("err_code")
                val err_desc = jobj.getString("err_desc")

                res = T::class.java.newInstance()
                res.err_code = err_code
                res.err_desc = err_desc
            }else{
                val err_code = response.code()
                res = T::class.java.newInstance()
                res.err_code = err_code
                res.err_desc = ""
            }
        }
    }
    return res as? T
}

/**
 * Inlines the getSafeResponse mapping inside a try block, so JSON errors from a malformed error
 * body are caught here too. Any completed exchange counts as a proxy success, whatever its status.
 * A thrown exception, including one raised while mapping, reports a proxy error and returns null.
 */
inline fun <reified T: Base2Response> TorlerelApi.makeSafeCallWithResponse( block: ()-> Call<T>): T? {
     try {
         val response = block.invoke().execute()

            var res: Base2Response? = null
         if (response != null) {
             if (response.code() == 200) {
                 res = response.body() as? Base2Response
             } else if (response.code() == 203) {
                 res = T::class.java.newInstance()
                 val error = Base2Response.ErrorObject()
                 error.err_code = 203
                 error.err_desc = ""
                 res.error = error
             } else if (response.code() == 208) {
                 val str =
                     (response.body() as? Base2Response)?.error?.err_desc ?: ""
                 res = T::class.java.newInstance()
                 val error = Base2Response.ErrorObject()
                 error.err_code = 208
                 error.err_desc = str
                 res.error = error
             } else {
                 val s: String? =
                     response.errorBody()?.string()
                 if (s != null) {
                     val jobj =
                         JSONObject(s)

                     if (jobj.has("error") && jobj.getJSONObject("error")
                             .has("err_code") && jobj.getJSONObject("error")
                             .has("err_desc")
                     ) {
                         val err_code =
                             jobj.getJSONObject("error").getInt("err_code")
                         val err_desc =
                             jobj.getJSONObject("error").getString("err_desc")

                         res = T::class.java.newInstance()
                         val error =
                             Base2Response.ErrorObject()
                         error.err_code = err_code
                         error.err_desc = err_desc
                         res.error = error

                     } else {
                         val err_code = response.code()
                         res = T::class.java.newInstance()
                         val error =
                             Base2Response.ErrorObject()
                         error.err_code = err_code
                         error.err_desc = ""
                         res.error = error
                     }
                 }
             }
         }
         // Reached for 4xx and 5xx statuses as well; only an exception skips it.
         proxyProvider.onProxySuccess(context, _baseUrl)
         return res as? T
    }catch (e: IOException) {
        logException(e)
    } catch (e: JSONException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    // Reached only after one of the catch blocks, because every path through the try returns.
    proxyProvider.onProxyError(context, _baseUrl)
    return null
}

/**
 * CPS counterpart of makeSafeCallWithResponse, using the flat err_code/err_desc format. A 208
 * still yields null here but is reported as a proxy success.
 */
inline fun<reified T: CpsResponse> TorlerelApi.makeSafeCpsCallWithResponse( block: ()-> Call<T>): T? {
    try {
        val response = block.invoke().execute()

        var res: CpsResponse? = null
        if (response != null) {
            if (response.code() == 200) {
                res = response.body() as? CpsResponse
            } else if (response.code() == 203) {
                res = T::class.java.newInstance()
                res.err_code = 203
                res.err_desc = ""
            } else {
                val s: String? = response.errorBody()?.string()
                if (s != null) {
                    val jobj =
                        JSONObject(s)

                    if (jobj.has("err_code") && jobj.has("err_desc")) {
                        val err_code = jobj.getInt("err_code")
                        val err_desc = jobj.getString("err_desc")

                        res = T::class.java.newInstance()
                        res.err_code = err_code
                        res.err_desc = err_desc
                    } else {
                        val err_code = response.code()
                        res = T::class.java.newInstance()
                        res.err_code = err_code
                        res.err_desc = ""
                    }
                }
            }
        }
        proxyProvider.onProxySuccess(context, _baseUrl)
        return res as? T
    }catch (e: IOException) {
        logException(e)
    } catch (e: JSONException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    proxyProvider.onProxyError(context, _baseUrl)
    return null
}

/**
 * Like makeSafeCallWithResponse, plus a single retry when a login exists and the mapped error code
 * is 401 or 403. The retry calls block again rather than reusing the Call, because a Retrofit Call
 * can be executed only once. So block must build a fresh Call on every invocation.
 */
inline fun <reified T: Base2Response> TorlerelApi.makeSafeCallWithResponseReauth( block: ()-> Call<T>): T? {
    try {
        val response = block.invoke().execute()


        var res: Base2Response? = null

        if (response != null) {
            if (response.code() == 200) {
                res = response.body() as? Base2Response
            } else if (response.code() == 203) {
                res = T::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 203
                error.err_desc = ""
                res.error = error
            } else if (response.code() == 208) {
                val str =
                    (response.body() as? Base2Response)?.error?.err_desc ?: ""
                res = T::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 208
                error.err_desc = str
                res.error = error
            } else {
                val s: String? =
                    response.errorBody()?.string()
                if (s != null) {
                    val jobj =
                        JSONObject(s)

                    if (jobj.has("error") && jobj.getJSONObject("error")
                            .has("err_code") && jobj.getJSONObject("error")
                            .has("err_desc")
                    ) {
                        val err_code =
                            jobj.getJSONObject("error").getInt("err_code")
                        val err_desc =
                            jobj.getJSONObject("error").getString("err_desc")

                        res = T::class.java.newInstance()
                        val error =
                            Base2Response.ErrorObject()
                        error.err_code = err_code
                        error.err_desc = err_desc
                        res.error = error

                    } else {
                        val err_code = response.code()
                        res = T::class.java.newInstance()
                        val error =
                            Base2Response.ErrorObject()
                        error.err_code = err_code
                        error.err_desc = ""
                        res.error = error
                    }
                }
            }
        }
        // The code checked is the mapped one, so it can come from the HTTP status or from the
        // error JSON. Example: status 401 with body "{}" maps to err_code 401 and triggers the
        // retry. The second result is returned as-is, even if it is again 401 or 403, so there is
        // never more than one retry.
        if(login != null){
            // Session rejected: drop the auth and repeat the request once
            if(res?.error?.err_code == 401 || res?.error?.err_code == 403) {
                // Runs before block is invoked the second time, so the rebuilt Call is created
                // after the auth has been invalidated.
                invalidateAuth()
                // An exception thrown by the retry is caught below. The first result is then
                // discarded, a proxy error is reported and null is returned.
                val response2 = block.invoke().execute()

                var res2: Base2Response? = null
                if (response2 != null) {
                    if (response2.code() == 200) {
                        res2 = response2.body() as? Base2Response
                    } else if (response2.code() == 203) {
                        res2 = T::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 203
                        error.err_desc = ""
                        res2.error = error
                    } else if (response2.code() == 208) {
                        val str =
                            (response2.body() as? Base2Response)?.error?.err_desc
                                ?: ""
                        res2 = T::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 208
                        error.err_desc = str
                        res2.error = error
                    } else {
                        val s: String? =
                            response2.errorBody()?.string()
                        if (s != null) {
                            val jobj =
                                JSONObject(s)

                            if (jobj.has("error") && jobj.getJSONObject("error")
                                    .has("err_code") && jobj.getJSONObject("error")
                                    .has("err_desc")
                            ) {
                                val err_code =
                                    jobj.getJSONObject("error")
                                        .getInt("err_code")
                                val err_desc =
                                    jobj.getJSONObject("error")
                                        .getString("err_desc")

                                res2 =
                                    T::class.java.newInstance()
                                val error = Base2Response.ErrorObject()
                                error.err_code = err_code
                                error.err_desc = err_desc
                                res2.error = error

                            } else {
                                val err_code = response2.code()
                                res2 =
                                    T::class.java.newInstance()
                                val error = Base2Response.ErrorObject()
                                error.err_code = err_code
                                error.err_desc = ""
                                res2.error = error
                            }
                        }
                    }
                }
                proxyProvider.onProxySuccess(context, _baseUrl)
                return res2 as? T
            }
        }
        proxyProvider.onProxySuccess(context, _baseUrl)
        return res as? T
    }catch (e: IOException) {
        // Unlike the other handlers, an IOException here is not passed to logException. It is
        // printed and recorded only as a Crashlytics text log, in every build type.
        e.printStackTrace()
        Crashlytics.log("io exception")
    } catch (e: JSONException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    proxyProvider.onProxyError(context, _baseUrl)
    return null
}

/**
 * Reads only the body and never inspects the status. A non-2xx response gives null yet still
 * reports a proxy success. JSONException has no separate handler here; the Exception handler
 * covers it.
 */
fun <T: BaseResponse> TorlerelApi.makeSafeOldCall( block: ()-> Call<T>): T? {
    try {
        val response = block.invoke().execute()
        val res = response?.body() as? BaseResponse
        proxyProvider.onProxySuccess(context, _baseUrl)
        return res as? T
    }catch (e: IOException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    proxyProvider.onProxyError(context, _baseUrl)
    return null
}

/**
 * Does not notify proxyProvider. The cast to T is unchecked, so a mismatched type surfaces only
 * where the caller uses the result.
 */
fun <T> TorlerelApi.makeSafeUpdateCall( block: ()-> Call<T>): T? {
    try {
        val response = block.invoke().execute()
        return response?.body() as? T?
    }catch (e: IOException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    return null
}

/**
 * A Base2Response call without status mapping. An error status yields null, unlike the
 * makeSafeCallWithResponse family, which builds an error object, and it still counts as a proxy
 * success.
 */
fun <T: Base2Response> TorlerelApi.makeSafeCall( block: ()-> Call<T>): T? {
    try {
        val response = block.invoke().execute()
        val res = response?.body() as? Base2Response
        proxyProvider.onProxySuccess(context, _baseUrl)
        return res as? T
    }catch (e: IOException) {
        logException(e)
    } catch (e: JSONException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    proxyProvider.onProxyError(context, _baseUrl)
    return null
}

/**
 * Returns the video body, or null on a non-2xx status or on any exception, without notifying
 * proxyProvider.
 */
fun <T: BaseVideoResponse> TorlerelApi.makeSafeVideoCall( block: ()-> Call<T>): T? {
    try {
        val response = block.invoke().execute()
        return response?.body() as? T?
    }catch (e: IOException) {
        logException(e)
    } catch (e: JSONException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    return null
}

/**
 * Sends exceptions to Crashlytics only in non-DEV builds; DEV builds print the stack trace
 * instead. The suppression silences the warning that the generated BuildConfig flag makes this
 * condition constant in each build.
 */
@Suppress("ConstantConditionIf")
fun logException(e: Exception) {
    if(BuildConfig.DEV == false){
        Crashlytics.logException(e)
    }else{
        e.printStackTrace()
    }
}
