package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession
import java.io.IOException

/**
 * Each method maps every HTTP outcome onto a response object whose error field carries the status,
 * so callers read a result instead of a status code; null is returned only when the request or the
 * parsing throws.
 */
class UserApiImpl(private val api : TorlerelApi, private val service: ITorlerelAPI2WithSession) : UserApi {



    override fun getWithdrawMethod(): PayList2Response? {
        var result: Base2Response? = null
        val api = api
        try {
            val response: Response<PayList2Response>? = service.payOut("dummy").execute()
            response?.let {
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
                    // A 208 keeps the body's err_desc when one was parsed, so the server's message
                    // reaches the caller; 203 always gets an empty description.
                    res.error.err_desc = if (response.body()?.error?.err_desc != null) response.body()!!.error.err_desc else ""
                    res

                } else {
                    var value: String? = null
                    value = response.errorBody()?.string()
                    var error: JSONObject? = null
                    // When errorBody is null, this block is skipped and result keeps whatever it
                    // held before, which on the first attempt is null; a null result then reaches
                    // the cast and the method returns null without calling onProxyError.
                    value?.let {
                        // A non-JSON error body makes JSONObject throw JSONException, which is
                        // caught below and ends with onProxyError and a null return.
                        error = JSONObject(it)
                        // All three keys must be present to use the server's own code and text;
                        // otherwise the HTTP status is used as err_code with an empty description,
                        // for example a 500 body of {"message":"x"} yields err_code 500 and
                        // err_desc "".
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
                // The retry check reads result's err_code, which a successful 200 body may also
                // carry, so a 200 response whose own error object holds 401 or 403 triggers the
                // retry as well.
                if (api.login != null) {
                    if (result?.error?.err_code == 401 || result?.error?.err_code == 403) {
                        api.invalidateAuth()
                        // The request is retried once after invalidateAuth, and only when a login
                        // is set and the first result carried 401 or 403; the retry's result
                        // replaces the first one even if it fails again.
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
                // Reached whenever execute returned without throwing, including 4xx and 5xx
                // statuses, so any HTTP answer counts as a working proxy; only a thrown exception
                // counts as a proxy error.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            // result is typed as Base2Response so both branches can share it; every value assigned
            // is either a body of this type or an instance built from this class, so the cast
            // holds.
            return result as PayList2Response?
        } catch (e: IOException) {
            e.printStackTrace()

            Crashlytics.log("io exception")


        } catch (e: JSONException) {
            e.logException()
        } catch (e: Exception) {
            e.logException()
        }
        //request error!!!
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        // Every caught exception ends here, after the proxy is reported as failed.
        return null
    }



    override fun getReferralCode(): ReferralCodeResponse? {
        var result: Base2Response? = null
        val api = api
        try {
            // Same mapping and single auth retry as getWithdrawMethod, applied to the referral
            // code endpoint.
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
                    res.error.err_desc = if (response.body()?.error?.err_desc != null) response.body()!!.error.err_desc else ""
                    res

                } else {
                    var value: String? = null
                    value = response.errorBody()?.string()
                    var error: JSONObject? = null
                    // As above, a null error body leaves result null on the first attempt, so the
                    // method returns null even though the proxy is reported as working.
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
                if (api.login != null) {
                    if (result?.error?.err_code == 401 || result?.error?.err_code == 403) {
                        api.invalidateAuth()
                        // This is a single retry after invalidateAuth; if it fails with 401 or 403
                        // again, that error is returned as it stands.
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
                // This runs for every status that did not throw, so error statuses also count as
                // proxy success.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            return result as ReferralCodeResponse?
        } catch (e: IOException) {
            e.printStackTrace()

            Crashlytics.log("io exception")


        } catch (e: JSONException) {
            e.logException()
        } catch (e: Exception) {
            e.logException()
        }
        //request error!!!
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        // Every caught exception ends here, after onProxyError has been called.
        return null
    }

}
