package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession
import java.io.IOException

// Implements the UserApi interface. Each request calls the service, maps the HTTP result
// to a response object, and reports proxy success or error through the TorlerelApi.
class UserApiImpl(
    private val api: TorlerelApi,
    private val service: ITorlerelAPI2WithSession
) : UserApi {

    override fun userEdit(family: String, l_name: String, f_name: String, email: String, question: String, answer: String, passp: String, tel: String): UserEdit2Step1Response? {
        var result: UserEdit2Step1Response? = null

        try {
            var response = service.userEditStep1("1", family, l_name, f_name, email, question, answer, passp, tel).execute()

            // Maps the HTTP status to a response: the body on 200, otherwise a newly created
            // response whose only content is the error object.
            fun extractError(response: Response<UserEdit2Step1Response>) : UserEdit2Step1Response? {
                return when {
                    response.code() == 200 -> response.body()
                    // 203 and 208 are not treated as success even though they are 2xx; each is
                    // turned into an error object whose err_code is the status itself.
                    response.code() == 203 -> UserEdit2Step1Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    } }
                    response.code() == 208 -> UserEdit2Step1Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        // For 208 the server's err_desc is taken from the parsed body when one is
                        // present; otherwise it is empty.
                        err_desc = response.body()?.error?.err_desc ?: ""
                    } }

                    else -> {
                        // An error response with no body yields null instead of an error object,
                        // so callers must treat null as "no usable answer" as well as a transport
                        // failure.
                        val codeText = response.errorBody()?.string() ?: return null
                        // A body that is not JSON throws JSONException here, which is caught below
                        // and reported as a proxy error with a null result.
                        val json = JSONObject(codeText)
                        // Both err_code and err_desc must be present to use the server's error; if
                        // either is missing, the HTTP status becomes err_code with an empty
                        // description. For example, a 500 with body {"error":{"err_code":7}} gives
                        // err_code 500, not 7.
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

            result = extractError(response)
            // A 401 or 403 while logged in means the session is stale: invalidate it and resend
            // the same step-1 request exactly once. Only the second result is kept, so a second
            // 401/403 is returned to the caller as is.
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                api.invalidateAuth()

                // retry once after the session has been invalidated
                response = service.userEditStep1("1", family, l_name, f_name, email, question, answer, passp, tel).execute()
                result = extractError(response)
            }

            // Reached for any HTTP status, including errors mapped above: the proxy counts as
            // working whenever a response arrived and was parsed.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
        }

        return result
    }

    override fun userEdit(email_code: String): UserEdit2Step2Response? {
        var result: UserEdit2Step2Response? = null

        try {
            // Step 2 sends only the code from the email; unlike step 1, a 401/403 here is returned
            // without invalidating the session or retrying.
            var response = service.userEditStep2("2", email_code).execute()

            fun extractError(response: Response<UserEdit2Step2Response>) : UserEdit2Step2Response? {
                return when {
                    // The null check on response cannot be true here because the parameter is
                    // non-null; the remaining branches match step 1's mapping.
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
                            err_desc = response?.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> {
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

        return result
    }

    override fun userSettings(): Base2Response? {
        var result: Base2Response? = null

        try {
            // The settings request always sends the fixed pair "lang" and 0.
            var response = service.userSettings("lang", 0).execute()

            fun extractError(response: Response<Base2Response>) : Base2Response? {
                return when {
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

        return result
    }
}
