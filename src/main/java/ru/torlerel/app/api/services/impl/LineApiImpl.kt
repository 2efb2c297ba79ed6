/*
 * Turns five calls of ITorlerelAPI2WithSession into blocking methods that all follow the same
 * path: execute the call on the calling thread, map the HTTP status to a response object, then
 * tell proxyProvider whether the request got through. Status 200 returns the parsed body
 * unchanged. Statuses 203 and 208 get a newly built response whose error carries that code. Any
 * other status is read from the raw error body as JSON. Proxy success is reported for every status
 * the server answers with, and proxy error only when something throws, so an HTTP 500 still counts
 * as a working proxy.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Each method runs inside api.run, so proxyProvider, _baseUrl and context resolve against the
 * TorlerelApi instance. Every method returns a response object, carrying an error object when the
 * status is not 200, or null when the call throws.
 */
class LineApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2WithSession) : LineApi {

    /**
     * Sends "1" or "0" for isLive and passes time through unchanged, so a null time reaches the
     * service as null. The body is a lambda of the inline api.run, so the return further down
     * leaves getSports itself, while the trailing null is the lambda's value after a catch block
     * has run.
     */
    override fun getSports(isLive: Boolean, time: Int?): Sports2Response? = api.run {
        try {
            // Stays null when a status outside 200, 203 and 208 comes with no error body; in that
            // case the method still reports proxy success and returns null.
            var response: Sports2Response? = null
            // execute() blocks until the server answers; a network failure throws IOException here
            // and ends in the first catch block.
            service.sports(if (isLive) "1" else "0", time).execute().run {
                if (this != null) {
                    // Only exactly 200 hands back the object Retrofit's converter built from the
                    // response, with no error set by this code.
                    if (code() == 200) {
                        response = body()
                    } else if (code() == 203) {
                        // For 203 the body is ignored and a new Sports2Response is made by
                        // reflection, which needs an accessible no-argument constructor; if that
                        // fails, the exception is caught below and counts as a proxy error.
                        response = Sports2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                // err_desc is left empty, so callers can recognise this case only
                                // by err_code 203.
                                err_desc = ""
                            }
                        }
                    } else if (code() == 208) {
                        response = Sports2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                // 208 is a 2xx status, so Retrofit has already parsed the body,
                                // and its err_desc is copied when present. For example, a body
                                // whose error.err_desc is "x" yields 208 and "x", while a body
                                // with no error object yields 208 and "".
                                err_desc = body()?.error?.err_desc ?: ""
                            }
                        }
                    } else {
                        // string() reads the whole error body in one go; a failure while reading
                        // throws IOException, which is caught below.
                        errorBody()?.string()?.let { error ->
                            JSONObject(error).let {
                                // The server's own values are used only when "error" holds both
                                // err_code and err_desc. Status 500 with
                                // {"error":{"err_code":12,"err_desc":"x"}} gives 12 and "x", while
                                // status 404 with {"message":"x"} gives 404 and "". A body that is
                                // not JSON makes JSONObject throw JSONException.
                                response = if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                    Sports2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            // A value that cannot be read as an int throws
                                            // JSONException, which turns the whole call into a
                                            // proxy error and a null result.
                                            err_code = it.getJSONObject("error").getInt("err_code")
                                            err_desc = it.getJSONObject("error").getString("err_desc")
                                        }
                                    }
                                } else {
                                    Sports2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            // Falls back to the HTTP status itself, so the caller
                                            // still sees which status failed.
                                            err_code = code()
                                            err_desc = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached for every status the server returns, error statuses included, so _baseUrl is
            // marked as working whenever any HTTP answer arrived.
            proxyProvider.onProxySuccess(api.context, _baseUrl)
            // Non-local return out of getSports, which skips the proxy-error report below.
            return response
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Only reached after an exception, so a failed connection counts against _baseUrl while a
        // server-side error status does not.
        proxyProvider.onProxyError(api.context, _baseUrl)
        // Value of the run lambda, and so of getSports, after any exception.
        null
    }

    /**
     * Same status handling and proxy reporting as getSports. sport_id is required and is sent as a
     * decimal string, so 15 goes out as "15".
     */
    override fun getChamps(isLive: Boolean, sport_id: Long, time: Int?): Champs2Response? = api.run {
        try {
            var response: Champs2Response? = null
            service.champs(if (isLive) "1" else "0", String.format("%d", sport_id), time).execute().run {
                if (this != null) {
                    if (code() == 200) {
                        response = body()
                    } else if (code() == 203) {
                        response = Champs2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    } else if (code() == 208) {
                        response = Champs2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                // As in getSports, a 208 body without an error object leaves
                                // err_desc as "".
                                err_desc = body()?.error?.err_desc ?: ""
                            }
                        }
                    } else {
                        errorBody()?.string()?.let { error ->
                            JSONObject(error).let {
                                response = if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                    Champs2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            err_code = it.getJSONObject("error").getInt("err_code")
                                            err_desc = it.getJSONObject("error").getString("err_desc")
                                        }
                                    }
                                } else {
                                    Champs2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            err_code = code()
                                            err_desc = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Marks _baseUrl as working even when the champs response carries an error.
            proxyProvider.onProxySuccess(api.context, _baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        proxyProvider.onProxyError(api.context, _baseUrl)
        null
    }

    /**
     * Same status handling and proxy reporting as getSports; both ids are optional and are
     * formatted only when present.
     */
    override fun getMatches(isLive: Boolean, sport_id: Long?, champ_id: Long?, time: Int?): Matches2Response? = api.run {
        try {
            var response: Matches2Response? = null
            // A null sport_id or champ_id is passed as null, so it is left out of the request.
            // A null sport_id plus champ_id 7 sends only "7".
            service.matches(if (isLive) "1" else "0", sport_id?.let { String.format("%d", it) }, champ_id?.let { String.format("%d", it) }, time).execute().run {
                if (this != null) {
                    if (code() == 200) {
                        response = body()
                    } else if (code() == 203) {
                        response = Matches2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    } else if (code() == 208) {
                        response = Matches2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = body()?.error?.err_desc ?: ""
                            }
                        }
                    } else {
                        errorBody()?.string()?.let { error ->
                            JSONObject(error).let {
                                response = if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                    Matches2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            err_code = it.getJSONObject("error").getInt("err_code")
                                            err_desc = it.getJSONObject("error").getString("err_desc")
                                        }
                                    }
                                } else {
                                    Matches2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            err_code = code()
                                            err_desc = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // As in the other methods, proxy success does not mean the response has no error set.
            proxyProvider.onProxySuccess(api.context, _baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        proxyProvider.onProxyError(api.context, _baseUrl)
        null
    }

    /**
     * Same flow as getSports, but the first argument is always the number 1 rather than an isLive
     * flag. sport_id is passed as a Long with no string formatting, null included.
     */
    override fun getSlice2(sport_id: Long?): Slice2Response? = api.run {
        try {
            var response: Slice2Response? = null
            // Unlike the other calls, this one takes no time argument.
            service.slice(1, sport_id).execute().run {
                if (this != null) {
                    if (code() == 200) {
                        response = body()
                    } else if (code() == 203) {
                        response = Slice2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    } else if (code() == 208) {
                        response = Slice2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = body()?.error?.err_desc ?: ""
                            }
                        }
                    } else {
                        errorBody()?.string()?.let { error ->
                            JSONObject(error).let {
                                response = if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                    Slice2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            err_code = it.getJSONObject("error").getInt("err_code")
                                            err_desc = it.getJSONObject("error").getString("err_desc")
                                        }
                                    }
                                } else {
                                    Slice2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            err_code = code()
                                            err_desc = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            proxyProvider.onProxySuccess(api.context, _baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        proxyProvider.onProxyError(api.context, _baseUrl)
        // A null here means an exception occurred; a null from the return above means an error
        // status came with no error body.
        null
    }

    /**
     * Same flow as getSports. The call passes sport_id before id, the reverse of this method's
     * parameters, so getStakes2(true, 5, 9) calls stakes("1", 9, 5).
     */
    override fun getStakes2(isLive: Boolean, id: Long, sport_id: Long): Stakes2Response? = api.run {
        try {
            var response: Stakes2Response? = null
            // id and sport_id are passed as Longs with no string formatting, unlike the ids in
            // getChamps and getMatches.
            service.stakes(if (isLive) "1" else "0", sport_id, id).execute().run {
                if (this != null) {
                    if (code() == 200) {
                        response = body()
                    } else if (code() == 203) {
                        response = Stakes2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    } else if (code() == 208) {
                        response = Stakes2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = body()?.error?.err_desc ?: ""
                            }
                        }
                    } else {
                        errorBody()?.string()?.let { error ->
                            JSONObject(error).let {
                                response = if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                    Stakes2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            err_code = it.getJSONObject("error").getInt("err_code")
                                            err_desc = it.getJSONObject("error").getString("err_desc")
                                        }
                                    }
                                } else {
                                    Stakes2Response::class.java.newInstance().apply {
                                        this.error = Base2Response.ErrorObject().apply {
                                            err_code = code()
                                            err_desc = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            proxyProvider.onProxySuccess(api.context, _baseUrl)
            return response
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Reports the failure against the same _baseUrl that the success path would have
        // confirmed.
        proxyProvider.onProxyError(api.context, _baseUrl)
        null
    }
}
