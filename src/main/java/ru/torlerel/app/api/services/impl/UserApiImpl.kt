package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.CpsOutlistResponse
import ru.torlerel.app.api.response.CpsOutlistStatusResponse
import ru.torlerel.app.api.response.api2.Balance2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.InOutBackResponse
import ru.torlerel.app.api.response.api2.InOutL2LBackResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Each call maps the HTTP result to a response object whose error field carries the outcome. Any
 * completed exchange is reported to the proxy provider as a success, even an HTTP error. Only an
 * exception reports a proxy error.
 */
class UserApiImpl(
        val api: TorlerelApi,
        val service: ITorlerelAPI2WithSession

) : UserApi {

    /**
     * Returns null when the server sends a non-2xx status with no error body, or when an exception
     * is thrown before a response is built.
     */
    override fun cancelL2LWithdraw(id: Long): InOutL2LBackResponse? {
        var response: InOutL2LBackResponse? = null
        try {
            val result = service.cancelL2LWithdraw(id).execute()
            if (result != null) {
                // 203 and 208 are 2xx codes, so Retrofit treats them as successful. They are still
                // turned into error responses here so callers can tell them apart from 200.
                if (result.code() == 200) {
                    response = result.body()
                } else if (result.code() == 203) {
                    // newInstance needs a public no-arg constructor. If there is none, the
                    // exception falls to the generic catch and a proxy error is reported.
                    response = InOutL2LBackResponse::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    response.error = r
                } else if (result.code() == 208) {
                    // On 208, unlike 203, the parsed body is read for a description. An empty
                    // string is used when the body or its error is absent.
                    val descr = result.body()?.error?.err_desc ?: ""
                    response = InOutL2LBackResponse::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = descr
                    }
                    response.error = r
                } else {
                    // For non-2xx codes body() is null, so the error comes from the raw error
                    // body. That body can be read only once.
                    val err = result.errorBody()?.string()
                    if (err != null) {
                        // A body that is not JSON throws JSONException. Control then skips
                        // onProxySuccess, and response stays null.
                        val t = JSONObject(err)
                        if (t.has("error") && t.getJSONObject("error").has("err_code") &&
                                t.getJSONObject("error").has("err_desc")) {

                            // getInt also accepts a numeric string. A value that cannot be read as
                            // an int throws JSONException, even after the has() checks.
                            val code = t.getJSONObject("error").getInt("err_code")
                            val descr = t.getJSONObject("error").getString("err_desc")

                            response = InOutL2LBackResponse::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = code
                                err_desc = descr
                            }
                            response.error = r
                        } else {
                            // The JSON is valid but lacks error.err_code or error.err_desc. The
                            // HTTP status stands in as the error code.
                            response = InOutL2LBackResponse::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = result.code()
                                err_desc = ""
                            }
                            response.error = r
                        }

                    }
                }
            }

            // This is reached even when response is null, for example on a non-2xx status with no
            // error body.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            e.logException()

        } catch (e: JSONException) {
            e.logException()

        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        // Any value assigned before the exception is still returned here, alongside the proxy
        // error.
        return response
    }

    /**
     * The status handling is the same as in cancelL2LWithdraw, but typed as the base response.
     */
    override fun resendSmsWithdraw(sum: Int, type: String, ref: Long, uid: Long, id: Long): Base2Response? {
        var response: Base2Response? = null
        try {
            val result = service.resendSms(sum, type, ref, uid, id).execute()
            if (result != null) {
                if (result.code() == 200) {
                    response = result.body()
                } else if (result.code() == 203) {
                    response = Base2Response::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    response.error = r
                } else if (result.code() == 208) {
                    val descr = result.body()?.error?.err_desc ?: ""
                    response = Base2Response::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = descr
                    }
                    response.error = r
                } else {
                    val err = result.errorBody()?.string()
                    if (err != null) {
                        val t = JSONObject(err)
                        if (t.has("error") && t.getJSONObject("error").has("err_code") &&
                                t.getJSONObject("error").has("err_desc")) {

                            val code = t.getJSONObject("error").getInt("err_code")
                            val descr = t.getJSONObject("error").getString("err_desc")

                            response = Base2Response::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = code
                                err_desc = descr
                            }
                            response.error = r
                        } else {
                            response = Base2Response::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = result.code()
                                err_desc = ""
                            }
                            response.error = r
                        }

                    }
                }
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            e.logException()

        } catch (e: JSONException) {
            e.logException()

        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return response
    }

    /**
     * The status handling is the same as in cancelL2LWithdraw, but typed as InOutBackResponse.
     */
    override fun cancelWithdraw(id: Long): InOutBackResponse? {
        var response: InOutBackResponse? = null
        try {
            val result = service.cancelWithdraw(id).execute()
            if (result != null) {
                if (result.code() == 200) {
                    response = result.body()
                } else if (result.code() == 203) {
                    response = InOutBackResponse::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    response.error = r
                } else if (result.code() == 208) {
                    val descr = result.body()?.error?.err_desc ?: ""
                    response = InOutBackResponse::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = descr
                    }
                    response.error = r
                } else {
                    val err = result.errorBody()?.string()
                    if (err != null) {
                        val t = JSONObject(err)
                        if (t.has("error") && t.getJSONObject("error").has("err_code") &&
                                t.getJSONObject("error").has("err_desc")) {

                            val code = t.getJSONObject("error").getInt("err_code")
                            val descr = t.getJSONObject("error").getString("err_desc")

                            response = InOutBackResponse::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = code
                                err_desc = descr
                            }
                            response.error = r
                        } else {
                            response = InOutBackResponse::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = result.code()
                                err_desc = ""
                            }
                            response.error = r
                        }

                    }
                }
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            e.logException()

        } catch (e: JSONException) {
            e.logException()

        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return response
    }

    /**
     * No status mapping is done here. For any non-2xx code body() is null, so the caller gets null
     * with no error code.
     */
    override fun getWithdrawItemStatus(id: Long, uid: Long): CpsOutlistStatusResponse? {
        var response: CpsOutlistStatusResponse? = null
        try {
            val l = uid

            val result = service.getWithdrawItemStatus(id, l).execute()
            if (result != null) {
                // A 2xx body that failed to parse into the expected shape would have thrown inside
                // execute() and been caught below.
                response = result.body()
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            e.logException()

        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return response
    }

    /**
     * Like getWithdrawItemStatus, this returns only the parsed 2xx body, or null.
     */
    override fun getWithdrawOutlist(): CpsOutlistResponse? {
        var response: CpsOutlistResponse? = null
        try {
            // This fixed value is passed through to the service unchanged.
            val l = "dummy"

            val result = service.getWithdrawOutlist(l).execute()
            if (result != null) {
                response = result.body()
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            e.logException()

        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return response
    }

    override fun getBalance(): Balance2Response? {
        var response: Balance2Response? = null
        try {
            // The same value is sent again on the retry below.
            val uid = "dummy"

            val result = service.getBalance(uid).execute()

            if (result != null) {
                if (result.code() == 200) {
                    response = result.body()
                } else if (result.code() == 203) {
                    response = Balance2Response::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    response.error = r
                } else if (result.code() == 208) {
                    val descr = result.body()?.error?.err_desc ?: ""
                    response = Balance2Response::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = descr
                    }
                    response.error = r
                } else {
                    val err = result.errorBody()?.string()
                    if (err != null) {
                        val t = JSONObject(err)
                        if (t.has("error") && t.getJSONObject("error").has("err_code") &&
                                t.getJSONObject("error").has("err_desc")) {

                            val code = t.getJSONObject("error").getInt("err_code")
                            val descr = t.getJSONObject("error").getString("err_desc")

                            response = Balance2Response::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = code
                                err_desc = descr
                            }
                            response.error = r
                        } else {
                            response = Balance2Response::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = result.code()
                                err_desc = ""
                            }
                            response.error = r
                        }

                    }
                }
            }

            // A logged-in user rejected with 401/403: reset the session and ask once more
            val invalidate = api.login != null &&
                    (response?.error?.err_code == 401 || response?.error?.err_code == 403)

            // Exactly one retry is made, with no loop. If the second call is rejected again, that
            // rejection is returned.
            if (invalidate) {
                // The session must be invalidated before the second request, so that request is
                // sent without the rejected session.
                api.invalidateAuth()
                val result2 = service.getBalance(uid).execute()

                // The retry fully replaces the first response. Unlike the first pass, a missing
                // error body or result sets response back to null instead of keeping the earlier
                // error.
                if (result2 != null) {
                    if (result2.code() == 200) {
                        response = result2.body()

                    } else if (result2.code() == 203) {
                        response = Balance2Response::class.java.newInstance()
                        val r = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                        response.error = r
                    } else if (result2.code() == 208) {
                        val descr = result2.body()?.error?.err_desc ?: ""
                        response = Balance2Response::class.java.newInstance()
                        val r = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = descr
                        }
                        response.error = r
                    } else {
                        val err = result2.errorBody()?.string()
                        if (err != null) {
                            val t = JSONObject(err)
                            if (t.has("error") && t.getJSONObject("error").has("err_code") &&
                                    t.getJSONObject("error").has("err_desc")) {

                                val code = t.getJSONObject("error").getInt("err_code")
                                val descr = t.getJSONObject("error").getString("err_desc")

                                response = Balance2Response::class.java.newInstance()
                                val r = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = descr
                                }
                                response.error = r
                            } else {
                                response = Balance2Response::class.java.newInstance()
                                val r = Base2Response.ErrorObject().apply {
                                    err_code = result2.code()
                                    err_desc = ""
                                }
                                response.error = r
                            }

                        } else {
                            response = null
                        }
                    }
                } else {
                    response = null
                }

                // The retry path and the direct path both report success. The branches differ only
                // in which response they return.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            } else {
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            return response
        } catch (e: IOException) {
            // Unlike the other methods, an IOException here is printed and logged as a short
            // message rather than passed to logException.
            e.printStackTrace()
            Crashlytics.log("io exception")

        } catch (e: JSONException) {
            e.logException()

        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        // Unlike the other methods, any exception always yields null, even if a response was built
        // before the failure.
        return null
    }

}
