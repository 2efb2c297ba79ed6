/*
 * Wraps the CPS endpoints of a session-bound Retrofit service into blocking calls that each return
 * a typed response object or null. Each public method runs its request inside makeSafeCall. That
 * helper tells the api's proxy provider the proxy worked when the block finishes, or failed when
 * it throws. Inside the block, status 200 returns the parsed body. Status 203, and also 208 for
 * authentication, returns an empty response carrying only that code. Any other status is read from
 * the JSON error body.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.cps.CpsAuthResponse
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsListCardResponse
import ru.torlerel.app.api.response.api2.cps.CpsListYandexResponse
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse
import ru.torlerel.app.api.response.api2.cps.CpsSmscheckResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

// Runs the request, reporting the proxy as working on success or as failed after any exception (which is logged).
private inline fun <T> TorlerelApi.makeSafeCall(block: () -> T?): T? {
    // The lambda is inlined, so its labelled returns leave only the block and control still
    // reaches the success report below. A block that returns null without throwing, such as an
    // unlisted status with no error body, is therefore still counted as a proxy success.
    try {
        val result = block()
        // The success report comes after block(), so it is skipped whenever the block throws. It
        // uses the base URL in effect at this moment.
        proxyProvider.onProxySuccess(context, _baseUrl)
        return result
    } catch (e: IOException) {
        logException(e)
    } catch (e: JSONException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    // Reached only through one of the catch branches, which all log the same way. Any exception
    // ends here with the proxy marked failed and null returned, including a JSON parse failure, a
    // network failure or a failed reflective newInstance.
    proxyProvider.onProxyError(context, _baseUrl)
    return null
}

/**
 * Keeps no state of its own: requests go through service, and proxy reporting, context and base
 * URL come from api.
 */
class CpsApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2WithSession) : CpsApi {

    /**
     * Authentication is the only call whose error JSON nests err_code and err_desc under an
     * "error" object. It is also the only one whose result stores them in an ErrorObject rather
     * than in flat fields.
     */
    override fun cpsAuth(): CpsAuthResponse? {
        return api.makeSafeCall {
            // execute() runs the request synchronously on the calling thread. A network failure
            // surfaces as IOException, which makeSafeCall turns into a proxy error and null.
            val response = service.cpsAuth("dummy").execute()

            // Retrofit parses a body only for 2xx codes, so 200, 203 and 208 are matched here and
            // every non-2xx code falls to the error-body branch. Any other 2xx code, such as 204,
            // has no error body and ends with null.
            if (response?.code() == 200) {
                return@makeSafeCall response.body()
            } else if (response?.code() == 203) {
                return@makeSafeCall CpsAuthResponse::class.java.newInstance().also {
                    it.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                }
            } else if (response?.code() == 208) {
                return@makeSafeCall CpsAuthResponse::class.java.newInstance().also {
                    it.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = response.body()?.error?.err_desc ?: ""
                    }
                }
            } else {
                // string() consumes the error body, so it can be read only once.
                val cpsAuthErrorJson = response?.errorBody()?.string()
                if (cpsAuthErrorJson != null) {
                    // A body that is not valid JSON, such as an HTML error page, makes this
                    // constructor throw JSONException, so the call returns null and the proxy is
                    // marked failed.
                    val json = JSONObject(cpsAuthErrorJson)

                    // Example: a 401 with body {"error":{"err_code":17,"err_desc":"x"}} yields
                    // err_code 17 and err_desc "x". getInt throws if err_code is neither a number
                    // nor a numeric string.
                    if (json.has("error") && json.getJSONObject("error").has("err_code")
                        && json.getJSONObject("error").has("err_desc")) {
                        val error_code = json.getJSONObject("error").getInt("err_code")
                        val error_desc = json.getJSONObject("error").getString("err_desc")

                        return@makeSafeCall CpsAuthResponse::class.java.newInstance().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = error_code
                                err_desc = error_desc
                            }
                        }
                    } else {
                        // Example: a 500 whose body is {} gives err_code 500 and an empty
                        // err_desc.
                        return@makeSafeCall CpsAuthResponse::class.java.newInstance().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = response.code()
                                err_desc = ""
                            }
                        }
                    }
                } else {
                    return@makeSafeCall null
                }
            }
        }
    }

    /**
     * Uses the same status handling as cpsAuth, except that the error JSON is read from top-level
     * err_code and err_desc and stored in the response's own fields. All the methods below share
     * this shape.
     */
    override fun cpsSmscheck(auth_code: String): CpsSmscheckResponse? {
        return api.makeSafeCall {
            val response = service.cpsSmsCheck(auth_code).execute()

            if (response?.code() == 200) {
                return@makeSafeCall response.body()
            } else if (response?.code() == 203) {
                // This branch has no labelled return, but it is the value of the if expression
                // that ends the lambda, so it is still what the block returns.
                CpsSmscheckResponse::class.java.newInstance().apply {
                    err_code = 203
                    err_desc = ""
                }
            } else {
                // There is no 208 case here. A 208, like any 2xx other than 200 and 203, has no
                // error body, so the result is null.
                val cpsSmscheckErrorJson: String? = response?.errorBody()?.string()
                if (cpsSmscheckErrorJson != null) {
                    val json = JSONObject(cpsSmscheckErrorJson)

                    // Example: a 400 with {"err_code":3,"err_desc":"x"} yields err_code 3. A body
                    // in the nested cpsAuth shape lacks these top-level keys, so the HTTP status
                    // is kept instead.
                    if (json.has("err_code") && json.has("err_desc")) {
                        val error_code = json.getInt("err_code")
                        val error_desc = json.getString("err_desc")

                        return@makeSafeCall CpsSmscheckResponse::class.java.newInstance().also {
                            it.err_code = error_code
                            it.err_desc = error_desc
                        }
                    } else {
                        return@makeSafeCall CpsSmscheckResponse::class.java.newInstance().also {
                            it.err_code = response.code()
                            it.err_desc = ""
                        }
                    }
                } else {
                    return@makeSafeCall null
                }
            }
        }
    }

    /**
     * Follows the flat-field handling of cpsSmscheck and sends the same fixed string argument as
     * cpsAuth.
     */
    override fun cpsListCard(): CpsListCardResponse? {
        return api.makeSafeCall {
            val response = service.cpsListCard("dummy").execute()

            if (response?.code() == 200) {
                return@makeSafeCall response.body()
            } else if (response?.code() == 203) {
                return@makeSafeCall CpsListCardResponse::class.java.newInstance().apply {
                    err_code = 203
                    err_desc = ""
                }
            } else {
                val smscheckErrorJson: String? = response?.errorBody()?.string()
                if (smscheckErrorJson != null) {
                    val json = JSONObject(smscheckErrorJson)

                    if (json.has("err_code") && json.has("err_desc")) {
                        val error_code = json.getInt("err_code")
                        val error_desc = json.getString("err_desc")

                        return@makeSafeCall CpsListCardResponse::class.java.newInstance().apply {
                            err_code = error_code
                            err_desc = error_desc
                        }
                    } else {
                        return@makeSafeCall CpsListCardResponse::class.java.newInstance().apply {
                            err_code = response.code()
                            err_desc = ""
                        }
                    }
                } else {
                    return@makeSafeCall null
                }
            }
        }
    }

    /**
     * Follows the same flow as cpsListCard against a different listing endpoint.
     */
    override fun cpsListYandex(): CpsListYandexResponse? {
        return api.makeSafeCall {
            val response = service.cpsListYandex("dummy").execute()

            if (response?.code() == 200) {
                return@makeSafeCall response.body()
            } else if (response?.code() == 203) {
                return@makeSafeCall CpsListYandexResponse::class.java.newInstance().apply {
                    err_code = 203
                    err_desc = ""
                }
            } else {
                val smscheckErrorJson: String? = response?.errorBody()?.string()
                if (smscheckErrorJson != null) {
                    val json = JSONObject(smscheckErrorJson)

                    if (json.has("err_code") && json.has("err_desc")) {
                        val error_code = json.getInt("err_code")
                        val error_desc = json.getString("err_desc")

                        return@makeSafeCall CpsListYandexResponse::class.java.newInstance().apply {
                            err_code = error_code
                            err_desc = error_desc
                        }
                    } else {
                        return@makeSafeCall CpsListYandexResponse::class.java.newInstance().apply {
                            err_code = response.code()
                            err_desc = ""
                        }
                    }
                } else {
                    return@makeSafeCall null
                }
            }
        }
    }

    /**
     * The sum is sent as its decimal string, so 1500 becomes "1500", and no range check is made
     * here. Phone and email are passed on as given, null included.
     */
    override fun cpsDeposit(sum: Int, provider: String, phone: String?, email: String?): CpsInMoneyResponse? {
        return api.makeSafeCall {
            val response = service.cpsInMoney(sum.toString(), provider, phone, email).execute()

            if (response?.code() == 200) {
                return@makeSafeCall response.body()
            } else if (response?.code() == 203) {
                return@makeSafeCall CpsInMoneyResponse::class.java.newInstance().apply {
                    err_code = 203
                    err_desc = ""
                }
            } else {
                val smscheckErrorJson: String? = response?.errorBody()?.string()
                if (smscheckErrorJson != null) {
                    val json = JSONObject(smscheckErrorJson)

                    if (json.has("err_code") && json.has("err_desc")) {
                        val error_code = json.getInt("err_code")
                        val error_desc = json.getString("err_desc")

                        return@makeSafeCall CpsInMoneyResponse::class.java.newInstance().apply {
                            err_code = error_code
                            err_desc = error_desc
                        }
                    } else {
                        return@makeSafeCall CpsInMoneyResponse::class.java.newInstance().apply {
                            err_code = response.code()
                            err_desc = ""
                        }
                    }
                } else {
                    return@makeSafeCall null
                }
            }
        }
    }

    /**
     * Mirrors cpsDeposit for the outgoing endpoint, sending sum as a string together with ref_id
     * and the optional email.
     */
    override fun cpsWithdraw(sum: Int, provider: String, ref_id: String, email: String?): CpsOutMoneyResponse? {
        return api.makeSafeCall {
            val response = service.cpsOutMoney(sum.toString(), provider, ref_id, email).execute()

            if (response?.code() == 200) {
                return@makeSafeCall response.body()
            } else if (response?.code() == 203) {
                return@makeSafeCall CpsOutMoneyResponse::class.java.newInstance().apply {
                    err_code = 203
                    err_desc = ""
                }
            } else {
                val smscheckErrorJson: String? = response?.errorBody()?.string()
                if (smscheckErrorJson != null) {
                    val json = JSONObject(smscheckErrorJson)

                    if (json.has("err_code") && json.has("err_desc")) {
                        val error_code = json.getInt("err_code")
                        val error_desc = json.getString("err_desc")

                        return@makeSafeCall CpsOutMoneyResponse::class.java.newInstance().apply {
                            err_code = error_code
                            err_desc = error_desc
                        }
                    } else {
                        return@makeSafeCall CpsOutMoneyResponse::class.java.newInstance().apply {
                            err_code = response.code()
                            err_desc = ""
                        }
                    }
                } else {
                    return@makeSafeCall null
                }
            }
        }
    }

    /**
     * Passes id, uid and code unchanged and applies the same 200, 203 and error-body handling as
     * the other flat-field methods.
     */
    override fun cpsPayoutSms(id: String, uid: String, code: String): CpsPayoutSmsResponse? {
        return api.makeSafeCall {
            val response = service.cpsPayoutSms(id, uid, code).execute()

            if (response?.code() == 200) {
                return@makeSafeCall response.body()
            } else if (response?.code() == 203) {
                return@makeSafeCall CpsPayoutSmsResponse::class.java.newInstance().apply {
                    err_code = 203
                    err_desc = ""
                }
            } else {
                val smscheckErrorJson: String? = response?.errorBody()?.string()
                if (smscheckErrorJson != null) {
                    val json = JSONObject(smscheckErrorJson)

                    if (json.has("err_code") && json.has("err_desc")) {
                        val error_code = json.getInt("err_code")
                        val error_desc = json.getString("err_desc")

                        return@makeSafeCall CpsPayoutSmsResponse::class.java.newInstance().apply {
                            err_code = error_code
                            err_desc = error_desc
                        }
                    } else {
                        return@makeSafeCall CpsPayoutSmsResponse::class.java.newInstance().apply {
                            err_code = response.code()
                            err_desc = ""
                        }
                    }
                } else {
                    return@makeSafeCall null
                }
            }
        }
    }
}
