/*
 * Sends authentication requests through Retrofit and turns each HTTP reply into a typed response
 * object whose error field carries the outcome. Every method except getCaptcha follows the same
 * pattern. It executes the call on the calling thread and maps status 200, 203, 208 or any other
 * code to a response. It then tells api.proxyProvider whether the request reached the server, and
 * returns null after any exception. changePassword also writes the new password back into api once
 * the server reports err_code 0.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException
import java.net.HttpURLConnection
import java.util.UUID

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Auth2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.ChangePassword2Response
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response
import ru.torlerel.app.api.response.api2.Registration2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Holds the shared api object, whose proxyProvider, context and _baseUrl are used for proxy
 * reporting and whose setPassword stores a changed password, plus the two Retrofit interfaces;
 * only changePassword uses sessionService.
 */
class AuthApiImpl(
    val api: TorlerelApi,
    val service: ITorlerelAPI2,
    val sessionService: ITorlerelAPI2WithSession
) : AuthApi {

    /**
     * Fetches the captcha body for the given token; unlike the other methods it calls neither
     * onProxySuccess nor onProxyError, so the outcome of this request never reaches
     * api.proxyProvider.
     */
    override fun getCaptcha(captchaToken: String): ResponseBody? {
        return try {
            // execute() blocks until the reply arrives, and Retrofit's body() is null for a
            // non-2xx status, so the caller gets null both on an error status and on an exception.
            service.getCaptcha(captchaToken).execute().body()
        } catch (e: IOException) {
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
     * Logs in with login and password and returns the parsed reply, a built reply carrying only an
     * error code, or null when the request threw.
     */
    override fun auth(login: String, password: String): Auth2Response? {
        var result: Auth2Response? = null
        try {
            // The let block assigns result once from the when expression; its branches are checked
            // in order, so 200, 203 and 208 never reach the error-body parsing.
            service.auth(login, password).execute().let { response ->
                result = when {
                    // Retrofit converts the body for any 2xx status, so on 200 the server's own
                    // object is returned as is, and it may be null.
                    response.code() == HttpURLConnection.HTTP_OK -> response.body()
                    // Status 203 yields a fresh instance built by reflection through the
                    // no-argument constructor, with err_code 203 and an empty description; any
                    // body the server sent is ignored.
                    response.code() == 203 -> Auth2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    // Status 208 is also a 2xx status, so Retrofit has converted the body; the
                    // server's err_desc is kept if present, otherwise the description is empty,
                    // while err_code is always set to 208.
                    response.code() == 208 -> Auth2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = response.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> response.errorBody()?.string()?.let {
                        // Every other status reads the raw error body; if it is null the whole
                        // expression, and so the result, is null. Text that is not valid JSON
                        // makes JSONObject throw, which the catch below turns into a null result
                        // and a proxy error.
                        JSONObject(it)
                    }?.let {
                        // Only an error object holding both err_code and err_desc is copied. For
                        // example status 400 with {"error":{"err_code":5,"err_desc":"x"}} gives
                        // err_code 5 and description x, while the same status with err_desc
                        // missing falls through to the else branch.
                        if (it.has("error") &&
                                it.getJSONObject("error").has("err_code") &&
                                it.getJSONObject("error").has("err_desc")
                        ) {
                            Auth2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    // getInt also accepts a numeric string; a value that cannot be
                                    // read as an int throws JSONException and ends in the catch
                                    // branch.
                                    err_code =it.getJSONObject("error").getInt("err_code")
                                    err_desc =it.getJSONObject("error").getString("err_desc")
                                }
                            }
                        } else {
                            Auth2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    // Without a complete error object the HTTP status itself
                                    // becomes err_code, so the 400 example above yields err_code
                                    // 400 with an empty description.
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            // Reached whenever execute() returned, whatever the status, including the case where
            // the result is null because the error body was missing.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            // A thrown exception reports the current base URL as failed to the proxy provider and
            // discards any partial result.
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: Exception) {
            // Also catches a failure of newInstance when the response class cannot be created by
            // reflection.
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        }
        return result
    }

    /**
     * Registers a phone number and returns the reply mapped the same way as in auth.
     */
    override fun register(phone: String, currency: Int, promo: String?, email: String?): Registration2Response? {
        var result: Registration2Response? = null
        try {
            // A new random UUID is sent as imei on every call, so repeated registrations never
            // send the same value. When promo is non-null the overload taking it is used; let then
            // returns a non-null Call, so the elvis branch runs only for a null promo.
            val imei = UUID.randomUUID().toString()
            (promo
                ?.let { service.registration(phone, currency, it, 1, imei, email) }
                ?: service.registration(phone, currency, 1, imei, email))
                .execute().let { response ->
                result = when {
                    // The status mapping from here on matches auth, with Registration2Response as
                    // the type that is built.
                    response.code() == HttpURLConnection.HTTP_OK -> response.body()
                    response.code() == 203 -> Registration2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    response.code() == 208 -> Registration2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = response.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> response.errorBody()?.string()?.let {
                        JSONObject(it)
                    }?.let {
                        if (it.has("error") &&
                                it.getJSONObject("error").has("err_code") &&
                                it.getJSONObject("error").has("err_desc")
                        ) {
                            Registration2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code =it.getJSONObject("error").getInt("err_code")
                                    err_desc =it.getJSONObject("error").getString("err_desc")
                                }
                            }
                        } else {
                            Registration2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            // As in auth, proxy success is reported for any status that returned normally.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        }
        return result
    }

    /**
     * Changes the password through sessionService and maps the reply as auth does.
     */
    override fun changePassword(old_pass: String, new_pass: String): ChangePassword2Response? {
        var result: ChangePassword2Response? = null
        try {
            // Goes through sessionService, unlike every other call in this class.
            sessionService.changePassword(old_pass, new_pass).execute().let { response ->
                result = when {
                    response.code() == HttpURLConnection.HTTP_OK -> response.body()
                    response.code() == 203 -> ChangePassword2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    response.code() == 208 -> ChangePassword2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = response.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> response.errorBody()?.string()?.let {
                        JSONObject(it)
                    }?.let {
                        if (it.has("error") &&
                                it.getJSONObject("error").has("err_code") &&
                                it.getJSONObject("error").has("err_desc")
                        ) {
                            ChangePassword2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code =it.getJSONObject("error").getInt("err_code")
                                    err_desc =it.getJSONObject("error").getString("err_desc")
                                }
                            }
                        } else {
                            ChangePassword2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        }
        // Runs after the proxy report and only when a reply exists with an error object whose
        // err_code is 0; a null result, a missing error object or any other code leaves the stored
        // password as it was.
        result?.error?.err_code?.let {
            if (it == 0) {
                // Stores new_pass in api only after the server confirmed the change with err_code
                // 0.
                api.setPassword(new_pass)
            }
        }
        return result
    }

    /**
     * Starts password recovery, sending kind and data unchanged to the server, and maps the reply
     * as auth does.
     */
    override fun recoverPassword(kind: String, data: String): PasswordRecovery2Response? {
        var result: PasswordRecovery2Response? = null
        try {
            // For a 208 reply the server's err_desc is the only part of the converted body that is
            // kept.
            service.recoverPassword(kind, data).execute().let { response ->
                result = when {
                    response.code() == HttpURLConnection.HTTP_OK -> response.body()
                    response.code() == 203 -> PasswordRecovery2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    response.code() == 208 -> PasswordRecovery2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = response.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> response.errorBody()?.string()?.let {
                        JSONObject(it)
                    }?.let {
                        if (it.has("error") &&
                                it.getJSONObject("error").has("err_code") &&
                                it.getJSONObject("error").has("err_desc")
                        ) {
                            PasswordRecovery2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code =it.getJSONObject("error").getInt("err_code")
                                    err_desc =it.getJSONObject("error").getString("err_desc")
                                }
                            }
                        } else {
                            PasswordRecovery2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        }
        return result
    }

    /**
     * Completes phone-based recovery with a code and a solved captcha; the kind sent is always the
     * literal "tel".
     */
    override fun recover(code: String, phone: String, captchaCode: String, captchaToken: String): Recover2Response? {
        var result: Recover2Response? = null
        try {
            // The argument order differs from the method's own: phone goes before code here, so
            // any change to either parameter list must keep the Retrofit interface's order.
            service.recover(
                "tel",
                phone,
                code,
                captchaCode,
                captchaToken
            ).execute().let { response ->
                result = when {
                    response.code() == HttpURLConnection.HTTP_OK -> response.body()
                    response.code() == 203 -> Recover2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    response.code() == 208 -> Recover2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = response.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> response.errorBody()?.string()?.let {
                        JSONObject(it)
                    }?.let {
                        if (it.has("error") &&
                                it.getJSONObject("error").has("err_code") &&
                                it.getJSONObject("error").has("err_desc")
                        ) {
                            Recover2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code =it.getJSONObject("error").getInt("err_code")
                                    err_desc =it.getJSONObject("error").getString("err_desc")
                                }
                            }
                        } else {
                            Recover2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        }
        return result
    }

    /**
     * Sets a new password after recovery by SMS code; password and passwordRetype are both sent
     * unchanged and are not compared here, so the server handles any mismatch.
     */
    override fun recoverSms(phone: String, smsCode: String, password: String, passwordRetype: String): RecoverSms2Response? {
        var result: RecoverSms2Response? = null
        try {
            // Goes through service, not sessionService, like the other recovery calls.
            service.recoverSms(phone, smsCode, password, passwordRetype).execute().let { response ->
                result = when {
                    response.code() == HttpURLConnection.HTTP_OK -> response.body()
                    response.code() == 203 -> RecoverSms2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    response.code() == 208 -> RecoverSms2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = response.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> response.errorBody()?.string()?.let {
                        JSONObject(it)
                    }?.let {
                        if (it.has("error") &&
                                it.getJSONObject("error").has("err_code") &&
                                it.getJSONObject("error").has("err_desc")
                        ) {
                            RecoverSms2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code =it.getJSONObject("error").getInt("err_code")
                                    err_desc =it.getJSONObject("error").getString("err_desc")
                                }
                            }
                        } else {
                            RecoverSms2Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            // Reported after the mapping, so a reply that returned normally counts as proxy
            // success even when its error field carries a failure code.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            result = null
        }
        // Null comes back after an exception, when a status other than 200, 203 or 208 has no
        // error body, or when a 200 reply has no body; otherwise the object's error field or its
        // own content tells the outcome.
        return result
    }

}
