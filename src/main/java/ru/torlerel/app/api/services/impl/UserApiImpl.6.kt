package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.SetToken2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Each call maps every HTTP outcome into one response object whose error field carries the code,
 * so callers branch on error.err_code rather than on HTTP status. A null return means no response
 * could be built: a thrown exception, or a non-200/203/208 reply with no error body.
 */
class UserApiImpl(private val api: TorlerelApi, private val service: ITorlerelAPI2WithSession): UserApi {

    override fun accept(accept: Boolean): Base2Response? {
        val api: TorlerelApi = api
        var baseResponse: Base2Response? = null
        try {
            // The server expects 1 for accepted and 2 for declined, not a boolean.
            var acceptValue = 2
            if (accept) {
                acceptValue = 1
            }
            var response: retrofit2.Response<Base2Response> = service.userAccept(acceptValue).execute()
            if (response != null) {
                if (response.code() === 200) {
                    baseResponse = response.body()
                } else if (response.code() === 203) {
                    // A 203 reply has its body ignored; the result always carries err_code 203
                    // with an empty description.
                    baseResponse = Base2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 203
                    errObj.err_desc = ""
                    baseResponse.error = errObj
                } else if (response.code() === 208) {
                    // For 208 only the description is taken from the server body, and it falls
                    // back to "" when the body, its error object or the text is missing. The code
                    // is always forced to 208.
                    val base: Base2Response? = response.body()
                    var err_desc: String? = ""
                    if (base != null) {
                        if (base.error != null) {
                            err_desc = base.error?.err_desc
                            if (err_desc == null) {
                                err_desc = ""
                            }
                        }
                    }
                    baseResponse = Base2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 208
                    errObj.err_desc = err_desc
                    baseResponse.error = errObj
                } else {

                    // Any other status is read from the error body, which can be consumed only
                    // once through string().
                    var json: JSONObject?
                    var str: String?
                    var resp: ResponseBody? = response.errorBody()
                    if (resp != null) {
                        str = resp.string()
                    } else {
                        str = null
                    }

                    if (str != null) {
                        json = JSONObject(str)
                        // Both err_code and err_desc must be present to use the server's values.
                        // If either is missing, the HTTP status becomes err_code with an empty
                        // description. For example, a 500 with body {"error":{"err_code":7}}
                        // yields err_code 500.
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {


                            // getInt accepts a numeric string such as "401" as well as a number,
                            // but any other value throws JSONException and the method returns
                            // null.
                            val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                            val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                            baseResponse = Base2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                            errObj.err_code = err_code

                            errObj.err_desc = err_desc

                            baseResponse.error = errObj
                        } else {
                            var code = response.code()
                            var base2Response = Base2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                            errObj.err_code = code
                            errObj.err_desc = ""
                            base2Response.error = errObj
                            baseResponse = base2Response
                        }


                    } else {
                        // No error body means no error object can be built, and the caller
                        // receives null even though the server replied.
                        baseResponse = null
                    }
                }
            } else {
                baseResponse = null
            }
            // A rejected session (401/403) is retried once with fresh authorization
            if (api.login != null && (baseResponse?.error?.err_code == 401 || baseResponse?.error?.err_code == 403)) {
                api.invalidateAuth()
                response = service.userAccept(acceptValue).execute()

                if (response != null) {
                    if (response.code() === 200) {
                        baseResponse = response.body()
                    } else if (response.code() === 203) {
                        baseResponse = Base2Response::class.java.newInstance()
                        val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                        errObj.err_code = 203
                        errObj.err_desc = ""
                        baseResponse.error = errObj
                    } else if (response.code() === 208) {
                        val base: Base2Response? = response.body()
                        var err_desc: String? = ""
                        if (base != null) {
                            if (base.error != null) {
                                err_desc = base.error?.err_desc
                                if (err_desc == null) {
                                    err_desc = ""
                                }
                            }
                        }
                        baseResponse = Base2Response::class.java.newInstance()
                        val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                        errObj.err_code = 208
                        errObj.err_desc = err_desc
                        baseResponse.error = errObj
                    } else {

                        var json: JSONObject?
                        var str: String?
                        var resp: ResponseBody? = response.errorBody()
                        if (resp != null) {
                            str = resp.string()
                        } else {
                            str = null
                        }

                        if (str != null) {
                            json = JSONObject(str)
                            if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {

                                val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                                val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                                baseResponse = Base2Response::class.java.newInstance()
                                val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                                errObj.err_code = err_code
                                errObj.err_desc = err_desc

                                baseResponse.error = errObj
                            } else {
                                val base2Response = Base2Response::class.java.newInstance()
                                val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                                errObj.err_code = response.code()
                                errObj.err_desc = ""
                                base2Response.error = errObj
                                baseResponse = base2Response
                            }


                        } else {
                            baseResponse = null
                        }
                    }
                } else {
                    baseResponse = null
                }

            }
            // Reaching this line means a reply arrived, even one carrying an error code or a null
            // result, so the current proxy and base URL count as working. Only a thrown exception
            // reports onProxyError.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return baseResponse
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")

        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Any exception ends here: network failure, malformed error JSON, or a body that parses as
        // non-JSON. The proxy is marked failed and null is returned, so callers cannot tell these
        // cases apart from a null result above.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }

    override fun setToken(token: String, name: String, currencyId: Int): SetToken2Response? {
        val api: TorlerelApi = api
        var baseResponse: Base2Response? = null
        try {
            // The token is sent twice in the same call; the platform string "ANDROID" and the
            // domain "olimpbet.kz" are fixed for every call.
            val response: retrofit2.Response<SetToken2Response> = service.setToken(token, token, "ANDROID", name, currencyId, "olimpbet.kz").execute()
            if (response != null) {
                if (response.code() === 200) {
                    baseResponse = response.body()
                } else if (response.code() === 203) {
                    // The error fallbacks build a SetToken2Response rather than a plain
                    // Base2Response, so the cast in the return statement cannot fail on them.
                    baseResponse = SetToken2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 203
                    errObj.err_desc = ""
                    baseResponse.error = errObj
                } else if (response.code() === 208) {
                    val base: Base2Response? = response.body()
                    var err_desc: String? = ""
                    if (base != null) {
                        if (base.error != null) {
                            err_desc = base.error?.err_desc
                            if (err_desc == null) {
                                err_desc = ""
                            }
                        }
                    }
                    baseResponse = SetToken2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 208
                    errObj.err_desc = err_desc
                    baseResponse.error = errObj
                } else {

                    var json: JSONObject?
                    var str: String?
                    var resp: ResponseBody? = response.errorBody()
                    if (resp != null) {
                        str = resp.string()
                    } else {
                        str = null
                    }

                    if (str != null) {
                        json = JSONObject(str)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {


                            val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                            val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                            baseResponse = SetToken2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                            errObj.err_code = err_code

                            errObj.err_desc = err_desc

                            baseResponse.error = errObj
                        } else {
                            var code = response.code()
                            var base2Response = SetToken2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                            errObj.err_code = code
                            errObj.err_desc = ""
                            base2Response.error = errObj
                            baseResponse = base2Response
                        }


                    } else {
                        baseResponse = null
                    }
                }
            } else {
                baseResponse = null
            }

            // Unlike accept and getDepositMethod, setToken never retries on 401 or 403; those
            // codes go straight back to the caller.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            // Every assignment above is either a SetToken2Response body or a SetToken2Response
            // instance, so this cast only ever sees that type or null.
            return baseResponse as SetToken2Response?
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

    override fun getDepositMethod(): PayList2Response? {
        val api: TorlerelApi = api
        var baseResponse: Base2Response? = null
        try {
            // The body is the fixed string "dummy"; the call carries no caller input, so repeating
            // it on retry sends an identical request.
            var response: retrofit2.Response<PayList2Response> = service.payIn("dummy").execute()
            if (response != null) {
                if (response.code() === 200) {
                    baseResponse = response.body()
                } else if (response.code() === 203) {
                    // The fallbacks are built as PayList2Response so that the cast at the return
                    // holds.
                    baseResponse = PayList2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 203
                    errObj.err_desc = ""
                    baseResponse.error = errObj
                } else if (response.code() === 208) {
                    val base: Base2Response? = response.body()
                    var err_desc: String? = ""
                    if (base != null) {
                        if (base.error != null) {
                            err_desc = base.error?.err_desc
                            if (err_desc == null) {
                                err_desc = ""
                            }
                        }
                    }
                    baseResponse = PayList2Response::class.java.newInstance()
                    val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                    errObj.err_code = 208
                    errObj.err_desc = err_desc
                    baseResponse.error = errObj
                } else {

                    var json: JSONObject?
                    var str: String?
                    var resp: ResponseBody? = response.errorBody()
                    if (resp != null) {
                        str = resp.string()
                    } else {
                        str = null
                    }

                    if (str != null) {
                        json = JSONObject(str)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {

                            val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                            val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                            baseResponse = PayList2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                            errObj.err_code = err_code
                            errObj.err_desc = err_desc

                            baseResponse.error = errObj
                        } else {
                            var code = response.code()
                            var paylist2Response = PayList2Response::class.java.newInstance()
                            val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                            errObj.err_code = code
                            errObj.err_desc = ""
                            paylist2Response.error = errObj
                            baseResponse = paylist2Response
                        }
                    } else {
                        baseResponse = null
                    }
                }
            } else {
                baseResponse = null
            }
            // A rejected session (401/403) is retried once with fresh authorization
            if (api.login != null && (baseResponse?.error?.err_code == 401 || baseResponse?.error?.err_code == 403)) {
                // Authorization is dropped before the repeat so the second request goes out with
                // fresh session state instead of the rejected one.
                api.invalidateAuth()
                response = service.payIn("dummy").execute()
                if (response != null) {
                    if (response.code() === 200) {
                        baseResponse = response.body()
                    } else if (response.code() === 203) {
                        baseResponse = PayList2Response::class.java.newInstance()
                        val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                        errObj.err_code = 203
                        errObj.err_desc = ""
                        baseResponse.error = errObj
                    } else if (response.code() === 208) {
                        // In the retry, the 208 body is typed as PayList2Response; only its error
                        // description is read, as in the first attempt.
                        val base: PayList2Response? = response.body()
                        var err_desc: String? = ""
                        if (base != null) {
                            if (base.error != null) {
                                err_desc = base.error?.err_desc
                                if (err_desc == null) {
                                    err_desc = ""
                                }
                            }
                        }
                        baseResponse = PayList2Response::class.java.newInstance()
                        val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                        errObj.err_code = 208
                        errObj.err_desc = err_desc
                        baseResponse.error = errObj
                    } else {


                        var json: JSONObject?
                        var str: String?
                        var resp: ResponseBody? = response.errorBody()
                        if (resp != null) {
                            str = resp.string()
                        } else {
                            str = null
                        }

                        if (str != null) {
                            json = JSONObject(str)
                            if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {

                                val err_code: Int? = json.getJSONObject("error").getInt("err_code")
                                val err_desc: String? = json.getJSONObject("error").getString("err_desc")

                                baseResponse = PayList2Response::class.java.newInstance()
                                val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()

                                errObj.err_code = err_code
                                errObj.err_desc = err_desc

                                baseResponse.error = errObj
                            } else {
                                var code = response.code()
                                var paylist2Response = PayList2Response::class.java.newInstance()
                                val errObj: Base2Response.ErrorObject = Base2Response.ErrorObject()
                                errObj.err_code = code
                                errObj.err_desc = ""
                                paylist2Response.error = errObj
                                baseResponse = paylist2Response
                            }

                        } else {
                            baseResponse = null
                        }
                    }
                } else {
                    baseResponse = null
                }
            }
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            // Every path assigns a PayList2Response body, a PayList2Response instance or null, so
            // this cast holds.
            return baseResponse as PayList2Response?
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")

        } catch (e: JSONException) {
            logException(e)

        } catch (e: Exception) {
            logException(e)

        }

        // This is reached only through one of the catch blocks; normal completion always returns
        // earlier.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)

        return null
    }
}
