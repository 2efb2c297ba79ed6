/*
 * Adds, removes and lists favourite matches through a session-bound Retrofit service, turning each
 * HTTP answer into a Favorites2Response whose error object carries either the server's code or a
 * synthetic one. All three methods run the same blocking sequence: execute the call, map the
 * status code, then report the outcome to the proxy provider shared through TorlerelApi. A thrown
 * exception is logged, the proxy is marked as failed and null is returned. So null means the
 * request never completed, while a value with error set means the server answered with a failure.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * The TorlerelApi is used only for its proxy provider, context and base URL, which tag each call's
 * outcome; the service performs the actual requests.
 */
class FavoritesApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2WithSession): FavoritesApi {
    /**
     * Blocks the calling thread until the answer or failure arrives. It returns the body on 200
     * and a synthetic error response for 203 and 208. For other statuses it returns an error
     * response when an error body exists, null when none does, and null after any exception.
     */
    override fun addToFavorite(matchid: Long, sportid: Long): Favorites2Response? {
        var _response: Favorites2Response? = null

        try {
            val response = service.favoritesAdd(matchid, sportid).execute()
            if (response != null) {
                when {
                    response.code() == 200 -> {
                        _response = response?.body()
                    }
                    // 203 is a 2xx status, so Retrofit treats it as success; its body is ignored
                    // and only the status is surfaced as err_code with an empty description.
                    response.code() == 203 -> {
                        _response = Favorites2Response().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    }
                    // 208 is also a success status for Retrofit, so the description comes from the
                    // parsed body rather than the error body, falling back to an empty string when
                    // the body or its error is absent.
                    response.code() == 208 -> {
                        val err_desc = response?.body()?.error?.err_desc ?: ""
                        _response = Favorites2Response().apply {
                            // this. is required because the local err_desc shadows the property
                            // inside apply; without it the assignment would target the read-only
                            // local and not compile.
                            error = Base2Response.ErrorObject().apply { err_code = 208; this.err_desc = err_desc }
                        }
                    }
                    else -> {
                        // The error body can only be read once
                        val errorBody = response.errorBody()?.string()
                        // Only unsuccessful statuses carry an error body; any other 2xx code, such
                        // as 201, reaches this branch with a null errorBody, so the result stays
                        // null while the proxy is still reported as working.
                        if (errorBody != null){
                            // A body that is not JSON makes this constructor throw JSONException,
                            // which is caught below; for example, a plain-text 502 page gives null
                            // plus a proxy error, not an error response.
                            val jsonObj = JSONObject(errorBody)

                            // The server's code and description are used only when both keys are
                            // present; e.g. a 400 with {"error":{"err_code":15,"err_desc":"bad"}}
                            // yields err_code 15, and getInt throws JSONException if err_code
                            // cannot be read as a number.
                            if (jsonObj.has("error") &&
                                jsonObj.getJSONObject("error").has("err_code") &&
                                jsonObj.getJSONObject("error").has("err_desc")){
                                    val error_code = jsonObj.getJSONObject("error").getInt("err_code")
                                    val error_desc = jsonObj.getJSONObject("error").getString("err_desc")

                                    _response = Favorites2Response().apply {
                                        error = Base2Response.ErrorObject().apply {
                                            err_code = error_code
                                            err_desc = error_desc
                                        }
                                    }
                                }
                            else{
                                // Falls back to the HTTP status, so a 500 whose body is {} or
                                // lacks err_desc yields err_code 500 with an empty description.
                                val error_code = response.code()
                                val error_desc = ""
                                _response = Favorites2Response().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = error_code
                                        err_desc = error_desc
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs for any HTTP answer, error statuses included, because a response did arrive; it
            // sits inside the try, so an exception it throws is logged and then reported as a
            // proxy error.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

            return _response
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        // Reached only through one of the catches, because the try block returns.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    /**
     * Same status mapping, proxy reporting and null-on-exception contract as addToFavorite,
     * applied to the delete call for one match id.
     */
    override fun removeFromFavorite(matchid: Long): Favorites2Response? {
        var _response: Favorites2Response? = null

        try {
            val response = service.favoritesDelete(matchid).execute()
            if (response != null) {
                when {
                    response.code() == 200 -> {
                        _response = response?.body()
                    }
                    response.code() == 203 -> {
                        _response = Favorites2Response().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    }
                    response.code() == 208 -> {
                        val err_desc = response?.body()?.error?.err_desc ?: ""
                        _response = Favorites2Response().apply {
                            error = Base2Response.ErrorObject().apply { err_code = 208; this.err_desc = err_desc }
                        }
                    }
                    else -> {
                        // The error body can only be read once
                        val errorBody = response.errorBody()?.string()
                        if (errorBody != null){
                            val jsonObj = JSONObject(errorBody)

                            if (jsonObj.has("error") &&
                                jsonObj.getJSONObject("error").has("err_code") &&
                                jsonObj.getJSONObject("error").has("err_desc")){
                                val error_code = jsonObj.getJSONObject("error").getInt("err_code")
                                val error_desc = jsonObj.getJSONObject("error").getString("err_desc")

                                _response = Favorites2Response().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = error_code
                                        err_desc = error_desc
                                    }
                                }
                            }
                            else{
                                val error_code = response.code()
                                val error_desc = ""
                                _response = Favorites2Response().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = error_code
                                        err_desc = error_desc
                                    }
                                }
                            }
                        }
                    }
                }
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

            return _response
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

    /**
     * Same mapping and proxy reporting as the other two methods, for the call that lists favourite
     * match ids; a 200 returns whatever body the service parsed.
     */
    override fun getFavorites(): Favorites2Response? {
        var _response: Favorites2Response? = null

        try {
            val response = service.favorites("dummy").execute()
            if (response != null) {
                when {
                    response.code() == 200 -> {
                        _response = response?.body()
                    }
                    response.code() == 203 -> {
                        _response = Favorites2Response().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    }
                    response.code() == 208 -> {
                        val err_desc = response?.body()?.error?.err_desc ?: ""
                        _response = Favorites2Response().apply {
                            error = Base2Response.ErrorObject().apply { err_code = 208; this.err_desc = err_desc }
                        }
                    }
                    else -> {
                        // The error body can only be read once
                        val errorBody = response.errorBody()?.string()
                        if (errorBody != null){
                            val jsonObj = JSONObject(errorBody)

                            if (jsonObj.has("error") &&
                                jsonObj.getJSONObject("error").has("err_code") &&
                                jsonObj.getJSONObject("error").has("err_desc")){
                                val error_code = jsonObj.getJSONObject("error").getInt("err_code")
                                val error_desc = jsonObj.getJSONObject("error").getString("err_desc")

                                _response = Favorites2Response().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = error_code
                                        err_desc = error_desc
                                    }
                                }
                            }
                            else{
                                val error_code = response.code()
                                val error_desc = ""
                                _response = Favorites2Response().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = error_code
                                        err_desc = error_desc
                                    }
                                }
                            }
                        }
                    }
                }
            }

            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)

            return _response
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
}
