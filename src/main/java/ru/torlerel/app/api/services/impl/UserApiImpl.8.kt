package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

// The referral lookups run a request, convert the result or error into a response object,
// and retry once after re-authentication when the server refuses the session.
class UserApiImpl(
        private val api: TorlerelApi,
        private val service: ITorlerelAPI2WithSession
) : UserApi {

    override fun getReferrals(): ReferralsResponse? {
        try {
            var response: Response<ReferralsResponse?>?
            var responseObject: Base2Response?

            // try request
            response = service.referrals("dummy").execute()

            // handle response
            if (response != null && response.code() == 200) { // все ок
                responseObject = response.body()
            } else if (response != null && response.code() == 203) {
                // For 203 the body is not read at all. A fresh empty response object carries only
                // the status as err_code, so callers see it as an error even though it is a 2xx
                // code.
                responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                val error = Base2Response.ErrorObject()
                error.err_code = 203
                error.err_desc = ""
                responseObject?.error = error
            } else if (response != null && response.code() == 208) {
                // For 208 the body is still parsed, but only its error description is kept. Any
                // payload is dropped, and the code is forced to 208 whatever the body says.
                val err_desc = if (response.body()?.error?.err_desc != null) response.body()?.error?.err_desc else ""
                responseObject = ReferralsResponse::class.java.newInstance() as Base2Response?
                val error = Base2Response.ErrorObject()
                error.err_code = 208
                error.err_desc = err_desc
                responseObject?.error = error
            } else {
                // Every other status ends up here. The error body can be read only once, and it is
                // read here. If that body is not JSON, JSONObject throws JSONException, which
                // skips the retry and makes the method return null through the proxy-error path.
                val jsonString = response?.errorBody()?.string()
                responseObject = if (jsonString != null) {
                    val json = JSONObject(jsonString)
                    // The server's own err_code is used only when the object has both err_code and
                    // err_desc. If either is missing, the HTTP status itself becomes err_code and
                    // the description is empty, so a bare 401/403 still triggers the retry.
                    if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                        // getInt throws JSONException if err_code is present but not numeric, and
                        // that also ends in the proxy-error path.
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
                        // response cannot be null here, because errorBody() returned a non-null
                        // string only if response was non-null.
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
                // The session is invalidated before the repeat, so the second call has to
                // authenticate again. This happens only when a login is stored. Without one, a
                // 401/403 is returned to the caller as it is.
                api.invalidateAuth()
                // try request
                response = service.referrals("dummy").execute()

                // handle response
                if (response != null && response.code() == 200) { // все ок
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
            // Null comes back when the body of a 200 was empty, or when an error status came with
            // no error body. In those cases no error object exists, so callers cannot tell them
            // apart from a transport failure by the return value alone.
            return responseObject as ReferralsResponse?
        } catch (e: IOException) {
            // IOException covers network failures and also reading the error body. It is only
            // logged as a plain message, not recorded as an exception.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        // Reached only when a request or the parsing threw. An HTTP error status does not count as
        // a proxy failure, because any response that was received is reported as a success above.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    override fun getReferralDepositBonuses(user_id: String): ReferralsPercentageResponse? {
        // This follows the same flow as getReferrals, but the response type and request differ.
        // user_id is passed through unchanged for both the first and the repeated call.
        try {
            var response: Response<ReferralsPercentageResponse?>?
            var responseObject: Base2Response?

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
                // As above, this single read of the error body decides whether the server's
                // err_code or the HTTP status is used. A non-JSON body skips the retry.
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
                        // response is non-null here because the error body string was obtained
                        // from it.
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
                // A 401/403 triggers re-authentication and one more attempt, but only when a login
                // is stored.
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
            return responseObject as ReferralsPercentageResponse?
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        // This is reached only after an exception, never after an HTTP error status.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }
}
