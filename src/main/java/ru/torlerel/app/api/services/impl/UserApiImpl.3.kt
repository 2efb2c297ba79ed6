package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.response.api2.UserInfo2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Wraps the session-bound API2 service. Every call returns either the parsed body or a response
 * object whose error field holds the server's or HTTP error code, and null when nothing usable
 * came back. Each call also reports the outcome of the current base URL to the proxy provider.
 */
class UserApiImpl(
    private val api: TorlerelApi,
    private val service: ITorlerelAPI2WithSession
) : UserApi {

    /**
     * Sends the email verification code. A 200 gives the body as is, which may be null if it did
     * not parse. Statuses 203 and 208 and other error statuses come back as an
     * EmailActionsResponse whose error field is set. A 401 or 403 is retried once with fresh auth
     * when a login is stored.
     */
    override fun verifyUserEmail(code: String): EmailActionsResponse? {

        var dataObject: EmailActionsResponse? = null

        try {

            var responseData = service.verifyEmail(code)
                .execute()

            run {
                if (responseData != null) {
                    when (responseData.code()) {
                        200 -> dataObject = responseData.body()
                        // A 203 yields a synthetic error object with code 203 and an empty
                        // description; the body is not read.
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
                                // A 208 keeps the server's description when the body parsed and
                                // carried one; otherwise the description is an empty string.
                                err_desc = responseData.body()?.error?.err_desc ?: ""
                            }
                        }

                        else -> {
                            // The error body can be read only once, so it is captured into a
                            // string before it is parsed.
                            var errorBodyString = responseData.errorBody()?.string()

                            if (errorBodyString != null) {
                                val rootJson = JSONObject(errorBodyString)

                                // The error object is used only when both err_code and err_desc
                                // are present; if either is missing, the HTTP status becomes the
                                // code, so a 404 with a bare body gives err_code 404 and an empty
                                // err_desc.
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
                                // An error status with no error body gives null, the same result
                                // the caller sees for a network failure.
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
                if (api.login != null) {
                    // Only a 401 or 403 taken from a parsed error body reaches this retry; a null
                    // body, an IOException or a 2xx result never does. The retry happens at most
                    // once, and whatever the second call yields replaces the first result, even
                    // when that is null.
                    if (dataObject?.error?.err_code == 401 || dataObject?.error?.err_code == 403) {

                        // Auth must be invalidated before the second call, or the same rejected
                        // session would be sent again and fail the same way.
                        api.invalidateAuth() // reset old auth

                        // The same code is sent again; if this call throws, the catch blocks below
                        // turn the whole result into null and report a proxy error.
                        responseData = service.verifyEmail(code).execute()

                        run {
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

            // A transport failure is charged to the current base URL so the proxy provider can
            // count it against that endpoint.
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        } catch (e: JSONException) {
            // A malformed error body ends up here: JSONObject throws on text that is not JSON, and
            // getInt throws when err_code is not numeric. Either case gives null rather than an
            // error object.
            logException(e)

            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        } catch (e: Exception) {
            // Any other failure, including one from newInstance on the response class, is treated
            // like a network fault, so the proxy is marked as failed and null is returned.
            logException(e)

            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            dataObject = null
        }

        return dataObject
    }

    /**
     * Fetches the current user's profile with the same status mapping and single re-auth retry as
     * verifyUserEmail. The "dummy" argument is passed as it stands on both attempts.
     */
    override fun getUserInfo(): UserInfo2Response? {

        var dataObject: UserInfo2Response? = null

        try {

            // The first attempt uses the current session; a 401 or 403 found here sets off the
            // retry block below.
            var responseData = service.userInfo("dummy")
                .execute()

            run {
                if (responseData != null) {
                    when (responseData.code()) {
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
                            // As in verifyUserEmail, a non-JSON error body throws a JSONException
                            // here, and the method then returns null instead of an error object.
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

            // if login exists and error is 401 or 403 check authorize once more
            run {
                if (api.login != null) {
                    if (dataObject?.error?.err_code == 401 || dataObject?.error?.err_code == 403) {

                        api.invalidateAuth() // reset old auth

                        // The retry repeats the exact request after invalidateAuth, and its
                        // mapping replaces the first attempt's result.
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

        return dataObject
    }

}
