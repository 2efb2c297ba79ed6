package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.UserMessages2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

// User API calls: fetching the transaction history and the user's messages, and marking a
// message as read. Each call turns the server reply, including error replies, into a result
// and reports proxy success or failure.
class UserApiImpl(
    private val api: TorlerelApi,
    private val service: ITorlerelAPI2WithSession
) : UserApi {

    override fun getTransactionsHistory(offset: Int): TransactionHistoryResponse? {
        try {
            val response = service.transactionHistory(offset).execute()

            var r: Base2Response? = null
            if (response != null) {
                if (response.code() == 200) {
                    r = response.body()
                } else if (response.code() == 203) {
                    // A 203 reply is turned into an error result with code 203 and an empty
                    // description, so the caller sees it as an error even though it is a 2xx
                    // status.
                    r = TransactionHistoryResponse::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 203
                    error.err_desc = ""
                    r?.error = error
                } else if (response.code() == 208) {
                    // For 208 the body is still parsed, and only its error description is kept; if
                    // the body or its error is missing, the description falls back to an empty
                    // string.
                    val rr = response.body()
                    val errDesc: String = rr?.error?.err_desc ?: ""
                    r = TransactionHistoryResponse::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 208
                    error.err_desc = errDesc
                    r?.error = error
                } else {
                    // The error body is read as a string once; after this read it cannot be read
                    // again.
                    val s = response.errorBody()?.string()
                    val jsonObject: JSONObject?
                    if (s != null) {
                        // Malformed JSON throws JSONException here, which is caught below and
                        // reported as a proxy error rather than as a server error result.
                        jsonObject = JSONObject(s)

                        // Both err_code and err_desc must be present for the server's own error to
                        // be used; otherwise the HTTP status stands in as the code, so a 500
                        // without a proper error object gives err_code 500.
                        if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject(
                                "error"
                            ).has("err_desc")
                        ) {
                            // getInt throws JSONException when err_code is not numeric, which
                            // again ends in a null result and a proxy error.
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

            val login = api.login

            // Если истекло время сессии, тогда вызывает авторизацию еще раз.
            if (login != null) {
                // Only 401 and 403 trigger one retry, and only when a login is stored; the retry
                // is not repeated, so a second 401 or 403 is returned to the caller as an error
                // result.
                if (r?.error?.err_code == 401 || r?.error?.err_code == 403) {
                    // The session is dropped before the repeat call so that the service can
                    // authorise again; without it the retry would reuse the expired session and
                    // fail the same way.
                    api.invalidateAuth()

                    val response = service.transactionHistory(offset).execute()

                    // Clearing r first means a null retry response, or a failing reply with no
                    // error body, yields null rather than the stale 401/403 error from the first
                    // attempt.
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
                            val rr = response.body()
                            val errDesc = rr?.error?.err_desc ?: ""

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

            // Proxy success is reported whenever a reply arrived, including error replies such as
            // 401 or 500, because only a transport or parsing exception means the endpoint itself
            // failed.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

            // The cast only succeeds because every branch above produces either the body of a call
            // typed for this response or a freshly built TransactionHistoryResponse; it is null
            // when the response was null or a non-2xx reply had no error body.
            return r as TransactionHistoryResponse?
        } catch (e: IOException) {
            // An IOException here is printed and logged as a plain message instead of going
            // through logException, unlike the other calls in this class.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            e.logException()
        } catch (e: Exception) {
            e.logException()
        }

        // Reached only through one of the catch blocks, since every normal path returns earlier;
        // the caller then sees null, which is distinct from a result carrying an error object.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    override fun userMessages(): UserMessages2Response? {
        try {
            // The "all" filter fetches every message; userMessagesUnread sends "notread" and
            // otherwise handles the reply identically.
            val response = service.getMessages("all").execute()

            var r: Base2Response? = null
            if (response != null) {
                if (response.code() == 200) {
                    r = response.body()
                } else {
                    // These calls carry no session retry: a 401 or 403 is handed back as an error
                    // result and the session is left as it is.
                    if (response.code() == 203) {
                        r = UserMessages2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = 203
                        error.err_desc = ""
                        r.error = error
                    } else if (response.code() == 208) {
                        val rr = response.body()
                        val err_desc = rr?.error?.err_desc ?: ""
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

            // The cast holds because r is either the body of this call or a freshly built
            // UserMessages2Response.
            return r as UserMessages2Response?
        } catch (e: IOException) {
            e.logException()
        } catch (e: JSONException) {
            e.logException()
        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    override fun userMessagesUnread(): UserMessages2Response? {
        try {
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
                        val rr = response.body()
                        val err_desc = rr?.error?.err_desc ?: ""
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
            e.logException()
        } catch (e: JSONException) {
            e.logException()
        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    /**
     * Marks one message as read by id and returns the bare base response, so callers only get the
     * error object or the success body.
     */
    override fun userMessageRead(id: String): Base2Response? {
        try {
            val response = service.setMessageRead(id).execute()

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
                        val rr = response.body()
                        val errDesc: String = rr?.error?.err_desc ?: ""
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

            return r
        } catch (e: IOException) {
            e.logException()
        } catch (e: JSONException) {
            e.logException()
        } catch (e: Exception) {
            e.logException()
        }

        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }
}
