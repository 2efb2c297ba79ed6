/*
 * Wraps the Act16 endpoints of the second API version in two styles. Some methods return an
 * unexecuted Retrofit Call and leave execution to the caller. act16Access, act16Rules, act16Add
 * and act16Join instead run the request synchronously, report the outcome to api.proxyProvider,
 * and return a parsed response or null. In those four, any thrown exception reports a proxy error
 * and yields null, while any completed exchange reports proxy success, even with an error status.
 * act16Add and act16Join also turn non-200 statuses into an Act16Response whose error object
 * carries a code and a description.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.act16.Act16AccessResponse
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse
import ru.torlerel.app.api.response.api2.act16.Act16Response
import ru.torlerel.app.api.response.api2.act16.Act16RulesResponse
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * api supplies the proxy provider, context and base URL used for success and error reporting.
 * sessionService carries most calls, while service is used only by act16Access.
 */
class Act16ApiImpl(val api: TorlerelApi, val sessionService: ITorlerelAPI2WithSession, val service: ITorlerelAPI2) : Act16Api {
    override fun act16MyResult(): Call<Act16MyResultResponse> {
        // The literal string argument is sent as given, and the Call is not executed here, so the
        // caller must run or enqueue it.
        return sessionService.act16MyResult("dummy")
    }

    override fun act16Access(): Act16AccessResponse? {
        try {
            // let is called on the nullable body without a safe call, so its block runs even when
            // the body is null. Proxy success is reported as soon as execute returns, and null can
            // come back from this branch as well as from the failure path.
            service.act16Access("dummy").execute()?.body().let {
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                return it
            }
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Reached only after one of the catches, and all three catch blocks handle their exception
        // the same way.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    // правила
    override fun act16Rules(): Act16RulesResponse? {
        try {
            // Same flow as act16Access, but the call goes through the session service.
            sessionService.act16Rules("dummy").execute()?.body().let {
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                return it
            }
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

    override fun act16Add(cid: Long): Act16Response? {
        try {
            // execute is synchronous, so the calling thread blocks until a response arrives or an
            // exception is thrown.
            sessionService.act16Add(cid).execute()?.let {
                // The status code chooses the result. A 200 returns the parsed body unchanged, 203
                // and 208 build an error response, and any other code is read from the raw error
                // body.
                if (it.code() == 200) {
                    it.body()
                } else {
                    if (it.code() == 203)
                        // newInstance builds the response reflectively, so Act16Response needs an
                        // accessible no-argument constructor. A 203 gets an empty description.
                        Act16Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    else if (it.code() == 208)
                        Act16Response::class.java.newInstance().apply {
                            // Retrofit parses the body for any 2xx status, so for 208 the server's
                            // own err_desc is reused when present, with an empty string as the
                            // fallback.
                            val err = it.body()?.error?.err_desc
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = err ?: ""
                            }
                        }
                    else it.errorBody()?.string()?.let { errString ->
                        // смотрим по всем остальным
                        val jErrorObj = JSONObject(errString)

                        // Example: a 400 whose error body is
                        // {"error":{"err_code":5,"err_desc":"x"}} gives err_code 5 and err_desc
                        // "x". A JSON body missing either key keeps the HTTP status 400 with an
                        // empty description. A body that is not JSON, or an err_code that is not
                        // an integer, throws JSONException and ends in the proxy-error path. With
                        // no error body at all, the result is null.
                        if (jErrorObj.has("error")
                                && jErrorObj.getJSONObject("error").has("err_code")
                                && jErrorObj.getJSONObject("error").has("err_desc")) {
                            val errCode = jErrorObj.getJSONObject("error").getInt("err_code")
                            val errDescription = jErrorObj.getJSONObject("error").getString("err_desc")

                            Act16Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = errCode
                                    err_desc = errDescription
                                }
                            }
                        } else {
                            Act16Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = it.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }.let {
                // Reached for every completed exchange, including mapped error statuses, because
                // only thrown exceptions count as proxy failures here.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                return it
            }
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

    override fun act16Join(cid: Long?): Act16Response? {
        try {
            // Mirrors act16Add step for step. It differs only in the endpoint and in accepting a
            // null cid, which goes to the service unchanged.
            sessionService.act16Join(cid).execute()?.let {
                if (it.code() == 200) {
                    it.body()
                } else {
                    if (it.code() == 203)
                        Act16Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    else if (it.code() == 208)
                        Act16Response::class.java.newInstance().apply {
                            val err = it.body()?.error?.err_desc
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = err ?: ""
                            }
                        }
                    else it.errorBody()?.string()?.let { errString ->
                        // смотрим по всем остальным
                        val jErrorObj = JSONObject(errString)

                        if (jErrorObj.has("error")
                                && jErrorObj.getJSONObject("error").has("err_code")
                                && jErrorObj.getJSONObject("error").has("err_desc")) {
                            val errCode = jErrorObj.getJSONObject("error").getInt("err_code")
                            val errDescription = jErrorObj.getJSONObject("error").getString("err_desc")

                            Act16Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = errCode
                                    err_desc = errDescription
                                }
                            }
                        } else {
                            Act16Response::class.java.newInstance().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = it.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }.let {
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                return it
            }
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

    // список периодов
    override fun act16ListPeriod(): Call<Act16ListPeriodResponse> {
        // Like act16MyResult, this returns an unexecuted Call.
        return sessionService.act16ListPeriod("dummy")
    }

    // период по номеру
    override fun act16ShowPeriod(period: Int): Call<Act16ShowPeriodResponse> {
        return sessionService.act16ShowPeriod(period)
    }

    override fun act16List(): Call<Act16ListResponse> {
        return sessionService.act16List("dummy")
    }

    override fun act16Winner(): Call<Act16ListResponse> {
        // The argument is a fixed value, so callers of act16Winner cannot choose it.
        return sessionService.act16Winner(10)
    }

    //пользователь - полная информация
    override fun act16Detail(login: String, uid: String, pos: Int, id: Long?): Call<Act16DetailResponse>
            = sessionService.act16Detail(login, uid, pos, id)

}
