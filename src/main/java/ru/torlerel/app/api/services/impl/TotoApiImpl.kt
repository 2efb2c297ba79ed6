/*
 * Wraps the toto calls of a session-bound Retrofit service and turns each HTTP outcome into a
 * Base2Response whose error object carries either the server's own code or the HTTP status.
 * checkToto and saveToto run their call synchronously, map the response, and, for a logged-in user
 * whose result carries error 401 or 403, call invalidateAuth on the shared TorlerelApi and send
 * the same request once more. They report to the api's proxyProvider: onProxySuccess when a result
 * is returned, onProxyError after any caught exception, in which case they return null.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.TotoCheck2Response
import ru.torlerel.app.api.response.api2.TotoSave2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession
import java.io.IOException

class TotoApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2WithSession) : TotoApi {
    /**
     * A non-null id goes to the service's totoList, a null id to totoShow with a fixed string
     * argument; the Call is returned unexecuted and no proxy reporting happens here.
     */
    override fun getToto(toto_id: Long?): Call<TotoShow2Response> = if(toto_id != null) service.totoList(toto_id) else service.totoShow("dummy")

    override fun checkToto(parameters: HashMap<String, Long>): Base2Response? {
        try {
            // execute() is synchronous and blocks the calling thread until a response arrives or
            // an IOException is thrown.
            val response = service.totoCheck(parameters).execute()
            var result: Base2Response? = response?.run {
                // Retrofit counts every 2xx status as success, so only then is body() filled and
                // errorBody() null; 203 and 208 are matched before the else branch, which reads
                // errorBody(). Any other 2xx, such as 204, finds no error body there and leaves
                // result null.
                when {
                    response.code() == 200 -> response.body()
                    // The subtype is created by reflection, which needs a public no-argument
                    // constructor; a failure there lands in the generic catch.
                    response.code() == 203 -> TotoCheck2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = 203 ; err_desc = "" } }

                    response.code() == 208 -> {
                        // err_code is forced to 208, but the server's description is kept when the
                        // parsed body has one.
                        val errDesc = response.body()?.error?.err_desc ?: ""
                        TotoCheck2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = 208 ; err_desc = errDesc } }
                    }
                    else -> {
                        response.errorBody()?.string()?.run {
                            // A body that is not JSON makes JSONObject throw JSONException, which
                            // ends in onProxyError and a null return.
                            val json = JSONObject(this)
                            // The server's pair is used only when both keys exist: status 500 with
                            // {"error":{"err_code":401,"err_desc":"x"}} yields err_code 401 and so
                            // triggers the retry below, while {"error":{}} yields err_code 500 and
                            // an empty description.
                            if(json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                                val errCode = json.getJSONObject("error").getInt("err_code")
                                val errDesc: String = json.getJSONObject("error").getString("err_desc")

                                TotoCheck2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = errCode ; err_desc = errDesc } }
                            } else {
                                TotoCheck2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = response.code() ; err_desc = "" } }
                            }
                        }
                    }
                }
            }

            if (api.login != null) {
                // A null result or missing err_code compares as not true and counts as success;
                // only 401 or 403 goes on to the retry.
                if (result?.error?.err_code?.equals(401) != true && result?.error?.err_code?.equals(403) != true) {
                    api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                    return result
                }

                // The repeat happens at most once, and its result is returned even if it is again
                // 401 or 403.
                api.invalidateAuth()

                //try again
                val response = service.totoCheck(parameters).execute()
                result = response?.run {
                    when {
                        response.code() == 200 -> response.body()
                        response.code() == 203 -> TotoCheck2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = 203 ; err_desc = "" } }

                        response.code() == 208 -> {
                            val errDesc = response.body()?.error?.err_desc ?: ""
                            TotoCheck2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = 208 ; err_desc = errDesc } }
                        }
                        else -> {
                            response.errorBody()?.string()?.run {
                                val json = JSONObject(this)
                                if(json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                                    val errCode = json.getJSONObject("error").getInt("err_code")
                                    val errDesc: String = json.getJSONObject("error").getString("err_desc")

                                    TotoCheck2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = errCode ; err_desc = errDesc } }
                                } else {
                                    TotoCheck2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = response.code() ; err_desc = "" } }
                                }
                            }
                        }
                    }
                }

                // Success is reported whatever the retry maps to, since only a thrown exception
                // counts as a proxy failure.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

                return result
            } else {
                // Without a login a 401 or 403 result goes straight back to the caller.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

                return result
            }
        } catch (e: IOException) {
            // IOException covers network failures and reading errorBody(); only a short text
            // reaches Crashlytics here, while other exceptions go through logException.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        // Reached only from a catch block; the caller gets null, though a null can also come from
        // the normal paths above when there is no error body.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    /**
     * Same flow as checkToto but through totoSave, with hash and sum passed unchanged on both
     * tries.
     */
    override fun saveToto(parameters: HashMap<String, Long>, hash: String, sum: Int): Base2Response? {
        try {
            val response = service.totoSave(parameters, hash, sum).execute()
            var result: Base2Response? = response?.run {
                when {
                    response.code() == 200 -> response.body()
                    // Maps 203 the same way checkToto does, but builds TotoSave2Response objects so
                    // callers can cast to the save type.
                    response.code() == 203 -> TotoSave2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = 203 ; err_desc = "" } }

                    response.code() == 208 -> {
                        val errDesc = response.body()?.error?.err_desc ?: ""
                        TotoSave2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = 208 ; err_desc = errDesc } }
                    }
                    else -> {
                        // As in checkToto, a non-JSON error body throws JSONException and ends in
                        // onProxyError.
                        response.errorBody()?.string()?.run {
                            val json = JSONObject(this)
                            if(json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                                val errCode = json.getJSONObject("error").getInt("err_code")
                                val errDesc: String = json.getJSONObject("error").getString("err_desc")

                                TotoSave2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = errCode ; err_desc = errDesc } }
                            } else {
                                TotoSave2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = response.code() ; err_desc = "" } }
                            }
                        }
                    }
                }
            }

            if (api.login != null) {
                // As in checkToto, only 401 or 403 from a logged-in user leads to invalidateAuth
                // and one repeat of the save.
                if (result?.error?.err_code?.equals(401) != true && result?.error?.err_code?.equals(403) != true) {
                    api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                    return result
                }

                api.invalidateAuth()

                //try again
                val response = service.totoSave(parameters, hash, sum).execute()
                result = response?.run {
                    when {
                        response.code() == 200 -> response.body()
                        response.code() == 203 -> TotoSave2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = 203 ; err_desc = "" } }

                        response.code() == 208 -> {
                            val errDesc = response.body()?.error?.err_desc ?: ""
                            TotoSave2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = 208 ; err_desc = errDesc } }
                        }
                        else -> {
                            response.errorBody()?.string()?.run {
                                val json = JSONObject(this)
                                if(json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                                    val errCode = json.getJSONObject("error").getInt("err_code")
                                    val errDesc: String = json.getJSONObject("error").getString("err_desc")

                                    TotoSave2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = errCode ; err_desc = errDesc } }
                                } else {
                                    TotoSave2Response::class.java.newInstance().apply { this.error = Base2Response.ErrorObject().apply { err_code = response.code() ; err_desc = "" } }
                                }
                            }
                        }
                    }
                }

                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

                return result
            } else {
                // With no login the first mapped result is returned and no second save is sent.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

                return result
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        // Any caught exception, including a failed reflective newInstance, reports onProxyError
        // for the same base URL and yields null.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }
}
