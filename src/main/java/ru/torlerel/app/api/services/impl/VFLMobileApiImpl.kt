/*
 * Sends three bet-list requests (add, save and clear) through a session-bound Retrofit service and
 * turns each HTTP outcome into a Base2Response or null. Each method builds a JSON params object
 * and executes the call synchronously. Status 200 yields the parsed body, 203 and 208 yield built
 * error responses, and other statuses yield an error read from the error body. If a login is
 * present and the mapped err_code is 401 or 403, auth is invalidated and the same call is repeated
 * once with the same params. The proxy provider hears onProxySuccess whenever no exception escapes
 * and onProxyError whenever one is caught.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2JsonWithSession

/**
 * api supplies the login check, invalidateAuth, the proxy provider, context and _baseUrl used for
 * reporting, while service issues the HTTP calls. Every method returns either a mapped response or
 * null, and never throws the exceptions it catches.
 */
class VFLMobileApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2JsonWithSession) : VFLMobileApi {
    /**
     * Wraps the given array under the "bets" key, so the request body is {"bets": [...]}; the
     * array is added as is, not copied.
     */
    override fun addBets(bets: JsonArray): Base2Response? {
        val params = JsonObject()
        params.add("bets", bets)

        try {
            // execute() blocks the calling thread until the server answers; a network failure
            // surfaces as IOException and lands in the first catch below.
            val response = service.vflAdd(params).execute()
            val result =
                when {
                    response == null -> null
                    // On 200 the result is whatever body() yields, possibly null, and any error
                    // object the server put inside it is kept and checked by the retry test below.
                    response.code() == 200 -> response.body()
                    // A 203 has no usable payload here, so a fresh response is built by reflection
                    // (Base2Response needs a no-arg constructor) carrying only err_code 203 and an
                    // empty description.
                    response.code() == 203 -> Base2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    // Unlike other non-200 codes, 208 still reads body() to borrow the server's
                    // err_desc; if the body or its error is missing, the description falls back to
                    // empty.
                    response.code() == 208 -> {
                        val body = response.body()
                        val error_desc = body?.error?.err_desc ?: ""

                        Base2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = error_desc
                            }
                        }
                    }
                    else -> {
                        // string() consumes the error stream, so it is read once and reused; with
                        // no error body at all the result is null rather than an error object.
                        val errorBody = response.errorBody()?.string()
                        if (errorBody != null) {
                            // A non-JSON error body, such as an HTML gateway page, makes this
                            // constructor throw JSONException, which skips the retry and ends in
                            // onProxyError with a null return.
                            val errorObject = JSONObject(errorBody)

                            // Both err_code and err_desc must be present under "error"; a 500 with
                            // {"error":{"err_code":7}} lacks err_desc and so is reported as
                            // err_code 500 with an empty description.
                            if (errorObject.has("error") && errorObject.getJSONObject("error").has("err_code")
                                && errorObject.getJSONObject("error").has("err_desc")
                            ) {
                                // getInt throws JSONException when err_code is not numeric, which
                                // again ends in the catch path.
                                val code = errorObject.getJSONObject("error").getInt("err_code")
                                val desc = errorObject.getJSONObject("error").getString("err_desc")

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            } else {
                                // Without a well-formed error object the HTTP status itself
                                // becomes err_code.
                                val code = response.code()
                                val desc = ""

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            }
                        } else
                            null
                    }
                }

            // The retry fires only with a login present and err_code 401 or 403, whether that code
            // came from a 200 body, a parsed error body or the HTTP status; a null result never
            // retries.
            if (api.login != null &&
                (result?.error?.err_code == 401 || result?.error?.err_code == 403)
            ) {
                // invalidateAuth runs before the repeat, and the same params object is sent a
                // second time; the repeat happens at most once.
                api.invalidateAuth()
                val response2 = service.vflAdd(params).execute()
                // Repeats the first mapping as an if/else chain; any change to the status handling
                // above must be mirrored here to keep both attempts consistent.
                val result2 =
                    if (response2 == null)
                        null
                    else if (response2.code() == 200)
                        response2.body()
                    else if (response2.code() == 203)
                        Base2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    else if (response2.code() == 208) {
                        // Same 208 handling as above: description from the body's error if
                        // present, otherwise empty.
                        val error = response2.body()?.error?.err_desc ?: ""

                        Base2Response::class.java.newInstance().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = error
                            }
                        }
                    } else {
                        // The error body of the second response is read and parsed exactly as for
                        // the first.
                        val errorBody = response2.errorBody()?.string()
                        if (errorBody != null) {
                            val errorObject = JSONObject(errorBody)

                            if (errorObject.has("error") && errorObject.getJSONObject("error").has("err_code")
                                && errorObject.getJSONObject("error").has("err_desc")
                            ) {
                                val code = errorObject.getJSONObject("error").getInt("err_code")
                                val desc = errorObject.getJSONObject("error").getString("err_desc")

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            } else {
                                val code = response2.code()
                                val desc = ""

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            }
                        } else
                            null
                    }

                // result2 is returned as is, even if it is null or again 401/403, since no further
                // retry is made; the proxy is still reported as successful.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                return result2
            }

            // Reached without an exception, so success is reported no matter which status was
            // mapped, including a null result.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
        } catch (e: IOException) {
            // Only the message "io exception" goes to Crashlytics here; the exception itself is
            // just printed.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            // Raised by JSONObject parsing or getInt/getString on a malformed error body, from
            // either attempt.
            logException(e)
        } catch (e: Exception) {
            // Catches anything else, such as a reflective newInstance failure or an exception from
            // invalidateAuth or the repeated call.
            logException(e)
        }

        // Reached only through one of the catch blocks, so every caught failure reports a proxy
        // error and returns null.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Sends sum as a JSON string and betType as a number, e.g. sum "100" and betType 2 give
     * {"sum":"100","bet_type":2}; the mapping and retry match addBets.
     */
    override fun saveBets(sum: String, betType: Int): Base2Response? {
        val params = JsonObject()
        params.add("sum", JsonPrimitive(sum))
        params.add("bet_type", JsonPrimitive(betType))

        try {
            // Synchronous call; IOException goes to the catch path below.
            val response = service.vflSave(params).execute()
            val result =
                when {
                    response == null -> null
                    response.code() == 200 -> response.body()
                    // 203 again becomes a built error with code 203 and an empty description.
                    response.code() == 203 -> Base2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    // 208 keeps the server's err_desc when the body carries one.
                    response.code() == 208 -> {
                        val body = response.body()
                        val error_desc = body?.error?.err_desc ?: ""

                        Base2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = error_desc
                            }
                        }
                    }
                    else -> {
                        // Other statuses read the error body once; no body means a null result.
                        val errorBody = response.errorBody()?.string()
                        if (errorBody != null) {
                            val errorObject = JSONObject(errorBody)

                            // Both keys must be present, otherwise the HTTP status is used as
                            // err_code.
                            if (errorObject.has("error") && errorObject.getJSONObject("error").has("err_code")
                                && errorObject.getJSONObject("error").has("err_desc")
                            ) {
                                val code = errorObject.getJSONObject("error").getInt("err_code")
                                val desc = errorObject.getJSONObject("error").getString("err_desc")

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            } else {
                                val code = response.code()
                                val desc = ""

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            }
                        } else
                            null
                    }
                }

            // Same retry rule as in addBets: login present and err_code 401 or 403, one repeat
            // only.
            if (api.login != null &&
                (result?.error?.err_code == 401 || result?.error?.err_code == 403)
            ) {
                api.invalidateAuth()
                // The save request is sent again with the unchanged sum and bet_type.
                val response2 = service.vflSave(params).execute()
                val result2 =
                    if (response2 == null)
                        null
                    else if (response2.code() == 200)
                        response2.body()
                    else if (response2.code() == 203)
                        Base2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    else if (response2.code() == 208) {
                        val error = response2.body()?.error?.err_desc ?: ""

                        Base2Response::class.java.newInstance().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = error
                            }
                        }
                    } else {
                        // The second error body is parsed exactly like the first; malformed JSON
                        // ends in the catch path.
                        val errorBody = response2.errorBody()?.string()
                        if (errorBody != null) {
                            val errorObject = JSONObject(errorBody)

                            if (errorObject.has("error") && errorObject.getJSONObject("error").has("err_code")
                                && errorObject.getJSONObject("error").has("err_desc")
                            ) {
                                val code = errorObject.getJSONObject("error").getInt("err_code")
                                val desc = errorObject.getJSONObject("error").getString("err_desc")

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            } else {
                                val code = response2.code()
                                val desc = ""

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            }
                        } else
                            null
                    }

                // The second result is returned without checking its code again.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                return result2
            }

            // Success is reported for any mapped result when nothing was thrown.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        // Only reached after a caught exception from either attempt.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Clears take no arguments, so an empty JSON object {} is sent as the body; the mapping and
     * retry match the other two methods.
     */
    override fun clearBets(): Base2Response? {
        val params = JsonObject()

        try {
            // Synchronous call; a network failure throws IOException into the catch below.
            val response = service.vflClear(params).execute()
            val result =
                when {
                    response == null -> null
                    response.code() == 200 -> response.body()
                    // 203 becomes a built error with code 203 and an empty description.
                    response.code() == 203 -> Base2Response::class.java.newInstance().apply {
                        error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    // 208 takes its description from the body when present.
                    response.code() == 208 -> {
                        val body = response.body()
                        val error_desc = body?.error?.err_desc ?: ""

                        Base2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = error_desc
                            }
                        }
                    }
                    else -> {
                        // A missing error body leaves the result null, which also rules out the
                        // retry.
                        val errorBody = response.errorBody()?.string()
                        if (errorBody != null) {
                            val errorObject = JSONObject(errorBody)

                            // A partial error object falls back to the HTTP status as err_code.
                            if (errorObject.has("error") && errorObject.getJSONObject("error").has("err_code")
                                && errorObject.getJSONObject("error").has("err_desc")
                            ) {
                                val code = errorObject.getJSONObject("error").getInt("err_code")
                                val desc = errorObject.getJSONObject("error").getString("err_desc")

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            } else {
                                val code = response.code()
                                val desc = ""

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            }
                        } else
                            null
                    }
                }

            // Retry only when a login exists and the mapped code is 401 or 403.
            if (api.login != null &&
                (result?.error?.err_code == 401 || result?.error?.err_code == 403)
            ) {
                api.invalidateAuth()
                // The same empty params object is sent again after invalidateAuth.
                val response2 = service.vflClear(params).execute()
                val result2 =
                    if (response2 == null)
                        null
                    else if (response2.code() == 200) {
                        response2.body()
                    } else if (response2.code() == 203)
                        Base2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    else if (response2.code() == 208) {
                        val error = response2.body()?.error?.err_desc ?: ""

                        Base2Response::class.java.newInstance().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = error
                            }
                        }
                    } else {
                        // Second-attempt error bodies are parsed the same way as the first.
                        val errorBody = response2.errorBody()?.string()
                        if (errorBody != null) {
                            val errorObject = JSONObject(errorBody)

                            if (errorObject.has("error") && errorObject.getJSONObject("error").has("err_code")
                                && errorObject.getJSONObject("error").has("err_desc")
                            ) {
                                val code = errorObject.getJSONObject("error").getInt("err_code")
                                val desc = errorObject.getJSONObject("error").getString("err_desc")

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            } else {
                                val code = response2.code()
                                val desc = ""

                                Base2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = desc
                                    }
                                }
                            }
                        } else
                            null
                    }

                // Whatever the second attempt mapped to is returned, with success reported.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
                return result2
            }

            // A null or error result still counts as proxy success here, since only exceptions
            // mark proxy errors.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }

        // Reached only after a caught exception, giving onProxyError and a null return.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

}
