package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Every call maps HTTP status codes onto the response's error object, so callers check
 * error.err_code rather than catching exceptions. A null result together with onProxyError means
 * the request itself failed.
 */
class UserApiImpl(
        private val api: TorlerelApi,
        private val service: ITorlerelAPI2WithSession
) : UserApi {

    /**
     * Returns null only when an exception escapes the request or the parsing. An HTTP error status
     * still produces a non-null response with its error set.
     */
    override fun getHistory(filter: String, offset: Int): History2Response? {
        var response: History2Response? = null
        try {
            response = service.history(filter, offset).execute()?.let { result ->
                when (result.code()) {
                    200 -> result.body()
                    // A 203 is turned into an error response with an empty description, and any
                    // body is ignored, so callers can tell it apart from a plain 200.
                    203 -> History2Response::class.java.newInstance().also {
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    208 -> History2Response::class.java.newInstance().also {
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            // With a 208 the body is still parsed as a normal response, so its
                            // error text is carried over when present; otherwise the description
                            // falls back to an empty string.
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

            // Session rejected: re-authenticate and retry once
            if (api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403)) {
                // Auth must be invalidated before the second call so that it goes out with fresh
                // credentials instead of the rejected session.
                api.invalidateAuth()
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

            // Reached only when no exception was thrown, so any HTTP error status, including a
            // failed retry, still counts as a proxy success.
            api.proxyProvider.onProxySuccess(api.context, api.get_baseUrl())
            return response

        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            // This covers an error body that is not valid JSON, or a "error" value that is not an
            // object, or an err_code that is not an integer.
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        // Every exception path lands here, so the proxy provider is told about an error before
        // null is returned.
        api.proxyProvider.onProxyError(api.context, api.get_baseUrl())
        return null
    }

    /**
     * Unlike the other two calls there is no re-authentication retry, so a 401 or 403 comes back
     * to the caller as an error response.
     */
    override fun getMatchResult(sportId: Long, matchId: Long): MatchResult2Response? {
        var response: MatchResult2Response? = null
        try {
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
            api.proxyProvider.onProxySuccess(api.context, api.get_baseUrl())
            return response
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        api.proxyProvider.onProxyError(api.context, api.get_baseUrl())
        return null
    }

    override fun userEdit(): UserEdit2Step0Response? {
        var response: UserEdit2Step0Response? = null

        try {
            // Step 0 of the user edit flow is requested with the literal argument "0".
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
            api.proxyProvider.onProxySuccess(api.context, api.get_baseUrl())
            return response
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        api.proxyProvider.onProxyError(api.context, api.get_baseUrl())
        return null
    }
}
