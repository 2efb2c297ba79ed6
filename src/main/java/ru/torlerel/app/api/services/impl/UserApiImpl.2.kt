package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

class UserApiImpl(private val api: TorlerelApi, private val service: ITorlerelAPI2WithSession) : UserApi {

    /**
     * Returns the parsed body on 200, an EmailActionsResponse carrying only an error for other
     * statuses, or null when there is nothing to report or a call fails. Blocks on execute(), so
     * it must not run on the main thread.
     */
    override fun setUserEmail(emailNew: String, code: String): EmailActionsResponse? {
        var emailActionsResponse: EmailActionsResponse? = null
        try {
            var response: Response<EmailActionsResponse>
            val call = service.setEmail(emailNew, code)
            response = call.execute()
            if (response != null) {
                if (response.code() == 200) {
                    emailActionsResponse = response.body()
                } else if (response.code() == 203) {
                    // A 203 carries no usable body here, so it becomes a synthetic error with code
                    // 203 and an empty description that callers can branch on.
                    val resp = EmailActionsResponse::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 203
                    error.err_desc = ""
                    resp.error = error
                    emailActionsResponse = resp
                } else if (response.code() == 208) {
                    // On 208 the server's body is read for its err_desc, but the result is rebuilt
                    // so err_code is always 208 whatever the body held; a null body or missing
                    // description gives "".
                    val resp = response.body()
                    val errText = if (resp == null) "" else resp.error?.err_desc ?: ""
                    val newresp = EmailActionsResponse::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 208
                    error.err_desc = errText
                    newresp.error = error
                    emailActionsResponse = newresp
                } else {
                    // string() consumes the error body, so it can be read only once per response.
                    val errorText = response.errorBody()?.string()
                    if (errorText != null) {
                        val jobj = JSONObject(errorText)
                        // Both err_code and err_desc must be present to take the server's values;
                        // a body like {"error":{"err_code":401}} falls to the branch below and
                        // gets the HTTP status with an empty description.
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
                            // The HTTP status stands in for the missing server code, for example
                            // 500 gives err_code 500.
                            errobj.err_code = response.code()
                            errobj.err_desc = ""
                            emailRespObj.error = errobj
                            emailActionsResponse = emailRespObj
                        }
                    } else {
                        // No error body at all gives null, the same result as a network failure.
                        emailActionsResponse = null
                    }
                }
            } else {
                emailActionsResponse = null
            }
            // On an auth error for a logged-in user, drop the session and retry once
            if (api.login != null && (emailActionsResponse?.error?.err_code == 401 || emailActionsResponse?.error?.err_code == 403)) {
                // The session has to be invalidated before the second call so that the retried
                // request is sent under fresh authentication rather than the rejected one.
                api.invalidateAuth()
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
            // Reached for any completed exchange, including HTTP error statuses, so the proxy is
            // counted as working whenever the server answered; only thrown exceptions count
            // against it.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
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
     * Same status handling, single auth retry and proxy reporting as setUserEmail, applied to the
     * change call that needs codes for both the old and the new address.
     */
    override fun changeUserEmail(emailNew: String, codeOld: String, codeNew: String): EmailActionsResponse? {
        var emailActionsResponse: EmailActionsResponse? = null
        try {
            var response: Response<EmailActionsResponse>
            val call = service.changeEmail(emailNew, codeOld, codeNew)
            response = call.execute()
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
                        // Without both fields the HTTP status is used as err_code with an empty
                        // description.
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
                // Invalidated before the repeated changeEmail call so that it goes out under fresh
                // authentication.
                api.invalidateAuth()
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
            // Marks the proxy as working for any answer from the server, error statuses included.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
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
}
