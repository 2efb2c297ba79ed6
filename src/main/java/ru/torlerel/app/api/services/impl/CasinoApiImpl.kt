/*
 * Fetches a casino URL through a Retrofit service and turns every HTTP outcome into a
 * CasinoResponse or null. Statuses 200, 203 and 208 are mapped directly, and other statuses are
 * read from the JSON error body. Any response that arrives reports the proxy as working, even when
 * it carries an error. A thrown exception reports a proxy error and yields null, so callers must
 * handle both an error object and null.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException
import java.net.HttpURLConnection

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.api.logException
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.CasinoResponse
import ru.torlerel.app.api.services.retrofit.ICasinoService

/**
 * The api supplies the proxy provider, context and base URL used for reporting. The service
 * performs the actual request.
 */
class CasinoApiImpl(
    val api: TorlerelApi,
    val service: ICasinoService,
) : CasinoApi {
    override fun getCasinoUrl() =
        try {
            // The call blocks on the calling thread. A null response skips the mapping, and the
            // proxy is still reported as successful.
            service.getCasinoUrl("dummy").execute()?.run {
                when {
                    // The parsed body is returned as is and may itself be null.
                    code() == HttpURLConnection.HTTP_OK -> body()
                    code() == 203 -> CasinoResponse().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    // Keeps the server's err_desc from the parsed body when one is present,
                    // otherwise an empty string.
                    code() == 208 -> CasinoResponse().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> {
                        // With no error body the result is null without an error object, yet the
                        // proxy is still counted as successful.
                        errorBody()?.string()?.run {
                            val json = JSONObject(this)
                            when {
                                // Both keys must exist. Otherwise the HTTP status is used instead:
                                // a 500 with body {} gives err_code 500 and an empty err_desc.
                                json.has("error") &&
                                        json.getJSONObject("error").has("err_code") &&
                                        json.getJSONObject("error").has("err_desc") -> {
                                    val errorCode = json.getJSONObject("error").getInt("err_code")
                                    val message = json.getJSONObject("error").getString("err_desc")
                                    CasinoResponse().apply {
                                        error = Base2Response.ErrorObject().apply {
                                            err_code = errorCode
                                            err_desc = message
                                        }
                                    }
                                }
                                else -> CasinoResponse().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code()
                                        err_desc = ""
                                    }
                                }
                            }
                        }
                    }
                }
            }.also {
                // Если вернулся успешный http-запрос
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
        } catch (e: IOException) {
            // All three catch branches behave the same way: log, report the proxy error, return
            // null.
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        }
}
