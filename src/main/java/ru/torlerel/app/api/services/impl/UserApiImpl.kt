/*
 * Wraps user-account requests of the session-based HTTP service in blocking methods that return a
 * typed response object or null, catching the exceptions raised while sending the request or
 * parsing its reply. Each method runs a Retrofit call from service synchronously. It keeps a 200
 * body as it is. For other replies it builds an empty response of the expected type whose error
 * holds an err_code and err_desc, taken from a 203 or 208 status, from the JSON error body, or
 * from the HTTP code. Many methods then check that err_code, and when api.login is set and it is
 * 401 or 403 they call api.invalidateAuth() and send a freshly built request once more, keeping
 * the second result. Outcomes are reported to api.proxyProvider: onProxySuccess once an exchange
 * has completed, whatever the server answered, and onProxyError after an exception has been caught
 * and logged.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.CpsOutlistResponse
import ru.torlerel.app.api.response.CpsOutlistStatusResponse
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.api2.Balance2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.InOutBackResponse
import ru.torlerel.app.api.response.api2.InOutL2LBackResponse
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.SetToken2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.api.response.api2.UserInfo2Response
import ru.torlerel.app.api.response.api2.UserMessages2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Keeps no per-request state of its own, so the public methods can be called in any order. service
 * builds and sends the HTTP calls. api supplies the login value that gates the 401/403 retry, the
 * invalidateAuth() used before that retry, and the proxyProvider, context and _baseUrl passed to
 * every success or error report.
 */
class UserApiImpl(
        val api: TorlerelApi,
        val service: ITorlerelAPI2WithSession

) : UserApi {

    /**
     * Cancels an item by id and makes a single attempt with no 401/403 retry. A 200 body comes
     * back as is, and every other status is turned into an InOutL2LBackResponse that carries only
     * an error. Returns null when an exception is caught, or when the reply is a non-200 status
     * without an error body.
     */
    override fun cancelL2LWithdraw(id: Long): InOutL2LBackResponse? {
        var response: InOutL2LBackResponse? = null
        try {
            // execute() sends the request on the calling thread and blocks until the reply or an
            // IOException arrives, so the caller decides which thread waits.
            val result = service.cancelL2LWithdraw(id).execute()
            if (result != null) {
                if (result.code() == 200) {
                    response = result.body()
                } else if (result.code() == 203) {
                    response = InOutL2LBackResponse::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    response.error = r
                } else if (result.code() == 208) {
                    // Because 208 counts as successful for Retrofit, the server's error object is
                    // read from body() rather than errorBody(); a missing body or description
                    // falls back to "".
                    val descr = result.body()?.error?.err_desc ?: ""
                    response = InOutL2LBackResponse::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = descr
                    }
                    response.error = r
                } else {
                    // For non-2xx replies Retrofit puts the raw payload in errorBody(). string()
                    // reads it fully and can be called only once per body. Any 2xx code other than
                    // 200, 203 or 208 has no error body, so err is null and response stays null.
                    val err = result.errorBody()?.string()
                    if (err != null) {
                        // A payload that is not a JSON object makes this constructor throw
                        // JSONException, which the second catch below logs before reporting a
                        // proxy error.
                        val t = JSONObject(err)
                        // All three keys must be present to use the server's own code. For
                        // example, {"error":{"err_code":17,"err_desc":"x"}} gives err_code 17,
                        // while {"error":{"err_code":17}} falls to the else branch and keeps the
                        // HTTP status instead.
                        if (t.has("error") && t.getJSONObject("error").has("err_code") &&
                                t.getJSONObject("error").has("err_desc")) {

                            // getInt throws JSONException when err_code is present but not
                            // numeric, so a malformed code ends in the catch path and the method
                            // returns null.
                            val code = t.getJSONObject("error").getInt("err_code")
                            val descr = t.getJSONObject("error").getString("err_desc")

                            response = InOutL2LBackResponse::class.java.newInstance()
                            val r = Base2Response.ErrorObject().apply {
                                err_code = code
                                err_desc = descr
                            }
                            response.error = r
                        } else {
                            // This is the fallback when the body is valid JSON without the
                            // expected error shape. A 500 reply with body {} therefore yields
                            // err_code 500 and an empty err_desc.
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

            // Reached for any completed exchange, including ones mapped to an error, because the
            // proxy report reflects only whether the transport worked.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)

        } catch (e: JSONException) {
            logException(e)

        } catch (e: Exception) {
            logException(e)
        }

        // Runs only after one of the catches, since the try block returns. The value returned is
        // whatever response held when the exception struck, which is null unless the failure came
        // after it had been assigned.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return response
    }

    /**
     * Passes the five arguments straight to resendSms and maps the reply onto a plain
     * Base2Response with the same status rules as the cancel methods. It makes no 401/403 retry,
     * so an expired session is returned to the caller as an error code.
     */
    override fun resendSmsWithdraw(sum: Int, type: String, ref: Long, uid: Long, id: Long): Base2Response? {
        var response: Base2Response? = null
        try {
            // Argument order matters here: sum, type, ref, uid and id are passed positionally to
            // the service method, so swapping two Long parameters at a call site would still
            // compile.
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
                    // The description is taken first because the new Base2Response replaces the
                    // parsed body, which is then no longer reachable from response.
                    val descr = result.body()?.error?.err_desc ?: ""
                    response = Base2Response::class.java.newInstance()
                    val r = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = descr
                    }
                    response.error = r
                } else {
                    // Error bodies are parsed manually because Retrofit does not convert them;
                    // only the nested "error" object is consulted, and all other fields of the
                    // payload are dropped.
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

            // A 4xx or 5xx mapped to an error object still counts as a proxy success here, since
            // the server answered.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)

        } catch (e: JSONException) {
            logException(e)

        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        // On the exception path the result is normally null, so callers cannot tell a transport
        // failure from a non-2xx reply without an error body.
        return response
    }

    /**
     * Cancels an item by id through cancelWithdraw and returns an InOutBackResponse. The status
     * mapping is the same as in cancelL2LWithdraw, only the call and the response type differ, and
     * there is likewise no retry after a 401 or 403.
     */
    override fun cancelWithdraw(id: Long): InOutBackResponse? {
        var response: InOutBackResponse? = null
        try {
            // The Call is created and executed in one expression; a Retrofit Call can be executed
            // only once, so any repeat would need a new call from service.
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

            // Success is reported before returning, so a non-null result always comes with one
            // onProxySuccess report in this method.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)

        } catch (e: JSONException) {
            logException(e)

        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return response
    }

    /**
     * Fetches the status of one item and does no error mapping. Any non-2xx reply returns null
     * because body() is null for those statuses, and a 2xx reply returns whatever Retrofit parsed,
     * including an empty object.
     */
    override fun getWithdrawItemStatus(id: Long, uid: Long): CpsOutlistStatusResponse? {
        var response: CpsOutlistStatusResponse? = null
        try {
            // uid is copied into l unchanged and passed as the second argument after id.
            val l = uid

            val result = service.getWithdrawItemStatus(id, l).execute()
            if (result != null) {
                // There is no 203/208 or error-body handling here, so an error object is present
                // only if the server put one inside a successful body.
                response = result.body()
            }

            // A completed request is reported as a proxy success even when the body is null.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)

        } catch (e: Exception) {
            // No separate JSONException catch is needed because no JSON is parsed by hand in this
            // method; parser failures from Retrofit's converter arrive here or as IOException.
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return response
    }

    /**
     * Fetches the list without parameters of its own, returning the parsed body for 2xx replies
     * and null for any other status or after an exception.
     */
    override fun getWithdrawOutlist(): CpsOutlistResponse? {
        var response: CpsOutlistResponse? = null
        try {
            // The service method requires one string argument, and this method always sends the
            // fixed value "dummy".
            val l = "dummy"

            val result = service.getWithdrawOutlist(l).execute()
            if (result != null) {
                // Like getWithdrawItemStatus, this returns body() directly, so the caller sees
                // null for 401, 403 or 500 with no code attached.
                response = result.body()
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)

        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return response
    }

    /**
     * Fetches the balance. It maps the reply like the other methods and, for a logged-in user
     * rejected with 401 or 403, clears the session and asks once more. Unlike the cancel methods,
     * the exception path always returns null.
     */
    override fun getBalance(): Balance2Response? {
        var response: Balance2Response? = null
        try {
            // The same fixed string is reused by the retry below, so both attempts send identical
            // arguments.
            val uid = "dummy"

            // First attempt; its result can be replaced entirely by the retry further down.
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
                    // Reached for every status except 200, 203 and 208. A 401 with a JSON error
                    // body containing err_code 401 feeds the retry check below, and so does a 401
                    // whose body lacks those keys, since the fallback copies 401 from
                    // result.code().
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

            // invalidate is false when api.login is null, so an anonymous caller receiving 401
            // gets the error back without a second request.
            if (invalidate) {
                // The session is cleared before the new call is built so the retry does not reuse
                // the rejected authorization.
                api.invalidateAuth()
                // A new Call is needed because the first one has already been executed. The reply
                // is mapped with the same rules, and only this second result is returned.
                val result2 = service.getBalance(uid).execute()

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
                            // The retry path sets null explicitly for a missing error body, so a
                            // second attempt that gives a 2xx code other than 200, 203 or 208
                            // discards the earlier 401/403 error.
                            response = null
                        }
                    }
                } else {
                    response = null
                }

                // Both branches report success, because reaching this point means every request
                // sent has completed at the transport level.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            } else {
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            return response
        } catch (e: IOException) {
            // IOException is printed and recorded in Crashlytics only as the fixed message "io
            // exception", without the stack trace, while JSON and other exceptions go through
            // logException.
            e.printStackTrace()
            Crashlytics.log("io exception")

        } catch (e: JSONException) {
            logException(e)

        } catch (e: Exception) {
            logException(e)
        }

        // Any caught exception, including one thrown during the retry, is reported as a proxy
        // failure, and the partial result is discarded.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    /**
     * Sends a new email address with a code via setEmail and retries once after a 401 or 403 for a
     * logged-in user. All outcomes leave through the single return at the end, with null after any
     * caught exception.
     */
    override fun setUserEmail(emailNew: String?, code: String?): EmailActionsResponse? {
        var emailActionsResponse: EmailActionsResponse? = null
        try {
            // response is a var because the retry below replaces it with the reply of a second
            // call.
            var response: Response<EmailActionsResponse>
            // The Call object is executed exactly once; the retry asks service.setEmail for a
            // fresh one instead of reusing call.
            val call = service.setEmail(emailNew, code)
            response = call.execute()
            if (response != null) {
                if (response.code() == 200) {
                    emailActionsResponse = response.body()
                } else if (response.code() == 203) {
                    val resp = EmailActionsResponse::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 203
                    error.err_desc = ""
                    resp.error = error
                    emailActionsResponse = resp
                } else if (response.code() == 208) {
                    val resp = response.body()
                    // A missing body and a body without an error both give an empty description,
                    // so a 208 always results in err_code 208 with text that may be "".
                    val errText = if (resp == null) "" else resp.error?.err_desc ?: ""
                    val newresp = EmailActionsResponse::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 208
                    error.err_desc = errText
                    newresp.error = error
                    emailActionsResponse = newresp
                } else {
                    // errorBody() is null for 2xx replies, so an unexpected 2xx status such as 201
                    // leaves the result null via the else below.
                    val errorText = response.errorBody()?.string()
                    if (errorText != null) {
                        val jobj = JSONObject(errorText)
                        if (jobj.has("error")
                                && jobj.getJSONObject("error").has("err_code")
                                && jobj.getJSONObject("error").has("err_desc")) {
                            val errCode = jobj.getJSONObject("error").getInt("err_code")
                            val errDesc = jobj.getJSONObject("error").getString("err_desc")
                            val emailRespObj = EmailActionsResponse::class.java.newInstance()
                            val errobj = Base2Response.ErrorObject()
                            errobj.err_code = errCode
                            errobj.err_desc = errDesc
                            emailRespObj.error = errobj
                            emailActionsResponse = emailRespObj
                        } else {
                            val emailRespObj = EmailActionsResponse::class.java.newInstance()
                            val errobj = Base2Response.ErrorObject()
                            errobj.err_code = response.code()
                            errobj.err_desc = ""
                            emailRespObj.error = errobj
                            emailActionsResponse = emailRespObj
                        }
                    } else {
                        // This null also means the 401/403 check below cannot fire, because there
                        // is no error code to compare.
                        emailActionsResponse = null
                    }
                }
            } else {
                // Only reached if execute() produced no Response object at all, which leaves
                // nothing to report to the caller.
                emailActionsResponse = null
            }
            // On an auth error for a logged-in user, drop the session and retry once
            if (api.login != null && (emailActionsResponse?.error?.err_code == 401 || emailActionsResponse?.error?.err_code == 403)) {
                // The rejected session is discarded first so that the repeated setEmail call is
                // sent with fresh authorization.
                api.invalidateAuth()
                // Same arguments as the first attempt; a second 401 is returned as is, without
                // another retry.
                response = service.setEmail(emailNew, code).execute()
                if (response != null) {
                    if (response.code() == 200) {
                        emailActionsResponse = response.body()
                    } else if (response.code() == 203) {
                        val resp = EmailActionsResponse::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 203
                        error.err_desc = ""
                        resp.error = error
                        emailActionsResponse = resp
                    } else if (response.code() == 208) {
                        val emailRespObj = response.body()
                        val errDesc = emailRespObj?.error?.err_desc ?: ""
                        val resp = EmailActionsResponse::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 208
                        error.err_desc = errDesc
                        resp.error = error
                        emailActionsResponse = resp
                    } else {
                        val errorText = response.errorBody()?.string()
                        if (errorText != null) {
                            val jobj = JSONObject(errorText)
                            if (jobj.has("error")
                                    && jobj.getJSONObject("error").has("err_code")
                                    && jobj.getJSONObject("error").has("err_desc")) {
                                val errCode = jobj.getJSONObject("error").getInt("err_code")
                                val errDesc = jobj.getJSONObject("error").getString("err_desc")
                                val emailRespObj = EmailActionsResponse::class.java.newInstance()
                                val errobj = Base2Response.ErrorObject()
                                errobj.err_code = errCode
                                errobj.err_desc = errDesc
                                emailRespObj.error = errobj
                                emailActionsResponse = emailRespObj
                            } else {
                                val emailRespObj = EmailActionsResponse::class.java.newInstance()
                                val errobj = Base2Response.ErrorObject()
                                errobj.err_code = response.code()
                                errobj.err_desc = ""
                                emailRespObj.error = errobj
                                emailActionsResponse = emailRespObj
                            }
                        } else {
                            emailActionsResponse = null
                        }
                    }
                } else {
                    emailActionsResponse = null
                }
            }
            // Placed inside the try after both attempts, so it runs only when no exception
            // occurred in either request or its parsing.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            // Each catch reports the proxy error and clears the result itself, because the return
            // after the try is shared by the success and failure paths.
            e.printStackTrace()
            Crashlytics.log("io exception")
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            emailActionsResponse = null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            emailActionsResponse = null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            emailActionsResponse = null
        }

        // A non-null result always carries either the server's 200 body or an error object whose
        // err_code identifies the failing status.
        return emailActionsResponse
    }

    /**
     * Changes the email using the new address and two codes, one for the old address and one for
     * the new. The mapping and the single 401/403 retry match setUserEmail, and the result is null
     * after any exception.
     */
    override fun changeUserEmail(emailNew: String?, codeOld: String?, codeNew: String?): EmailActionsResponse? {
        var emailActionsResponse: EmailActionsResponse? = null
        try {
            var response: Response<EmailActionsResponse>
            // The three arguments are passed in this order, and the retry below repeats the same
            // triple unchanged.
            val call = service.changeEmail(emailNew, codeOld, codeNew)
            response = call.execute()
            if (response != null) {
                if (response.code() == 200) {
                    // A 200 body is returned untouched, so any error the server places inside a
                    // 200 body still reaches the caller and also takes part in the 401/403 check.
                    emailActionsResponse = response.body()
                } else if (response.code() == 203) {
                    val emailRespObj = EmailActionsResponse::class.java.newInstance()
                    val errobj = Base2Response.ErrorObject()
                    errobj.err_code = 203
                    errobj.err_desc = ""
                    emailRespObj.error = errobj
                    emailActionsResponse = emailRespObj
                } else if (response.code() == 208) {
                    val emailRespObj = response.body()
                    val errDesc = emailRespObj?.error?.err_desc ?: ""
                    val resp = EmailActionsResponse::class.java.newInstance()
                    val errobj = Base2Response.ErrorObject()
                    errobj.err_code = 208
                    errobj.err_desc = errDesc
                    resp.error = errobj
                    emailActionsResponse = resp
                } else {
                    // A JSON body whose error has err_code 403 triggers the retry below even if
                    // the HTTP status is 400, because the check reads the mapped code, not
                    // result.code().
                    val errorText = response.errorBody()?.string()
                    if (errorText != null) {
                        val jobj = JSONObject(errorText)
                        if (jobj.has("error")
                                && jobj.getJSONObject("error").has("err_code")
                                && jobj.getJSONObject("error").has("err_desc")) {
                            val errCode = jobj.getJSONObject("error").getInt("err_code")
                            val errDesc = jobj.getJSONObject("error").getString("err_desc")
                            val emailRespObj = EmailActionsResponse::class.java.newInstance()
                            val errobj = Base2Response.ErrorObject()
                            errobj.err_code = errCode
                            errobj.err_desc = errDesc
                            emailRespObj.error = errobj
                            emailActionsResponse = emailRespObj
                        } else {
                            val emailRespObj = EmailActionsResponse::class.java.newInstance()
                            val errobj = Base2Response.ErrorObject()
                            errobj.err_code = response.code()
                            errobj.err_desc = ""
                            emailRespObj.error = errobj
                            emailActionsResponse = emailRespObj
                        }
                    } else {
                        emailActionsResponse = null
                    }
                }
            } else {
                emailActionsResponse = null
            }
            // On an auth error for a logged-in user, drop the session and retry once
            if (api.login != null && (emailActionsResponse?.error?.err_code == 401 || emailActionsResponse?.error?.err_code == 403)) {
                // invalidateAuth() runs only on this path, so a successful first attempt never
                // disturbs the session.
                api.invalidateAuth()
                // The second attempt overwrites emailActionsResponse in every branch, including
                // with null when the retry reply has no usable error body.
                response = service.changeEmail(emailNew, codeOld, codeNew).execute()
                if (response != null) {
                    if (response.code() == 200) {
                        emailActionsResponse = response.body()
                    } else if (response.code() == 203) {
                        val emailRespObj = EmailActionsResponse::class.java.newInstance()
                        val errobj = Base2Response.ErrorObject()
                        errobj.err_code = 203
                        errobj.err_desc = ""
                        emailRespObj.error = errobj
                        emailActionsResponse = emailRespObj
                    } else if (response.code() == 208) {
                        val emailRespObj = response.body()
                        val errDesc = emailRespObj?.error?.err_desc ?: ""
                        val resp = EmailActionsResponse::class.java.newInstance()
                        val errobj = Base2Response.ErrorObject()
                        errobj.err_code = 208
                        errobj.err_desc = errDesc
                        resp.error = errobj
                        emailActionsResponse = resp
                    } else {
                        val errorText = response.errorBody()?.string()
                        if (errorText != null) {
                            val jobj = JSONObject(errorText)
                            if (jobj.has("error")
                                    && jobj.getJSONObject("error").has("err_code")
                                    && jobj.getJSONObject("error").has("err_desc")) {
                                val errCode = jobj.getJSONObject("error").getInt("err_code")
                                val errDesc = jobj.getJSONObject("error").getString("err_desc")
                                val emailRespObj = EmailActionsResponse::class.java.newInstance()
                                val errobj = Base2Response.ErrorObject()
                                errobj.err_code = errCode
                                errobj.err_desc = errDesc
                                emailRespObj.error = errobj
                                emailActionsResponse = emailRespObj
                            } else {
                                val emailRespObj = EmailActionsResponse::class.java.newInstance()
                                val errobj = Base2Response.ErrorObject()
                                errobj.err_code = response.code()
                                errobj.err_desc = ""
                                emailRespObj.error = errobj
                                emailActionsResponse = emailRespObj
                            }
                        } else {
                            emailActionsResponse = null
                        }
                    }
                } else {
                    emailActionsResponse = null
                }
            }
            // Reported after the optional retry, so one completed method reports once however many
            // requests it sent.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            // Unlike the JSON and generic catches, IOException is not passed to logException; only
            // the stack trace and a fixed Crashlytics message are kept.
            e.printStackTrace()
            Crashlytics.log("io exception")
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            emailActionsResponse = null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            emailActionsResponse = null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            emailActionsResponse = null
        }

        return emailActionsResponse
    }

    /**
     * Sends a verification code and returns the mapped reply. It retries once after 401/403 when
     * api.login is set, and returns null after any exception. The run blocks only group statements
     * and add no scoping rules beyond that.
     */
    override fun verifyUserEmail(code: String?): EmailActionsResponse? {

        var dataObject: EmailActionsResponse? = null

        try {

            // A var because the retry replaces it; the status mapping below reads responseData, so
            // the retry reuses the same branch layout.
            var responseData = service.verifyEmail(code)
                .execute()

            run {
                if (responseData != null) {
                    // The when on the code picks one branch. Example: a 208 whose body has no
                    // error yields an error with code 208 and desc "".
                    when (responseData.code()) {
                        200 -> dataObject = responseData.body()
                        203 -> {
                            dataObject = EmailActionsResponse::class.java.newInstance()
                            dataObject!!.error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }

                        208 -> {
                            dataObject = EmailActionsResponse::class.java.newInstance()
                            dataObject!!.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                // body() is read inside the apply block, so the description comes
                                // from the server's parsed 208 payload before it is replaced by
                                // the new object.
                                err_desc = responseData.body()?.error?.err_desc ?: ""
                            }
                        }

                        else -> {
                            // Reading the error body consumes it; calling errorBody()?.string()
                            // again on the same response would find it already read.
                            var errorBodyString = responseData.errorBody()?.string()

                            if (errorBodyString != null) {
                                val rootJson = JSONObject(errorBodyString)

                                if (rootJson.has("error")
                                    && rootJson.getJSONObject("error").has("err_code")
                                    && rootJson.getJSONObject("error").has("err_desc")
                                ) {

                                    // The local err_code and err_desc are assigned through
                                    // this.err_code and this.err_desc below, because inside apply
                                    // the bare names resolve to these locals.
                                    val err_code = rootJson.getJSONObject("error").getInt("err_code")
                                    val err_desc = rootJson.getJSONObject("error").getString("err_desc")

                                    dataObject = EmailActionsResponse::class.java.newInstance()
                                    dataObject!!.error = Base2Response.ErrorObject().apply {
                                        this.err_code = err_code
                                        this.err_desc = err_desc
                                    }

                                } else {
                                    dataObject = EmailActionsResponse::class.java.newInstance()
                                    dataObject!!.error = Base2Response.ErrorObject().apply {
                                        this.err_code = responseData.code()
                                        this.err_desc = ""
                                    }

                                }

                            } else {
                                // No error body means no error code, so dataObject stays null and
                                // the retry block cannot trigger.
                                dataObject = null
                            }
                        }
                    }
                } else {
                    dataObject = null
                }
            }

            // if login exists and error is 401 or 403 check authorize once more
            run {
                // Anonymous sessions are never retried; a 401 for them is returned to the caller
                // as an error object.
                if (api.login != null) {
                    if (dataObject?.error?.err_code == 401 || dataObject?.error?.err_code == 403) {

                        // Must precede the repeated call, otherwise the request would be sent with
                        // the authorization the server has just refused.
                        api.invalidateAuth() // reset old auth

                        // verifyEmail is called again with the same code to obtain a new Call,
                        // since the earlier one has already been executed.
                        responseData = service.verifyEmail(code).execute()

                        run {
                            // The mapping here uses a subject-less when over responseData.code(),
                            // but the branches and results match the first attempt.
                            if (responseData != null) {
                                when {
                                    responseData.code() == 200 -> dataObject = responseData.body()

                                    responseData.code() == 203 -> {
                                        dataObject = EmailActionsResponse::class.java.newInstance()
                                        dataObject!!.error = Base2Response.ErrorObject().apply {
                                            err_code = 203
                                            err_desc = ""
                                        }
                                    }

                                    responseData.code() == 208 -> {
                                        dataObject = EmailActionsResponse::class.java.newInstance()
                                        dataObject!!.error = Base2Response.ErrorObject().apply {
                                            err_code = 208
                                            err_desc = responseData.body()?.error?.err_desc ?: ""
                                        }
                                    }

                                    else -> {
                                        var errorBodyString = responseData.errorBody()?.string()

                                        if (errorBodyString != null) {
                                            val rootJson = JSONObject(errorBodyString)

                                            if (rootJson.has("error")
                                                && rootJson.getJSONObject("error").has("err_code")
                                                && rootJson.getJSONObject("error").has("err_desc")
                                            ) {

                                                val err_code = rootJson.getJSONObject("error").getInt("err_code")
                                                val err_desc = rootJson.getJSONObject("error").getString("err_desc")

                                                dataObject = EmailActionsResponse::class.java.newInstance()
                                                dataObject!!.error = Base2Response.ErrorObject().apply {
                                                    this.err_code = err_code
                                                    this.err_desc = err_desc
                                                }

                                            } else {
                                                dataObject = EmailActionsResponse::class.java.newInstance()
                                                dataObject!!.error = Base2Response.ErrorObject().apply {
                                                    this.err_code = responseData.code()
                                                    this.err_desc = ""
                                                }

                                            }

                                        } else {
                                            // A retry reply with no error body clears the earlier
                                            // 401/403 error, so the caller gets null rather than a
                                            // stale code.
                                            dataObject = null
                                        }
                                    }
                                }
                            } else {
                                dataObject = null
                            }

                        }

                    }
                }
            }

            // mark proxy as alive
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

        } catch (e1: IOException) {
            // Any failure in either attempt lands here, discarding a result that may already have
            // been built by the first attempt.
            e1.printStackTrace()
            Crashlytics.log("io exception")

            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        } catch (e: JSONException) {
            logException(e)

            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        } catch (e: Exception) {
            logException(e)

            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        }

        // Null means the request failed or the reply had no error body to map; otherwise the
        // object carries a body or an error code.
        return dataObject
    }

    /**
     * Fetches the current user's profile with a fixed argument, using the same mapping and single
     * 401/403 retry as verifyUserEmail. Every exception path reports a proxy error and returns
     * null.
     */
    override fun getUserInfo(): UserInfo2Response? {

        var dataObject: UserInfo2Response? = null

        try {

            // The fixed string "dummy" is sent as the only argument here and in the retry.
            var responseData = service.userInfo("dummy")
                .execute()

            run {
                if (responseData != null) {
                    when (responseData.code()) {
                        // A 200 reply is returned as Retrofit parsed it, without checking for an
                        // embedded error.
                        200 -> dataObject = responseData.body()
                        203 -> {
                            dataObject = UserInfo2Response::class.java.newInstance()
                            dataObject!!.error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }

                        208 -> {
                            dataObject = UserInfo2Response::class.java.newInstance()
                            dataObject!!.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = responseData.body()?.error?.err_desc ?: ""
                            }
                        }

                        else -> {
                            // Any status other than 200, 203 and 208 is decoded from the error
                            // body; for a 401 without a JSON error object, err_code becomes 401
                            // from responseData.code() and triggers the retry.
                            var errorBodyString = responseData.errorBody()?.string()

                            if (errorBodyString != null) {
                                val rootJson = JSONObject(errorBodyString)

                                if (rootJson.has("error")
                                    && rootJson.getJSONObject("error").has("err_code")
                                    && rootJson.getJSONObject("error").has("err_desc")
                                ) {

                                    val err_code = rootJson.getJSONObject("error").getInt("err_code")
                                    val err_desc = rootJson.getJSONObject("error").getString("err_desc")

                                    dataObject = UserInfo2Response::class.java.newInstance()
                                    dataObject!!.error = Base2Response.ErrorObject().apply {
                                        this.err_code = err_code
                                        this.err_desc = err_desc
                                    }

                                } else {
                                    dataObject = UserInfo2Response::class.java.newInstance()
                                    dataObject!!.error = Base2Response.ErrorObject().apply {
                                        this.err_code = responseData.code()
                                        this.err_desc = ""
                                    }

                                }

                            } else {
                                // Reached for unexpected 2xx codes, whose errorBody() is null.
                                dataObject = null
                            }
                        }
                    }
                } else {
                    dataObject = null
                }
            }

            // if login exists and error is 401 or 403 check authorize once more
            run {
                // The retry requires both a stored login and an auth error code; either alone
                // leaves the first result in place.
                if (api.login != null) {
                    if (dataObject?.error?.err_code == 401 || dataObject?.error?.err_code == 403) {

                        api.invalidateAuth() // reset old auth

                        // The repeated call's result fully replaces dataObject, so a second 403 is
                        // returned rather than the first.
                        responseData = service.userInfo("dummy").execute()

                        run {
                            if (responseData != null) {
                                when {
                                    responseData.code() == 200 -> dataObject = responseData.body()

                                    responseData.code() == 203 -> {
                                        dataObject = UserInfo2Response::class.java.newInstance()
                                        dataObject!!.error = Base2Response.ErrorObject().apply {
                                            err_code = 203
                                            err_desc = ""
                                        }
                                    }

                                    responseData.code() == 208 -> {
                                        dataObject = UserInfo2Response::class.java.newInstance()
                                        dataObject!!.error = Base2Response.ErrorObject().apply {
                                            err_code = 208
                                            err_desc = responseData.body()?.error?.err_desc ?: ""
                                        }
                                    }

                                    else -> {
                                        var errorBodyString = responseData.errorBody()?.string()

                                        if (errorBodyString != null) {
                                            val rootJson = JSONObject(errorBodyString)

                                            if (rootJson.has("error")
                                                && rootJson.getJSONObject("error").has("err_code")
                                                && rootJson.getJSONObject("error").has("err_desc")
                                            ) {

                                                val err_code = rootJson.getJSONObject("error").getInt("err_code")
                                                val err_desc = rootJson.getJSONObject("error").getString("err_desc")

                                                dataObject = UserInfo2Response::class.java.newInstance()
                                                dataObject!!.error = Base2Response.ErrorObject().apply {
                                                    this.err_code = err_code
                                                    this.err_desc = err_desc
                                                }

                                            } else {
                                                dataObject = UserInfo2Response::class.java.newInstance()
                                                dataObject!!.error = Base2Response.ErrorObject().apply {
                                                    this.err_code = responseData.code()
                                                    this.err_desc = ""
                                                }

                                            }

                                        } else {
                                            dataObject = null
                                        }
                                    }
                                }
                            } else {
                                dataObject = null
                            }

                        }

                    }
                }
            }

            // mark proxy as alive
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

        } catch (e1: IOException) {
            e1.printStackTrace()
            Crashlytics.log("io exception")

            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        } catch (e: JSONException) {
            logException(e)

            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        } catch (e: Exception) {
            logException(e)

            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        }

        // Null is returned both for transport failures and for replies that could not be mapped.
        return dataObject
    }

    /**
     * Fetches a page of history for a filter and offset, mapping the reply through a single
     * let/when expression and retrying once after 401/403 for a logged-in user. The try returns
     * directly, so the code after the catches runs only on exceptions and always returns null.
     */
    override fun getHistory(filter: String, offset: Int): History2Response? {
        var response: History2Response? = null
        try {
            // execute()?.let turns the whole mapping into one expression. A null Response leaves
            // response null, and each when branch yields the object to return.
            response = service.history(filter, offset).execute()?.let { result ->
                when (result.code()) {
                    // Only a 200 reply passes the parsed body through; codes such as 201 fall into
                    // the else branch, where errorBody() is null and the chain yields null.
                    200 -> result.body()
                    203 -> History2Response::class.java.newInstance().also {
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    // The new History2Response is built in also, and its error is filled from the
                    // 208 body that Retrofit parsed.
                    208 -> History2Response::class.java.newInstance().also {
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = result.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> result.errorBody()?.string()?.let { JSONObject(it) }?.let { data ->
                        if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                            // The nested error object is looked up again for each field; a
                            // non-numeric err_code makes getInt throw and the method return null.
                            History2Response::class.java.newInstance().also {
                                it.error = Base2Response.ErrorObject().apply {
                                    err_code = data
                                            .getJSONObject("error")
                                            .getInt("err_code")
                                    err_desc = data
                                            .getJSONObject("error")
                                            .getString("err_desc")
                                }
                            }
                        } else History2Response::class.java.newInstance().also {
                            // For JSON without the error triple, the HTTP status is kept as the
                            // code. Example: a 502 with body {"message":"x"} gives err_code 502.
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = result.code()
                                err_desc = ""
                            }
                        }
                    }
                }
            }

            // Session rejected: re-authenticate and retry once
            if (api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403)) {
                // Clearing the session first makes the retry below use new credentials for the
                // same filter and offset.
                api.invalidateAuth()
                // The retry repeats the identical mapping expression and overwrites response, so a
                // missing error body on the second reply returns null.
                response = service.history(filter, offset).execute()?.let { result ->
                    when (result.code()) {
                        200 -> result.body()
                        203 -> History2Response::class.java.newInstance().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                        208 -> History2Response::class.java.newInstance().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = result.body()?.error?.err_desc ?: ""
                            }
                        }
                        else -> result.errorBody()?.string()?.let { JSONObject(it) }?.let { data ->
                            if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                                History2Response::class.java.newInstance().also {
                                    it.error = Base2Response.ErrorObject().apply {
                                        err_code = data
                                                .getJSONObject("error")
                                                .getInt("err_code")
                                        err_desc = data
                                                .getJSONObject("error")
                                                .getString("err_desc")
                                    }
                                }
                            } else History2Response::class.java.newInstance().also {
                                it.error = Base2Response.ErrorObject().apply {
                                    err_code = result.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }

            // Reported only after all requests finished without throwing, whether the result is
            // data or an error object.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response

        } catch (e: IOException) {
            // IOException keeps only a printed trace and a fixed Crashlytics message, then falls
            // through to the proxy error below.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        // Always null on this path, even if the first attempt had already produced a result.
        return null
    }

    /**
     * Fetches one match result by sport and match id. It maps the reply like getHistory but makes
     * a single attempt, so 401 and 403 come back as error codes without invalidating the session.
     */
    override fun getMatchResult(sportId: Long, matchId: Long): MatchResult2Response? {
        var response: MatchResult2Response? = null
        try {
            // One execute()?.let expression produces the result. Example: a 404 with
            // {"error":{"err_code":5,"err_desc":"no"}} gives err_code 5 and desc "no".
            response = service.matchresult(sportId, matchId).execute()?.let { result ->
                when (result.code()) {
                    200 -> result.body()
                    203 -> MatchResult2Response::class.java.newInstance().also {
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    208 -> MatchResult2Response::class.java.newInstance().also {
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = result.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> result.errorBody()?.string()?.let { JSONObject(it) }?.let { data ->
                        if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                            MatchResult2Response::class.java.newInstance().also {
                                it.error = Base2Response.ErrorObject().apply {
                                    err_code = data
                                            .getJSONObject("error")
                                            .getInt("err_code")
                                    err_desc = data
                                            .getJSONObject("error")
                                            .getString("err_desc")
                                }
                            }
                        } else MatchResult2Response::class.java.newInstance().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = result.code()
                                err_desc = ""
                            }
                        }
                    }
                }
            }
            // Reported as a proxy success even when the mapped result is an error object.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            // Here IOException goes through logException like the other exceptions, unlike most
            // methods of this class.
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Requests the first step of the user edit flow by sending the fixed step value "0", returning
     * the editable data or a mapped error, with one retry after 401/403 for a logged-in user.
     */
    override fun userEdit(): UserEdit2Step0Response? {
        var response: UserEdit2Step0Response? = null

        try {
            // The string "0" is sent again on retry; the step0, step1 and step2 calls differ in
            // this first argument ("0", "1", "2").
            response = service.userEditStep0("0").execute()?.let { result ->
                when (result.code()) {
                    200 -> result.body()
                    203 -> UserEdit2Step0Response::class.java.newInstance().also {
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    208 -> UserEdit2Step0Response::class.java.newInstance().also {
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = result.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> result.errorBody()?.string()?.let { JSONObject(it) }?.let { data ->
                        if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                            UserEdit2Step0Response::class.java.newInstance().also {
                                it.error = Base2Response.ErrorObject().apply {
                                    err_code = data
                                            .getJSONObject("error")
                                            .getInt("err_code")
                                    err_desc = data
                                            .getJSONObject("error")
                                            .getString("err_desc")
                                }
                            }
                        } else UserEdit2Step0Response::class.java.newInstance().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = result.code()
                                err_desc = ""
                            }
                        }
                    }
                }
            }

            // Session rejected: re-authenticate and retry once
            if (api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403)) {
                // After invalidation the same step request is repeated once, and the mapping below
                // replaces the first result.
                api.invalidateAuth()
                response = service.userEditStep0("0").execute()?.let { result ->
                    when (result.code()) {
                        200 -> result.body()
                        203 -> UserEdit2Step0Response::class.java.newInstance().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                        208 -> UserEdit2Step0Response::class.java.newInstance().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = result.body()?.error?.err_desc ?: ""
                            }
                        }
                        else -> result.errorBody()?.string()?.let { JSONObject(it) }?.let { data ->
                            if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                                UserEdit2Step0Response::class.java.newInstance().also {
                                    it.error = Base2Response.ErrorObject().apply {
                                        err_code = data
                                                .getJSONObject("error")
                                                .getInt("err_code")
                                        err_desc = data
                                                .getJSONObject("error")
                                                .getString("err_desc")
                                    }
                                }
                            } else UserEdit2Step0Response::class.java.newInstance().also {
                                it.error = Base2Response.ErrorObject().apply {
                                    err_code = result.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            // Success is reported after the optional retry, so the report reflects the last
            // request sent.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return response
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        // Null after any caught exception, with the proxy error reported just above.
        return null
    }

    /**
     * Submits the profile fields as step "1" of the edit flow. A local helper maps the reply, the
     * helper runs again after a single 401/403 retry, and the exception paths report a proxy error
     * and keep result null.
     */
    override fun userEdit(family: String, l_name: String, f_name: String, email: String?, question: String, answer: String, passp: String, tel: String): UserEdit2Step1Response? {
        var result: UserEdit2Step1Response? = null

        try {
            // All eight values are passed positionally after the step "1" marker; email alone may
            // be null.
            var response = service.userEditStep1("1", family, l_name, f_name, email, question, answer, passp, tel).execute()

            // Local function shared by both attempts so the status mapping is written once; it
            // closes over nothing and depends only on its argument.
            fun extractError(response: Response<UserEdit2Step1Response>) : UserEdit2Step1Response? {
                return when {
                    // Branch order matters: 200 returns the body untouched, 203 and 208 build
                    // fresh error objects, and every other status reads the error body.
                    response.code() == 200 -> response.body()
                    response.code() == 203 -> UserEdit2Step1Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    } }
                    response.code() == 208 -> UserEdit2Step1Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = response.body()?.error?.err_desc ?: ""
                    } }

                    else -> {
                        // Inside a local fun, return null exits only extractError. A missing error
                        // body therefore gives a null result without skipping the proxy report.
                        val codeText = response.errorBody()?.string() ?: return null
                        val json = JSONObject(codeText)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                            val errCode = json.getJSONObject("error").getInt("err_code")
                            val errDesc = json.getJSONObject("error").getString("err_desc")

                            UserEdit2Step1Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                                err_code = errCode
                                err_desc = errDesc
                            } }
                        } else {
                            UserEdit2Step1Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                                err_code = response.code()
                                err_desc = ""
                            } }
                        }
                    }
                }
            }

            // The first mapped result decides whether to retry; a null result never triggers it.
            result = extractError(response)
            // Example: with api.login set and a 401 reply without JSON, extractError gives
            // err_code 401, so the session is invalidated and the step is sent again.
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                api.invalidateAuth()

                // retry once after the session has been invalidated
                response = service.userEditStep1("1", family, l_name, f_name, email, question, answer, passp, tel).execute()
                // The retry result replaces the first one even when it is null.
                result = extractError(response)
            }

            // Only reached if neither request nor parsing threw, after at most two requests.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            // Each catch reports its own proxy error because there is no shared exit after the try
            // except the return of result.
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        }

        // result is still null here if the first execute() threw, and it keeps the first mapped
        // value if the retry's execute() threw.
        return result
    }

    /**
     * Sends the email confirmation code as step "2" of the edit flow. It maps the reply with a
     * local helper and makes a single attempt: a 401 or 403 is returned as an error without
     * invalidating the session.
     */
    override fun userEdit(email_code: String): UserEdit2Step2Response? {
        var result: UserEdit2Step2Response? = null

        try {
            // The step marker "2" is followed only by the code; the reply type differs from the
            // earlier steps.
            var response = service.userEditStep2("2", email_code).execute()

            fun extractError(response: Response<UserEdit2Step2Response>) : UserEdit2Step2Response? {
                return when {
                    // The null test sits only on the first branch; later branches call
                    // response.code() directly.
                    response != null && response.code() == 200 -> response.body()
                    response.code() == 203 -> UserEdit2Step2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    response.code() == 208 -> UserEdit2Step2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            // A 208 body without an error yields an empty description rather than
                            // null.
                            err_desc = response?.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> {
                        // return null leaves only extractError, so the caller still reports a
                        // proxy success and returns null.
                        val codeText = response.errorBody()?.string() ?: return null
                        val json = JSONObject(codeText)
                        if (json.has("error") && json.getJSONObject("error").has("err_code")
                                && json.getJSONObject("error").has("err_desc")) {
                            val errCode = json.getJSONObject("error").getInt("err_code")
                            val errDesc = json.getJSONObject("error").getString("err_desc")

                            UserEdit2Step2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = errCode
                                    err_desc = errDesc
                                }
                            }
                        } else {
                            UserEdit2Step2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }

            // A single call to the helper; there is no check of err_code afterwards.
            result = extractError(response)

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            // All three catches log through logException and report the proxy error.
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        }

        // Null when an exception was caught or when the reply had no usable error body.
        return result
    }

    /**
     * Sends a fixed settings request with the key "lang" and value 0, then maps the reply onto
     * Base2Response through a local helper in one attempt, without a 401/403 retry.
     */
    override fun userSettings(): Base2Response? {
        var result: Base2Response? = null

        try {
            // Both arguments are fixed here; this method takes no parameters from the caller.
            var response = service.userSettings("lang", 0).execute()

            fun extractError(response: Response<Base2Response>) : Base2Response? {
                return when {
                    // A 200 body is returned as parsed; only the status decides which branch is
                    // used.
                    response != null && response.code() == 200 -> response.body()
                    response.code() == 203 -> Base2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    } }
                    response.code() == 208 -> Base2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = response?.body()?.error?.err_desc ?: ""
                    } }

                    else -> {
                        // return null exits the helper alone; with no error body the method still
                        // reports a proxy success and returns null.
                        val codeText = response.errorBody()?.string() ?: return null
                        val json = JSONObject(codeText)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                            val errCode = json.getJSONObject("error").getInt("err_code")
                            val errDesc = json.getJSONObject("error").getString("err_desc")

                            Base2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                                err_code = errCode
                                err_desc = errDesc
                            } }
                        } else {
                            Base2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                                err_code = response.code()
                                err_desc = ""
                            } }
                        }
                    }
                }
            }

            // No auth check follows, so an expired session is returned to the caller as err_code
            // 401 or 403.
            result = extractError(response)

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        }

        // result stays null after any exception because it is assigned only from the helper.
        return result
    }

    /**
     * Sends the user's acceptance choice and returns the mapped reply, retrying once after 401/403
     * when api.login is set. The try returns directly, so the code after the catches runs only
     * when something threw.
     */
    override fun accept(accept: Boolean): Base2Response? {
        // This local shadows the property with the same object, so the retry check and proxy calls
        // below read the same api.
        val api: TorlerelApi = api
        var baseResponse: Base2Response? = null
        try {
            // Encodes the flag for the request: true sends 1 and false sends 2. The value is
            // reused unchanged by the retry.
            var acceptValue = 2
            if (accept) {
                acceptValue = 1
            }
            // response is declared as a var so the retry can replace it with the reply to a new
            // userAccept call.
            var response: retrofit2.Response<Base2Response> = service.userAccept(acceptValue).execute()
            if (response != null) {
                // On primitive Int codes, === compares by value exactly like ==, so these branches
                // behave the same as in the other methods.
                if (response.code() === 200) {
                    baseResponse = response.body()
                } else if (response.code() === 203) {
                    baseResponse = Base2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 203
                    errObj.err_desc = ""
                    baseResponse.error = errObj
                } else if (response.code() === 208) {
                    // The nested checks yield "" for a missing body, a missing error, or a null
                    // description. Example: body {"error":{}} gives err_code 208 with desc "".
                    val base: Base2Response? = response.body()
                    var err_desc: String? = ""
                    if (base != null) {
                        if (base.error != null) {
                            err_desc = base.error?.err_desc
                            if (err_desc == null) {
                                err_desc = ""
                            }
                        }
                    }
                    baseResponse = Base2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 208
                    errObj.err_desc = err_desc
                    baseResponse.error = errObj
                } else {

                    var json: JSONObject?
                    var str: String?
                    var resp: ResponseBody? = response.errorBody()
                    // A 2xx reply other than 200, 203 or 208 has no error body, so str stays null
                    // and the result becomes null.
                    if (resp != null) {
                        str = resp.string()
                    } else {
                        str = null
                    }

                    // The parsed JSON decides between the server's error triple and the HTTP
                    // status as the reported code.
                    if (str != null) {
                        json = JSONObject(str)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {


                            // getInt returns a non-null Int or throws; it is declared as Int? only
                            // to match the err_code field.
                            val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                            val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                            baseResponse = Base2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                            errObj.err_code = err_code

                            errObj.err_desc = err_desc

                            baseResponse.error = errObj
                        } else {
                            var code = response.code()
                            var base2Response = Base2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                            errObj.err_code = code
                            errObj.err_desc = ""
                            base2Response.error = errObj
                            baseResponse = base2Response
                        }


                    } else {
                        // This null also prevents the retry, since there is no error code to test.
                        baseResponse = null
                    }
                }
            } else {
                baseResponse = null
            }
            // A rejected session (401/403) is retried once with fresh authorization
            if (api.login != null && (baseResponse?.error?.err_code == 401 || baseResponse?.error?.err_code == 403)) {
                // Runs only for a logged-in user, so an anonymous 401 is returned without touching
                // the session.
                api.invalidateAuth()
                // A second execute() on the old Call would fail, so userAccept builds a new one
                // with the same acceptValue.
                response = service.userAccept(acceptValue).execute()

                if (response != null) {
                    if (response.code() === 200) {
                        baseResponse = response.body()
                    } else if (response.code() === 203) {
                        baseResponse = Base2Response::class.java.newInstance()
                        val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                        errObj.err_code = 203
                        errObj.err_desc = ""
                        baseResponse.error = errObj
                    } else if (response.code() === 208) {
                        val base: Base2Response? = response.body()
                        var err_desc: String? = ""
                        if (base != null) {
                            if (base.error != null) {
                                err_desc = base.error?.err_desc
                                if (err_desc == null) {
                                    err_desc = ""
                                }
                            }
                        }
                        baseResponse = Base2Response::class.java.newInstance()
                        val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                        errObj.err_code = 208
                        errObj.err_desc = err_desc
                        baseResponse.error = errObj
                    } else {

                        var json: JSONObject?
                        var str: String?
                        var resp: ResponseBody? = response.errorBody()
                        if (resp != null) {
                            str = resp.string()
                        } else {
                            str = null
                        }

                        if (str != null) {
                            json = JSONObject(str)
                            if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {

                                val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                                val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                                baseResponse = Base2Response::class.java.newInstance()
                                val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                                errObj.err_code = err_code
                                errObj.err_desc = err_desc

                                baseResponse.error = errObj
                            } else {
                                val base2Response = Base2Response::class.java.newInstance()
                                val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                                errObj.err_code = response.code()
                                errObj.err_desc = ""
                                base2Response.error = errObj
                                baseResponse = base2Response
                            }


                        } else {
                            baseResponse = null
                        }
                    }
                } else {
                    baseResponse = null
                }

            }
            // Reached after both attempts completed; any exception skips it and reaches
            // onProxyError below instead.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return baseResponse
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")

        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        // The exception path always returns null; results built before the exception are dropped.
        return null
    }

    /**
     * Registers a token together with a device name and currency id, and maps the reply onto
     * SetToken2Response. The request is made once: there is no 401/403 retry, and the exception
     * path reports a proxy error and returns null.
     */
    override fun setToken(token: String, name: String, currencyId: Int): SetToken2Response? {
        val api: TorlerelApi = api
        // Held as the base type so the same mapping code can assign both the parsed body and newly
        // built error objects; every assignment is a SetToken2Response, which the cast at the
        // return relies on.
        var baseResponse: Base2Response? = null
        try {
            // token is passed for the first two parameters, followed by the fixed platform string
            // "ANDROID", the name, the currency id and a fixed host string.
            val response: retrofit2.Response<SetToken2Response> = service.setToken(token, token, "ANDROID", name, currencyId, "olimpbet.kz").execute()
            if (response != null) {
                if (response.code() === 200) {
                    baseResponse = response.body()
                } else if (response.code() === 203) {
                    baseResponse = SetToken2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 203
                    errObj.err_desc = ""
                    baseResponse.error = errObj
                } else if (response.code() === 208) {
                    // Reading through the base type is enough, since only the error field is used
                    // from the 208 body.
                    val base: Base2Response? = response.body()
                    var err_desc: String? = ""
                    if (base != null) {
                        if (base.error != null) {
                            err_desc = base.error?.err_desc
                            if (err_desc == null) {
                                err_desc = ""
                            }
                        }
                    }
                    baseResponse = SetToken2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 208
                    errObj.err_desc = err_desc
                    baseResponse.error = errObj
                } else {

                    var json: JSONObject?
                    var str: String?
                    var resp: ResponseBody? = response.errorBody()
                    if (resp != null) {
                        str = resp.string()
                    } else {
                        str = null
                    }

                    if (str != null) {
                        json = JSONObject(str)
                        // If the error object lacks err_desc, the HTTP status is used instead,
                        // with an empty description.
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {


                            val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                            val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                            baseResponse = SetToken2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                            errObj.err_code = err_code

                            errObj.err_desc = err_desc

                            baseResponse.error = errObj
                        } else {
                            var code = response.code()
                            var base2Response = SetToken2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                            errObj.err_code = code
                            errObj.err_desc = ""
                            base2Response.error = errObj
                            baseResponse = base2Response
                        }


                    } else {
                        baseResponse = null
                    }
                }
            } else {
                baseResponse = null
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            // The cast matches the static type; every value assigned to baseResponse is a
            // SetToken2Response or null.
            return baseResponse as SetToken2Response?
        } catch (e: IOException) {
            logException(e)

        } catch (e: JSONException) {
            logException(e)

        } catch (e: Exception) {
            logException(e)

        }
        api.proxyProvider.onProxyError(api.context, api._baseUrl)


        // Reached only after an exception; the proxy failure has been reported just above.
        return null
    }

    /**
     * Fetches the list of deposit methods with a fixed argument, maps the reply onto
     * PayList2Response, and retries once after 401/403 for a logged-in user. Transport and parsing
     * failures report a proxy error and return null.
     */
    override fun getDepositMethod(): PayList2Response? {
        val api: TorlerelApi = api
        // Typed as Base2Response so error objects and parsed bodies share one variable; the return
        // casts it back to PayList2Response.
        var baseResponse: Base2Response? = null
        try {
            // "dummy" is the only argument, and the retry sends the same value.
            var response: retrofit2.Response<PayList2Response> = service.payIn("dummy").execute()
            if (response != null) {
                if (response.code() === 200) {
                    baseResponse = response.body()
                } else if (response.code() === 203) {
                    baseResponse = PayList2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 203
                    errObj.err_desc = ""
                    baseResponse.error = errObj
                } else if (response.code() === 208) {
                    val base: Base2Response? = response.body()
                    var err_desc: String? = ""
                    if (base != null) {
                        if (base.error != null) {
                            err_desc = base.error?.err_desc
                            if (err_desc == null) {
                                err_desc = ""
                            }
                        }
                    }
                    baseResponse = PayList2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 208
                    errObj.err_desc = err_desc
                    baseResponse.error = errObj
                } else {

                    var json: JSONObject?
                    var str: String?
                    var resp: ResponseBody? = response.errorBody()
                    if (resp != null) {
                        str = resp.string()
                    } else {
                        str = null
                    }

                    if (str != null) {
                        json = JSONObject(str)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {

                            val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                            val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                            baseResponse = PayList2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                            errObj.err_code = err_code
                            errObj.err_desc = err_desc

                            baseResponse.error = errObj
                        } else {
                            var code = response.code()
                            var paylist2Response = PayList2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                            errObj.err_code = code
                            errObj.err_desc = ""
                            paylist2Response.error = errObj
                            baseResponse = paylist2Response
                        }
                    } else {
                        baseResponse = null
                    }
                }
            } else {
                baseResponse = null
            }
            // A rejected session (401/403) is retried once with fresh authorization
            if (api.login != null && (baseResponse?.error?.err_code == 401 || baseResponse?.error?.err_code == 403)) {
                api.invalidateAuth()
                // A fresh payIn call replaces the consumed one; its mapped result fully replaces
                // the first.
                response = service.payIn("dummy").execute()
                if (response != null) {
                    if (response.code() === 200) {
                        baseResponse = response.body()
                    } else if (response.code() === 203) {
                        baseResponse = PayList2Response::class.java.newInstance()
                        val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                        errObj.err_code = 203
                        errObj.err_desc = ""
                        baseResponse.error = errObj
                    } else if (response.code() === 208) {
                        // The retry reads the 208 body with its own PayList2Response type, though
                        // only its error description is used.
                        val base: PayList2Response? = response.body()
                        var err_desc: String? = ""
                        if (base != null) {
                            if (base.error != null) {
                                err_desc = base.error?.err_desc
                                if (err_desc == null) {
                                    err_desc = ""
                                }
                            }
                        }
                        baseResponse = PayList2Response::class.java.newInstance()
                        val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                        errObj.err_code = 208
                        errObj.err_desc = err_desc
                        baseResponse.error = errObj
                    } else {


                        var json: JSONObject?
                        var str: String?
                        var resp: ResponseBody? = response.errorBody()
                        if (resp != null) {
                            str = resp.string()
                        } else {
                            str = null
                        }

                        if (str != null) {
                            json = JSONObject(str)
                            if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {

                                val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                                val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                                baseResponse = PayList2Response::class.java.newInstance()
                                val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                                errObj.err_code = err_code
                                errObj.err_desc = err_desc

                                baseResponse.error = errObj
                            } else {
                                var code = response.code()
                                var paylist2Response = PayList2Response::class.java.newInstance()
                                val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                                errObj.err_code = code
                                errObj.err_desc = ""
                                paylist2Response.error = errObj
                                baseResponse = paylist2Response
                            }

                        } else {
                            // A retry reply without an error body leaves the result null, so the
                            // earlier 401/403 error is not returned.
                            baseResponse = null
                        }
                    }
                } else {
                    baseResponse = null
                }
            }
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            // Every assignment above is a PayList2Response or null, so the cast cannot fail.
            return baseResponse as PayList2Response?
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")

        } catch (e: JSONException) {
            logException(e)

        } catch (e: Exception) {
            logException(e)

        }

        // Always followed by null; a successful first attempt is discarded if the retry threw.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    /**
     * Fetches the list of withdrawal methods, computing the result as an if/else expression inside
     * a let on the response and retrying once after 401/403 for a logged-in user.
     */
    override fun getWithdrawMethod(): PayList2Response? {
        var result: Base2Response? = null
        // A local copy of the property, used for the login check, invalidation and proxy reports
        // below.
        val api = api
        try {
            // Declared nullable so the let below can be used; the mapping, the retry and the
            // success report all run inside that let.
            val response: Response<PayList2Response>? = service.payOut("dummy").execute()
            response?.let {
                // result takes the value of whichever branch runs; each branch ends with the
                // object it built.
                result = if (response.code() == 200) {
                    response.body()


                } else if (response.code() == 203) {
                    val res = PayList2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject()
                    res.error.err_code = 203
                    res.error.err_desc = ""
                    res
                } else if (response.code() == 208) {
                    val res = PayList2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject()
                    res.error.err_code = 208
                    // The body is read twice here, once for the check and once with !!, and both
                    // reads return the same object Retrofit parsed.
                    res.error.err_desc = if (response.body()?.error?.err_desc != null) response.body()!!.error.err_desc else ""
                    res

                } else {
                    var value: String? = null
                    value = response.errorBody()?.string()
                    var error: JSONObject? = null
                    // The else branch's value is this let. With a null error body, value?.let
                    // yields null, so result becomes null for such statuses.
                    value?.let {
                        error = JSONObject(it)
                        if (error!!.has("error") && error!!.getJSONObject("error").has("err_code") && error!!.getJSONObject("error").has("err_desc")) {
                            val code = error!!.getJSONObject("error").getInt("err_code")
                            val message = error!!.getJSONObject("error").getString("err_desc")
                            val res = PayList2Response::class.java.newInstance()
                            res.error = Base2Response.ErrorObject()
                            res.error.err_code = code
                            res.error.err_desc = message
                            res


                        } else {
                            val res = PayList2Response::class.java.newInstance()
                            res.error = Base2Response.ErrorObject()
                            res.error.err_code = response.code()
                            res.error.err_desc = ""
                            res


                        }
                    }
                }
                // The check runs after the first mapping and inside the same let, so it sees the
                // first attempt's err_code.
                if (api.login != null) {
                    if (result?.error?.err_code == 401 || result?.error?.err_code == 403) {
                        api.invalidateAuth()
                        // This local response shadows the outer one, so the mapping below reads
                        // only the retry's reply.
                        val response = service.payOut("dummy").execute()
                        response?.let {
                            result= if (response.code() == 200) {
                                response.body()
                            } else if (response.code() == 203) {
                                val res = PayList2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject()
                                res.error.err_code = 203
                                res.error.err_desc = ""
                                res
                            } else if (response.code() == 208) {
                                val res = PayList2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject()
                                res.error.err_code = 208
                                res.error.err_desc = response.body()?.error?.err_desc ?: ""
                                res
                            } else {
                                var value: String? = null
                                value = response.errorBody()?.string();
                                var error: JSONObject? = null
                                value?.let {
                                    error = JSONObject(it)

                                    if (error!!.has("error") && error!!.getJSONObject("error").has("err_code") && error!!.getJSONObject("error").has("err_desc")) {
                                        val code = error!!.getJSONObject("error").getInt("err_code")
                                        val message = error!!.getJSONObject("error").getString("err_desc")
                                        val res = PayList2Response::class.java.newInstance()
                                        res.error = Base2Response.ErrorObject()
                                        res.error.err_code = code
                                        res.error.err_desc = message
                                        res

                                    } else {
                                        val res = PayList2Response::class.java.newInstance()
                                        res.error = Base2Response.ErrorObject()
                                        res.error.err_code = response.code()
                                        res.error.err_desc = ""
                                        res


                                    }

                                }


                            }
                        }
                    }
                }
                // Called inside the let, after the optional retry has finished.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            // Every non-null value of result comes from a PayList2Response branch, so the cast
            // holds.
            return result as PayList2Response?
        } catch (e: IOException) {
            e.printStackTrace()

            // Only a fixed message goes to Crashlytics for IOException; the trace is printed
            // locally.
            Crashlytics.log("io exception")


        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        //request error!!!
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }



    /**
     * Fetches the user's referral code with a fixed argument, using the same expression-based
     * mapping and single 401/403 retry as getWithdrawMethod, but with ReferralCodeResponse as the
     * result type.
     */
    override fun getReferralCode(): ReferralCodeResponse? {
        var result: Base2Response? = null
        val api = api
        try {
            // The reply may be replaced by the retry below, which builds its own Call.
            val response: Response<ReferralCodeResponse>? = service.referralCode("dummy").execute()
            response?.let {
                result = if (response.code() == 200) {
                    response.body()


                } else if (response.code() == 203) {
                    val res = ReferralCodeResponse::class.java.newInstance()
                    res.error = Base2Response.ErrorObject()
                    res.error.err_code = 203
                    res.error.err_desc = ""
                    res
                } else if (response.code() == 208) {
                    val res = ReferralCodeResponse::class.java.newInstance()
                    res.error = Base2Response.ErrorObject()
                    res.error.err_code = 208
                    // Example: a 208 body {"error":{"err_desc":"limit"}} gives err_code 208 and
                    // desc "limit"; without err_desc the text is "".
                    res.error.err_desc = if (response.body()?.error?.err_desc != null) response.body()!!.error.err_desc else ""
                    res

                } else {
                    var value: String? = null
                    value = response.errorBody()?.string()
                    var error: JSONObject? = null
                    // JSONObject throws if the error payload is not JSON, which moves control to
                    // the JSONException catch.
                    value?.let {
                        error = JSONObject(it)
                        if (error!!.has("error") && error!!.getJSONObject("error").has("err_code") && error!!.getJSONObject("error").has("err_desc")) {
                            val code = error!!.getJSONObject("error").getInt("err_code")
                            val message = error!!.getJSONObject("error").getString("err_desc")
                            val res = ReferralCodeResponse::class.java.newInstance()
                            res.error = Base2Response.ErrorObject()
                            res.error.err_code = code
                            res.error.err_desc = message
                            res


                        } else {
                            val res = ReferralCodeResponse::class.java.newInstance()
                            res.error = Base2Response.ErrorObject()
                            res.error.err_code = response.code()
                            res.error.err_desc = ""
                            res


                        }
                    }
                }
                // Both the login check and the code check must pass; an anonymous 403 is returned
                // as is.
                if (api.login != null) {
                    if (result?.error?.err_code == 401 || result?.error?.err_code == 403) {
                        api.invalidateAuth()
                        // The retry's shadowing response is used by the mapping below, and its
                        // result replaces the first attempt's.
                        val response = service.referralCode("dummy").execute()

                        response?.let {
                            result= if (response.code() == 200) {
                                response.body()

                            } else if (response.code() == 203) {
                                val res = ReferralCodeResponse::class.java.newInstance()
                                res.error = Base2Response.ErrorObject()
                                res.error.err_code = 203
                                res.error.err_desc = ""
                                res
                            } else if (response.code() == 208) {
                                val res = ReferralCodeResponse::class.java.newInstance()
                                res.error = Base2Response.ErrorObject()
                                res.error.err_code = 208
                                res.error.err_desc = response.body()?.error?.err_desc ?: ""
                                res
                            } else {
                                var value: String? = null
                                value = response.errorBody()?.string()
                                var error: JSONObject? = null
                                value?.let {
                                    error = JSONObject(it)
                                    if (error!!.has("error") && error!!.getJSONObject("error").has("err_code") && error!!.getJSONObject("error").has("err_desc")) {
                                        val code = error!!.getJSONObject("error").getInt("err_code")
                                        val message = error!!.getJSONObject("error").getString("err_desc")
                                        val res = ReferralCodeResponse::class.java.newInstance()
                                        res.error = Base2Response.ErrorObject()
                                        res.error.err_code = code
                                        res.error.err_desc = message
                                        res


                                    } else {
                                        val res = ReferralCodeResponse::class.java.newInstance()
                                        res.error = Base2Response.ErrorObject()
                                        res.error.err_code = response.code()
                                        res.error.err_desc = ""
                                        res


                                    }

                                }


                            }
                        }
                    }
                }
                // Sits inside the let, so this method reports success only when execute() produced
                // a Response.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            // The cast is to the type every branch builds, and null passes through unchanged.
            return result as ReferralCodeResponse?
        } catch (e: IOException) {
            e.printStackTrace()

            Crashlytics.log("io exception")


        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        //request error!!!
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        // Null after any caught exception, with the proxy error already reported.
        return null
    }

    /**
     * Fetches the user's referrals with a fixed argument, maps the reply through an if/else chain
     * that checks for a null response in each condition, and retries once after 401/403 when
     * api.login is set.
     */
    override fun getReferrals(): ReferralsResponse? {
        try {
            // Both variables are vars because the retry reassigns them, and they are initialised
            // by the first request.
            var response: Response<ReferralsResponse?>?
            var responseObject: Base2Response?

            // try request
            response = service.referrals("dummy").execute()

            // handle response
            if (response != null && response.code() == 200) { // все ок
                // A parsed 200 body is stored through the base type and cast back at the return.
                responseObject = response.body()
            } else if (response != null && response.code() == 203) {
                // The cast is to the variable's declared type; newInstance() must find a
                // no-argument constructor or the generic catch handles the failure.
                responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                val error = Base2Response.ErrorObject()
                error.err_code = 203
                error.err_desc = ""
                responseObject?.error = error
            } else if (response != null && response.code() == 208) {
                // Reads body() twice and falls back to "" when the description is missing.
                val err_desc = if (response.body()?.error?.err_desc != null) response.body()?.error?.err_desc else ""
                responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                val error = Base2Response.ErrorObject()
                error.err_code = 208
                error.err_desc = err_desc
                responseObject?.error = error
            } else {
                // The safe calls cover a null response, which then gives a null jsonString and
                // therefore a null result.
                val jsonString = response?.errorBody()?.string()
                // This if/else is an expression: each inner branch assigns responseObject and then
                // yields it, so the outer assignment stores the same object.
                responseObject = if (jsonString != null) {
                    val json = JSONObject(jsonString)
                    if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                        val errCode = json.getJSONObject("error").getInt("err_code")
                        val errDesc = json.getJSONObject("error").getString("err_desc")
                        responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                        val error = Base2Response.ErrorObject()
                        error.err_code = errCode
                        error.err_desc = errDesc
                        responseObject?.error = error
                        responseObject
                    } else {
                        responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                        val error = Base2Response.ErrorObject()
                        // response is non-null here because jsonString could only be non-null if
                        // response existed, so !! does not throw on this path.
                        error?.err_code = response!!.code()
                        error?.err_desc = ""
                        responseObject?.error = error
                        responseObject
                    }
                } else {
                    // No error body, such as for an unexpected 2xx status, means no result and no
                    // retry.
                    null
                }
            }

            // session refused: re-authenticate and repeat the request once
            if (api.login != null && (responseObject?.error?.err_code == 401 || responseObject?.error?.err_code == 403)) {
                // The session is reset before the same request is repeated once; a second 401/403
                // is returned to the caller.
                api.invalidateAuth()
                // try request
                response = service.referrals("dummy").execute()

                // handle response
                if (response != null && response.code() == 200) { // все ок
                    // The retry block repeats the first mapping exactly and overwrites
                    // responseObject in every branch.
                    responseObject = response.body()
                } else if (response != null && response.code() == 203) {
                    responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                    val error = Base2Response.ErrorObject()
                    error.err_code = 203
                    error.err_desc = ""
                    responseObject?.error = error
                } else if (response != null && response.code() == 208) {
                    val err_desc = if (response.body()?.error?.err_desc != null) response.body()?.error?.err_desc else ""
                    responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                    val error = Base2Response.ErrorObject()
                    error.err_code = 208
                    error.err_desc = err_desc
                    responseObject?.error = error
                } else {
                    val jsonString = response?.errorBody()?.string()
                    responseObject = if (jsonString != null) {
                        val json = JSONObject(jsonString)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                            val errCode = json.getJSONObject("error").getInt("err_code")
                            val errDesc = json.getJSONObject("error").getString("err_desc")
                            responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                            val error = Base2Response.ErrorObject()
                            error.err_code = errCode
                            error.err_desc = errDesc
                            responseObject?.error = error
                            responseObject
                        } else {
                            responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                            val error = Base2Response.ErrorObject()
                            error?.err_code = response!!.code()
                            error?.err_desc = ""
                            responseObject?.error = error
                            responseObject
                        }
                    } else {
                        null
                    }
                }
            }

            // пр успехая запроса (не зависимо от данных от сервера)
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            // Runs after both attempts completed without an exception, regardless of whether the
            // server returned data or an error.
            return responseObject as ReferralsResponse?
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Fetches percentage data for the given user_id. It follows the same mapping and single
     * 401/403 retry as getReferrals, with ReferralsPercentageResponse as the result type.
     */
    override fun getReferralDepositBonuses(user_id: String): ReferralsPercentageResponse? {
        try {
            // Declared without initial values; the first request and its mapping assign both
            // before any read.
            var response: Response<ReferralsPercentageResponse?>?
            var responseObject: Base2Response?

            // try request
            response = service.percentage(user_id).execute()

            // handle response
            if (response != null && response.code() == 200) { // все ок
                // The response type's generic argument is nullable, so body() is stored as a
                // nullable base-type value.
                responseObject = response.body()
            } else if (response != null && response.code() == 203) {
                responseObject = ReferralsPercentageResponse::class.java.newInstance() as Base2Response?
                val error = Base2Response.ErrorObject()
                error.err_code = 203
                error.err_desc = ""
                responseObject?.error = error
            } else if (response != null && response.code() == 208) {
                // Example: a 208 with no body yields err_code 208 and an empty description.
                val err_desc = if (response.body()?.error?.err_desc != null) response.body()?.error?.err_desc else ""
                responseObject = ReferralsPercentageResponse::class.java.newInstance() as Base2Response?
                val error = Base2Response.ErrorObject()
                error.err_code = 208
                error.err_desc = err_desc
                responseObject?.error = error
            } else {
                // A null response, or a response without an error body, gives null here and
                // therefore a null result.
                val jsonString = response?.errorBody()?.string()
                responseObject = if (jsonString != null) {
                    val json = JSONObject(jsonString)
                    if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                        val errCode = json.getJSONObject("error").getInt("err_code")
                        val errDesc = json.getJSONObject("error").getString("err_desc")
                        responseObject = ReferralsPercentageResponse::class.java.newInstance() as Base2Response?
                        val error = Base2Response.ErrorObject()
                        error.err_code = errCode
                        error.err_desc = errDesc
                        responseObject?.error = error
                        responseObject
                    } else {
                        responseObject = ReferralsPercentageResponse::class.java.newInstance() as Base2Response?
                        val error = Base2Response.ErrorObject()
                        error?.err_code = response!!.code()
                        error?.err_desc = ""
                        responseObject?.error = error
                        responseObject
                    }
                } else {
                    null
                }
            }

            // session refused: re-authenticate and repeat the request once
            if (api.login != null && (responseObject?.error?.err_code == 401 || responseObject?.error?.err_code == 403)) {
                // Cleared credentials make the repeated percentage call use a fresh session for
                // the same user_id.
                api.invalidateAuth()
                // try request
                response = service.percentage(user_id).execute()

                // handle response
                if (response != null && response.code() == 200) { // все ок
                    responseObject = response.body()
                } else if (response != null && response.code() == 203) {
                    responseObject = ReferralsPercentageResponse::class.java.newInstance() as Base2Response?
                    val error = Base2Response.ErrorObject()
                    error.err_code = 203
                    error.err_desc = ""
                    responseObject?.error = error
                } else if (response != null && response.code() == 208) {
                    val err_desc = if (response.body()?.error?.err_desc != null) response.body()?.error?.err_desc else ""
                    responseObject = ReferralsPercentageResponse::class.java.newInstance() as Base2Response?
                    val error = Base2Response.ErrorObject()
                    error.err_code = 208
                    error.err_desc = err_desc
                    responseObject?.error = error
                } else {
                    val jsonString = response?.errorBody()?.string()
                    responseObject = if (jsonString != null) {
                        val json = JSONObject(jsonString)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                            val errCode = json.getJSONObject("error").getInt("err_code")
                            val errDesc = json.getJSONObject("error").getString("err_desc")
                            responseObject = ReferralsPercentageResponse::class.java.newInstance() as Base2Response?
                            val error = Base2Response.ErrorObject()
                            error.err_code = errCode
                            error.err_desc = errDesc
                            responseObject?.error = error
                            responseObject
                        } else {
                            responseObject = ReferralsPercentageResponse::class.java.newInstance() as Base2Response?
                            val error = Base2Response.ErrorObject()
                            error?.err_code = response!!.code()
                            error?.err_desc = ""
                            responseObject?.error = error
                            responseObject
                        }
                    } else {
                        null
                    }
                }
            }

            // пр успехая запроса (не зависимо от данных от сервера)
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            // All assignments are ReferralsPercentageResponse instances or null, so the cast keeps
            // the declared return type.
            return responseObject as ReferralsPercentageResponse?
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Fetches a page of transaction history at the given offset, maps the reply onto
     * TransactionHistoryResponse, and retries once after a 401 or 403 when a login is stored.
     * Exceptions report a proxy error and return null.
     */
    override fun getTransactionsHistory(offset: Int): TransactionHistoryResponse? {
        try {
            // A val, because the retry below declares its own response rather than reassigning
            // this one.
            val response = service.transactionHistory(offset).execute()

            // Typed as the base class so parsed bodies and built error objects share one variable;
            // it stays null if no branch assigns it.
            var r: Base2Response? = null
            if (response != null) {
                if (response.code() == 200) {
                    r = response.body()
                } else if (response.code() == 203) {
                    r = TransactionHistoryResponse::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 203
                    error.err_desc = ""
                    r?.error = error
                } else if (response.code() == 208) {
                    // The description is read before the new object replaces the 208 body.
                    val errDesc: String = response.body()?.error?.err_desc ?: ""
                    r = TransactionHistoryResponse::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 208
                    error.err_desc = errDesc
                    r?.error = error
                } else {
                    val s = response.errorBody()?.string()
                    val jsonObject: JSONObject?
                    if (s != null) {
                        jsonObject = JSONObject(s)

                        if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject(
                                "error"
                            ).has("err_desc")
                        ) {
                            val errCode = jsonObject.getJSONObject("error").getInt("err_code")
                            val errDesc = jsonObject.getJSONObject("error").getString("err_desc")

                            r = TransactionHistoryResponse::class.java.newInstance()
                            val error = Base2Response.ErrorObject()
                            error.err_code = errCode
                            error.err_desc = errDesc
                            r?.error = error
                        } else {
                            r = TransactionHistoryResponse::class.java.newInstance()
                            val error = Base2Response.ErrorObject()
                            error.err_code = response.code()
                            error.err_desc = ""
                            r?.error = error
                        }
                    }
                }
            }

            // login is read once into a local, and that snapshot decides whether a retry is
            // allowed.
            val login = api.login

            // Если истекло время сессии, тогда вызывает авторизацию еще раз.
            if (login != null) {
                // Example: a 403 reply with {"error":{"err_code":403,"err_desc":""}} gives
                // err_code 403, so with a login stored the session is invalidated and the page is
                // requested again.
                if (r?.error?.err_code == 401 || r?.error?.err_code == 403) {
                    api.invalidateAuth()

                    // This local response shadows the first one, and the mapping below reads only
                    // the retry's reply.
                    val response = service.transactionHistory(offset).execute()

                    // r is cleared before mapping, so a retry reply without an error body returns
                    // null instead of the first 401/403 error.
                    r = null
                    if (response != null) {
                        if (response.code() == 200) {
                            r = response.body()
                        } else if (response.code() == 203) {
                            r = TransactionHistoryResponse::class.java.newInstance()
                            val error = Base2Response.ErrorObject()
                            error.err_code = 203
                            error.err_desc = ""
                            r?.error = error
                        } else if (response.code() == 208) {
                            val errDesc = response.body()?.error?.err_desc ?: ""

                            r = TransactionHistoryResponse::class.java.newInstance()
                            val error = Base2Response.ErrorObject()
                            error.err_code = 208
                            error.err_desc = errDesc
                            r?.error = error
                        } else {
                            val s = response.errorBody()?.string()
                            val jsonObject: JSONObject?
                            if (s != null) {
                                jsonObject = JSONObject(s)

                                if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject(
                                        "error"
                                    ).has("err_desc")
                                ) {
                                    val errCode = jsonObject.getJSONObject("error").getInt("err_code")
                                    val errDesc =
                                        jsonObject.getJSONObject("error").getString("err_desc")

                                    r = TransactionHistoryResponse::class.java.newInstance()
                                    val error = Base2Response.ErrorObject()
                                    error.err_code = errCode
                                    error.err_desc = errDesc
                                    r?.error = error
                                } else {
                                    r = TransactionHistoryResponse::class.java.newInstance()
                                    val error = Base2Response.ErrorObject()
                                    error.err_code = response.code()
                                    error.err_desc = ""
                                    r?.error = error
                                }
                            }
                        }
                    }
                }
            }

            // Reached only if both requests and their parsing finished without throwing.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

            // r holds a TransactionHistoryResponse or null, matching the declared return type.
            return r as TransactionHistoryResponse?
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    /**
     * Fetches all messages by sending the fixed filter "all", maps the reply onto
     * UserMessages2Response, and makes one attempt with no 401/403 retry.
     */
    override fun userMessages(): UserMessages2Response? {
        try {
            // The filter string is the only difference from userMessagesUnread, which sends
            // "notread".
            val response = service.getMessages("all").execute()

            // Stays null for unexpected 2xx statuses, whose errorBody() is null, and for a missing
            // Response.
            var r: Base2Response? = null
            if (response != null) {
                if (response.code() == 200) {
                    r = response.body()
                } else {
                    if (response.code() == 203) {
                        r = UserMessages2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 203
                        error.err_desc = ""
                        // r can be used without a safe call because newInstance() has just
                        // assigned it.
                        r.error = error
                    } else if (response.code() == 208) {
                        val err_desc = response.body()?.error?.err_desc ?: ""
                        r = UserMessages2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 208
                        error.err_desc = err_desc
                        r.error = error
                    } else {
                        val s = response.errorBody()?.string()
                        val jsonObject: JSONObject?
                        if (s != null) {
                            jsonObject = JSONObject(s)

                            if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject("error").has("err_desc")) {
                                val errCode = jsonObject.getJSONObject("error").getInt("err_code")
                                val errDesc = jsonObject.getJSONObject("error").getString("err_desc")
                                r = UserMessages2Response::class.java.newInstance()
                                val error = Base2Response.ErrorObject()
                                error.err_code = errCode
                                error.err_desc = errDesc
                                r.error = error
                            } else {
                                r = UserMessages2Response::class.java.newInstance()
                                val error = Base2Response.ErrorObject()
                                error.err_code = response.code()
                                error.err_desc = ""
                                r.error = error
                            }
                        }
                    }
                }
            }
            // Reported even when r is null or holds an error, since the exchange itself completed.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

            // The cast is to the type every branch builds, so it keeps the declared return type.
            return r as UserMessages2Response?
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        // Null after any caught exception; all three exception types go through logException here.
        return null
    }

    /**
     * Fetches only unread messages by sending "notread". The mapping is the same as in
     * userMessages, and there is likewise no retry after a 401 or 403.
     */
    override fun userMessagesUnread(): UserMessages2Response? {
        try {
            // A single request; an expired session comes back as err_code 401 or 403 for the
            // caller to handle.
            val response = service.getMessages("notread").execute()

            var r: Base2Response? = null
            if (response != null) {
                if (response.code() == 200) {
                    r = response.body()
                } else {
                    if (response.code() == 203) {
                        r = UserMessages2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 203
                        error.err_desc = ""
                        r.error = error
                    } else if (response.code() == 208) {
                        val err_desc = response.body()?.error?.err_desc ?: ""
                        r = UserMessages2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 208
                        error.err_desc = err_desc
                        r.error = error
                    } else {
                        val s = response.errorBody()?.string()
                        val jsonObject: JSONObject?
                        if (s != null) {
                            jsonObject = JSONObject(s)

                            if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject("error").has("err_desc")) {
                                val errCode = jsonObject.getJSONObject("error").getInt("err_code")
                                val errDesc = jsonObject.getJSONObject("error").getString("err_desc")
                                r = UserMessages2Response::class.java.newInstance()
                                val error = Base2Response.ErrorObject()
                                error.err_code = errCode
                                error.err_desc = errDesc
                                r.error = error
                            } else {
                                r = UserMessages2Response::class.java.newInstance()
                                val error = Base2Response.ErrorObject()
                                error.err_code = response.code()
                                error.err_desc = ""
                                r.error = error
                            }
                        }
                    }
                }
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

            return r as UserMessages2Response?
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    /**
     * Marks one message as read by its id and returns the mapped Base2Response, making one attempt
     * with no 401/403 retry. It returns null after an exception or when a non-200 reply has no
     * error body.
     */
    override fun userMessageRead(id: String): Base2Response? {
        try {
            // id is passed as given; an unknown id is mapped from whatever error the server
            // returns.
            val response = service.setMessageRead(id).execute()

            // Typed as the return type itself, so no cast is needed at the end.
            var r: Base2Response? = null
            if (response != null) {
                if (response.code() == 200) {
                    r = response.body()
                } else {
                    if (response.code() == 203) {
                        r = Base2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 203
                        error.err_desc = ""
                        r?.error = error
                    } else if (response.code() == 208) {
                        val errDesc: String = response.body()?.error?.err_desc ?: ""
                        r = Base2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 208
                        error.err_desc = errDesc
                        r?.error = error
                    } else {
                        val s = response.errorBody()?.string()
                        val jsonObject: JSONObject?
                        if (s != null) {
                            jsonObject = JSONObject(s)

                            if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject(
                                    "error"
                                ).has("err_desc")
                            ) {
                                val errCode = jsonObject.getJSONObject("error").getInt("err_code")
                                val errDesc =
                                    jsonObject.getJSONObject("error").getString("err_desc")
                                r = Base2Response::class.java.newInstance()
                                val error = Base2Response.ErrorObject()
                                error.err_code = errCode
                                error.err_desc = errDesc
                                r?.error = error
                            } else {
                                r = Base2Response::class.java.newInstance()
                                val error = Base2Response.ErrorObject()
                                error.err_code = response.code()
                                error.err_desc = ""
                                r?.error = error
                            }
                        }
                    }
                }
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

            // Returns the parsed 200 body or the built error object, and null if neither was
            // produced.
            return r
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        // Reached only after an exception, once the proxy failure has been reported.
        return null
    }
}
