/*
 * Runs the basket and bet operations as blocking Retrofit calls, then reduces each HTTP reply to a
 * single result object. Each method first builds its request arguments: either the one-element
 * factor array string or a map of sum[...] fields. It then executes a single call on service and
 * reads the status code. A 200 reply returns the parsed body, and every other reply is rebuilt
 * into a fresh instance that carries only an error code and description. Last, it reports the
 * transport outcome to api.proxyProvider. The add and fast-bet methods check that result for 401
 * or 403 and may send the same request a second time. All state comes from api: its proxy
 * provider, context and base URL, its login, and the basket change and handicap settings it
 * supplies.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics

import java.io.IOException
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.api.response.api2.Basket2SaveResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Maps basket and bet calls onto ITorlerelAPI2WithSession and turns every reply into one of three
 * outcomes: the parsed body on 200, a stub object whose error holds a code and description, or
 * null when no usable reply exists. Every call uses the blocking execute(), so it must run off the
 * Android main thread. There, the platform's network-on-main-thread exception would simply be
 * swallowed as a null result.
 */
class BasketApiImlp(val api: TorlerelApi, val service: ITorlerelAPI2WithSession) : BasketApi {

    /**
     * Returns the basket as the server sends it, or a Basket2Response stub whose error alone is
     * filled. No retry is made on an auth code, so a 401 reply comes back to the caller as a stub
     * with err_code 401.
     */
    override fun getBasket(): Basket2Response? {
        return try {
            // execute() blocks until the reply arrives. A connection or read failure throws
            // IOException, which skips the whole status chain and lands in the catch blocks below.
            val response = service.basket("dummy").execute()

            // The branches are tried in the order 200, 203, 208, then everything else. Only the
            // first two outcomes use the code alone without reading any body.
            val result: Basket2Response? = if (response!=null) {
                // body() can be null even on 200. In that case result is null, yet onProxySuccess
                // below still runs.
                if (response.code()==200 ) {
                    response.body()
                } else if (response.code() == 203){
                    // Reflection needs a public no-argument constructor. If it fails, the
                    // exception reaches the generic catch and the method returns null. The upcast
                    // gives access to the error field that Base2Response declares.
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    // The downcast back only holds because the instance was created from
                    // Basket2Response itself. Every other field keeps its constructor default.
                    res as Basket2Response
                } else if (response.code() == 208){
                    // Retrofit deserialises the body for any 2xx code, so a 208 reply still has a
                    // parsed body. Only its err_desc is kept. For example, a body whose
                    // error.err_desc is "x" yields a stub with code 208 and description "x", and
                    // all basket data is discarded.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res as Basket2Response
                }
                else{
                    // Retrofit fills errorBody only for codes outside 200..299. So another 2xx
                    // code such as 201 or 204 gets null here and the method returns null. string()
                    // consumes the stream, so the body can be read only once.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        // Text that is not a JSON object, such as an HTML error page from a proxy,
                        // makes JSONObject throw JSONException. That is reported as a proxy error
                        // instead of a server error.
                        JSONObject(jsonResult).let {
                            // All three keys must be present. If "error" exists but is not an
                            // object, getJSONObject throws JSONException and the catch path is
                            // taken.
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                // getInt also accepts a numeric string. For
                                // {"error":{"err_code":"401","err_desc":"d"}} it gives 401, but a
                                // non-numeric value throws JSONException.
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res as Basket2Response
                            } else {
                                // Used when the JSON lacks the expected error shape, so the HTTP
                                // status becomes the code. For example, a 500 reply with body
                                // {"message":"m"} produces err_code 500.
                                val code = response.code()
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res as Basket2Response
                            }
                        }
                    } else {
                        // A non-2xx reply with no error body gives null, not a stub. The caller
                        // then cannot tell it apart from an exception.
                        null
                    }
                }
            } else {
                null
            }

            // Success is reported whenever a reply arrived, even when result is null or an error
            // stub. Only a thrown exception counts as a proxy error.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            result
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: Exception) {
            // Catches the reflection and cast exceptions created in the stub branches. An
            // unexpected runtime error therefore also becomes a null result with a proxy error.
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        }
    }

    /**
     * Sends the same basket request with the same argument and walks the same status chain as
     * getBasket. For the same reply, both methods give the same result.
     */
    override fun getBasketResponse(): Basket2Response? {
        return try {
            // No auth retry follows here. A 401 or 403 from this call is returned unchanged as a
            // stub carrying that code.
            val response = service.basket("dummy").execute()

            val result: Basket2Response? = if (response!=null) {
                if (response.code()==200 ) {
                    response.body()
                } else if (response.code() == 203) {
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res as Basket2Response
                } else if (response.code() == 208) {
                    // For 208 the parsed body's err_desc is copied, or left blank when the body or
                    // its error is null. The stub's code is always 208, whatever the body's own
                    // err_code says.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res as Basket2Response
                } else {
                    // A null error body leads to the null branch below. A non-JSON error body
                    // leads to the JSONException catch.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res as Basket2Response
                            } else {
                                // Fallback when the error object is incomplete. For example, a 404
                                // reply with {"error":{"err_code":7}} lacks err_desc, so the stub
                                // carries 404 and ignores the 7.
                                val code = response.code()
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res as Basket2Response
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // This runs only after result has been fully built, so a parse failure above reports
            // an error instead of a success.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            result
        } catch (e: IOException) {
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

    /**
     * Sends basketClear and classifies the reply exactly as getBasket does. On 200 it returns
     * whatever basket body the server sends back after clearing.
     */
    override fun clearBasket(): Basket2Response? {
        return try {
            // A blocking call. The argument passed is the same literal that the basket fetch uses.
            val response = service.basketClear("dummy").execute()

            val result: Basket2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res as Basket2Response
                } else if (response.code() == 208){
                    // The 208 stub drops the body's own err_code and basket data and keeps only
                    // the description.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res as Basket2Response
                }
                else{
                    // Reached for codes such as 400, 401 or 500, and also for 2xx codes other than
                    // 200, 203 and 208. Those 2xx codes produce null here.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            // For example, the body {"error":{"err_code":12,"err_desc":"d"}} on a
                            // 400 reply yields err_code 12, not 400. The server's code takes
                            // precedence over the HTTP status whenever both keys exist.
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res as Basket2Response
                            } else {
                                val code = response.code()
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res as Basket2Response
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // As elsewhere, an error stub still counts as a proxy success, because the server did
            // reply.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            result
        } catch (e: IOException) {
            // Any exception discards the reply, even one already received. The proxy provider is
            // told the attempt failed.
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

    /**
     * Adds one outcome to the basket. The reply goes through the shared status chain. When a user
     * is logged in and the result's code is 401 or 403, the method resets auth and sends the
     * identical request once more.
     */
    override fun addToBasket(sport_id: String, apid: String, value: Double, outcomeType: Int, sum: String): Basket2Response? {
        // Locale.US makes the decimal separator a dot in every device locale, and %.2f rounds
        // half-up. For example, apid "a1", value 1.857 and outcomeType 3 give [["a1",1.86,3]].
        val factor = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, outcomeType)
        return try {
            // Declared var because the retry branch replaces it with the second call's reply.
            var response = service.basketAdd(factor, sport_id, sum).execute()

            // Starts as null. Each branch below assigns it, so paths that find no usable reply
            // leave it null.
            var result: Basket2Response? = null
            if (response!=null) {
                if (response.code()==200) {
                    // The 401/403 check below also looks at this parsed body. A 200 reply whose
                    // body carries error.err_code 401 therefore triggers the retry as well.
                    result = response.body()
                } else if (response.code() == 203){
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    result = res as Basket2Response
                } else if (response.code() == 208){
                    // For example, a 208 reply whose body has error.err_desc "d" yields a stub
                    // with code 208 and description "d".
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    result = res as Basket2Response
                }
                else{
                    // After an HTTP 401, a JSON error body with both keys supplies the code that
                    // the retry check reads. Without those keys the 401 status itself is used.
                    // With no body at all, result stays null and no retry happens.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                result = res as Basket2Response
                            } else {
                                // HTTP 403 with body {"error":{}} falls here, so err_code becomes
                                // 403 and the retry condition below is met.
                                val code = response.code()
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                result = res as Basket2Response
                            }
                        }
                    } else {
                        result = null
                    }
                }
            } else {
                // A null result never matches 401 or 403, so it skips the retry.
                result = null
            }

            // Auth rejected while logged in: reset the session and repeat the request once
            if (api.login!=null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)){
                // Runs before the second basketAdd. The resend reuses the same factor, sport_id
                // and sum strings, and only one extra attempt is ever made.
                api.invalidateAuth()

                // If this second reply is again 401 or 403, it is returned as a stub with that
                // code. No further attempt follows.
                response = service.basketAdd(factor, sport_id, sum).execute()
                if (response!=null) {
                    if (response.code()==200) {
                        result = response.body()
                    } else if (response.code() == 203){
                        val res = Basket2Response::class.java.newInstance() as Base2Response
                        res.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                        result = res as Basket2Response
                    } else if (response.code() == 208){
                        val errDesc = response.body()?.error?.err_desc ?: ""
                        val res = Basket2Response::class.java.newInstance() as Base2Response
                        res.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = errDesc
                        }
                        result = res as Basket2Response
                    }
                    else{
                        // Same classification as the first pass. The second reply's result fully
                        // replaces the first one's, including when it is null.
                        val jsonResult = response.errorBody()?.string()
                        if (jsonResult != null) {
                            JSONObject(jsonResult).let {
                                if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                    val err_code = it.getJSONObject("error").getInt("err_code")
                                    val err_desc = it.getJSONObject("error").getString("err_desc")
                                    val res = Basket2Response::class.java.newInstance() as Base2Response
                                    res.error = Base2Response.ErrorObject().apply {
                                        this.err_code = err_code
                                        this.err_desc = err_desc
                                    }
                                    result = res as Basket2Response
                                } else {
                                    val code = response.code()
                                    val res = Basket2Response::class.java.newInstance() as Base2Response
                                    res.error = Base2Response.ErrorObject().apply {
                                        err_code = code
                                        err_desc = ""
                                    }
                                    result = res as Basket2Response
                                }
                            }
                        } else {
                            result = null
                        }
                    }
                } else {
                    result = null
                }

                // Reached only when the resend produced a reply without throwing. Both branches
                // report success in the same way.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }else{
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            // Holds the result of the single attempt when no retry ran, or of the second attempt
            // when it did.
            result
        } catch (e: IOException) {
            // An IOException in either attempt ends here. The stack trace is printed and
            // Crashlytics gets only a fixed message, not the exception. Any first reply is dropped
            // and null is returned.
            e.printStackTrace()
            Crashlytics.log("io exception")
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: JSONException) {
            // JSONException from either attempt's error body parsing is logged through
            // logException, unlike the I/O case above.
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: Exception) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        }
    }

    /**
     * Removes an outcome from the basket with a single request and no auth retry. Because value is
     * nullable, a null is written as null by the formatter. For example, apid "a1", null and 2
     * give [["a1",null,2]].
     */
    override fun removeFromBasket(apid: String, value: Double?, outcomeType: Int): Basket2Response? {
        val factor = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, outcomeType)
        return try {
            // Sends only the factor string, without sport id or sum.
            val response = service.basketDelete(factor).execute()

            val result: Basket2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res as Basket2Response
                } else if (response.code() == 208){
                    // The 208 description comes from the deserialised body. The rest of that body
                    // is discarded.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Basket2Response::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res as Basket2Response
                }
                else{
                    // JSON parse errors in this body become a null return and a proxy error, not
                    // an error stub.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res as Basket2Response
                            } else {
                                // Uses the HTTP status when the error object is missing a key. For
                                // example, a 409 reply with {"error":{"err_desc":"d"}} gives
                                // err_code 409 and leaves out "d".
                                val code = response.code()
                                val res = Basket2Response::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res as Basket2Response
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // Reports success even when result is null because the error body was empty.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            result
        } catch (e: IOException) {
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

    /**
     * Places a bet at once on a single outcome, using the same factor format as addToBasket. The
     * result is a plain Base2Response rather than a basket. It retries once on 401 or 403 while a
     * user is logged in.
     */
    override fun makeFastBet(sport_id: String, apid: String, value: Double, outcomeType: Int, sum: String): Base2Response? {
        // For example, apid "e9", value 2.5 and outcomeType 1 give [["e9",2.50,1]].
        val factor = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, outcomeType)
        return try {
            // The extra arguments are read from api when the call is made: its basket change and
            // handicap settings, plus a fixed 1.
            val response = service.basketFast(factor, sport_id, sum, api.basketChanges(), api.basketHandicaps(), 1).execute()
            // A var, so that the retry block can assign the second attempt's result in its place.
            var result: Base2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    // Base2Response is created directly, so no casts are needed. Reflection still
                    // needs a public no-argument constructor, and a failure goes to the generic
                    // catch.
                    val res = Base2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res

                } else if (response.code() == 208){
                    // Retrofit parses 2xx bodies, so a 208 body's err_desc is kept while the
                    // stub's code is fixed at 208.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Base2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res

                }
                else{
                    // A null error body gives null. Malformed JSON throws and the catch returns
                    // null with a proxy error.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                // Takes the server's code over the HTTP status. A 400 reply with
                                // err_code 401 in its body therefore still triggers the retry
                                // below.
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res
                            } else {
                                // For example, a 403 reply whose body lacks "error" gives err_code
                                // 403, which matches the retry check.
                                val code = response.code()
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // Auth rejected while logged in: reset the session and repeat the request once
            if (api.login!=null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)){
                // Runs before the resend. The next line calls api.basketChanges() and
                // api.basketHandicaps() again, so the second request carries the values as they
                // stand at that moment.
                api.invalidateAuth()

                // The second reply is classified in a when expression with the same branch order:
                // 200, 203, 208, then the error body. Its outcome replaces result completely.
                result = service.basketFast(factor, sport_id, sum, api.basketChanges(), api.basketHandicaps(), 1).execute().let { retryResponse ->
                    if (retryResponse!=null) {
                        when {
                            retryResponse.code()==200 -> retryResponse.body()
                            retryResponse.code() == 203 -> {
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = 203
                                    err_desc = ""
                                }
                                res
                            }
                            retryResponse.code() == 208 -> {
                                val errDesc = retryResponse.body()?.error?.err_desc ?: ""
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = 208
                                    err_desc = errDesc
                                }
                                res

                            }
                            else -> {
                                // A missing error body on the resend makes the whole result null,
                                // even though the first attempt had produced a 401 or 403 stub.
                                val jsonResult = retryResponse.errorBody()?.string()
                                if (jsonResult != null) {
                                    JSONObject(jsonResult).let {
                                        if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                            val err_code = it.getJSONObject("error").getInt("err_code")
                                            val err_desc = it.getJSONObject("error").getString("err_desc")
                                            val res = Base2Response::class.java.newInstance()
                                            res.error = Base2Response.ErrorObject().apply {
                                                this.err_code = err_code
                                                this.err_desc = err_desc
                                            }
                                            res
                                        } else {
                                            val code = retryResponse.code()
                                            val res = Base2Response::class.java.newInstance()
                                            res.error = Base2Response.ErrorObject().apply {
                                                err_code = code
                                                err_desc = ""
                                            }
                                            res
                                        }
                                    }
                                } else {
                                    null
                                }
                            }
                        }
                    } else {
                        null
                    }
                }

                // Both branches of the auth check report success, so a retry that did not throw is
                // treated like any other reply.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }else{
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            result
        } catch (e: IOException) {
            // Covers I/O failures from both attempts. Only a fixed message goes to Crashlytics and
            // null is returned.
            e.printStackTrace()
            Crashlytics.log("io exception")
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

    /**
     * A fast bet with the sport id fixed to the literal "vfl" and the outcome type fixed to 2.
     * Otherwise it follows makeFastBet: the same arguments from api, the same status chain and the
     * same single auth retry.
     */
    override fun makeFastBetVfl(apid: String, value: Double, sum: String): Base2Response? {
        // For example, apid "k4" with value 3.125 gives [["k4",3.13,2]], since %.2f rounds half-up
        // and the last element is always 2.
        val factor = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, 2)
        return try {
            // Blocking call. Apart from these fixed values, the arguments match makeFastBet.
            val response = service.basketFast(factor, "vfl", sum, api.basketChanges(), api.basketHandicaps(), 1).execute()

            var result: Base2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    val res = Base2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res

                } else if (response.code() == 208){
                    // Copies only the description of a 208 body. The outcome's code is always set
                    // to 208.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Base2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res

                }
                else{
                    // A 2xx code other than 200, 203 or 208 has no error body and so yields null.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res
                            } else {
                                val code = response.code()
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // Auth rejected while logged in: reset the session and repeat the request once
            if (api.login!=null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)){
                // Only reached when api.login is non-null. Anonymous sessions get the 401 or 403
                // stub back without a resend.
                api.invalidateAuth()

                // The resend repeats "vfl", the same factor and sum, and reads the api settings
                // again.
                result = service.basketFast(factor, "vfl", sum, api.basketChanges(), api.basketHandicaps(), 1).execute().let { retryResponse ->
                    if (retryResponse!=null) {
                        when {
                            retryResponse.code()==200 -> retryResponse.body()
                            retryResponse.code() == 203 -> {
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = 203
                                    err_desc = ""
                                }
                                res
                            }
                            retryResponse.code() == 208 -> {
                                val errDesc = retryResponse.body()?.error?.err_desc ?: ""
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = 208
                                    err_desc = errDesc
                                }
                                res

                            }
                            else -> {
                                // Parsing the resend's error body can throw JSONException. That
                                // discards the first attempt and returns null.
                                val jsonResult = retryResponse.errorBody()?.string()
                                if (jsonResult != null) {
                                    JSONObject(jsonResult).let {
                                        if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                            val err_code = it.getJSONObject("error").getInt("err_code")
                                            val err_desc = it.getJSONObject("error").getString("err_desc")
                                            val res = Base2Response::class.java.newInstance()
                                            res.error = Base2Response.ErrorObject().apply {
                                                this.err_code = err_code
                                                this.err_desc = err_desc
                                            }
                                            res
                                        } else {
                                            val code = retryResponse.code()
                                            val res = Base2Response::class.java.newInstance()
                                            res.error = Base2Response.ErrorObject().apply {
                                                err_code = code
                                                err_desc = ""
                                            }
                                            res
                                        }
                                    }
                                } else {
                                    null
                                }
                            }
                        }
                    } else {
                        null
                    }
                }

                // Success is reported once, after the resend, not after each attempt.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }else{
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            result
        } catch (e: IOException) {
            // IOException from either attempt. Nothing is passed to logException here, only the
            // fixed log line.
            e.printStackTrace()
            Crashlytics.log("io exception")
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

    /**
     * Same as makeFastBet, except that bonus_id is appended to both the first request and the
     * resend.
     */
    override fun makeFastBetBonus(sport_id: String, apid: String, value: Double, outcomeType: Int, sum: String, bonus_id: Int): Base2Response? {
        // For example, apid "b2", value 1.5 and outcomeType 4 give [["b2",1.50,4]].
        val factor = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, outcomeType)
        return try {
            // Uses the basketFast overload that takes the extra bonus_id argument.
            val response = service.basketFast(factor, sport_id, sum, api.basketChanges(), api.basketHandicaps(), 1, bonus_id).execute()

            var result: Base2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    val res = Base2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res

                } else if (response.code() == 208){
                    // If the 208 body has no error object, the description falls back to an empty
                    // one and the code is still 208.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Base2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res

                }
                else{
                    // Error bodies decide the code the retry check sees, so a server err_code of
                    // 401 here leads to a resend.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res
                            } else {
                                // For example, a 401 reply with an error object that lacks
                                // err_code keeps the HTTP 401 and so qualifies for the retry.
                                val code = response.code()
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // Auth rejected while logged in: reset the session and repeat the request once
            if (api.login!=null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)){
                // Runs once at most. A second 401 or 403 goes to the caller as a stub.
                api.invalidateAuth()

                // The retry sends the same bonus_id. The api settings are re-read, so they may
                // differ from the first request's values.
                result = service.basketFast(factor, sport_id, sum, api.basketChanges(), api.basketHandicaps(), 1, bonus_id).execute().let { retryResponse ->
                    if (retryResponse!=null) {
                        when {
                            retryResponse.code()==200 -> retryResponse.body()
                            retryResponse.code() == 203 -> {
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = 203
                                    err_desc = ""
                                }
                                res
                            }
                            retryResponse.code() == 208 -> {
                                val errDesc = retryResponse.body()?.error?.err_desc ?: ""
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = 208
                                    err_desc = errDesc
                                }
                                res

                            }
                            else -> {
                                // If the resend's error body is absent, the result becomes null
                                // and the first stub is lost.
                                val jsonResult = retryResponse.errorBody()?.string()
                                if (jsonResult != null) {
                                    JSONObject(jsonResult).let {
                                        if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                            val err_code = it.getJSONObject("error").getInt("err_code")
                                            val err_desc = it.getJSONObject("error").getString("err_desc")
                                            val res = Base2Response::class.java.newInstance()
                                            res.error = Base2Response.ErrorObject().apply {
                                                this.err_code = err_code
                                                this.err_desc = err_desc
                                            }
                                            res
                                        } else {
                                            val code = retryResponse.code()
                                            val res = Base2Response::class.java.newInstance()
                                            res.error = Base2Response.ErrorObject().apply {
                                                err_code = code
                                                err_desc = ""
                                            }
                                            res
                                        }
                                    }
                                } else {
                                    null
                                }
                            }
                        }
                    } else {
                        null
                    }
                }

                // Both branches report success. Only an exception in either attempt leads to
                // onProxyError.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }else{
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            result
        } catch (e: IOException) {
            // The fixed Crashlytics message does not say which attempt failed.
            e.printStackTrace()
            Crashlytics.log("io exception")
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

    /**
     * Places a fast bet through the free-bet endpoint, with fixed trailing arguments 1 and 1. The
     * value is nullable, and a null is formatted as null inside the factor. The status handling
     * and single auth retry are the same as in makeFastBet.
     */
    override fun makeFastBetFreeBet(sport_id: String, apid: String, value: Double?, outcomeType: Int, sum: String): Base2Response? {
        // For example, apid "f1", value null and outcomeType 2 give [["f1",null,2]]. A value of
        // 0.005 gives [["f1",0.01,2]] because of half-up rounding.
        val factor = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, outcomeType)
        return try {
            // Blocking call. Its arguments are read from api in the same order as for basketFast.
            val response = service.basketFastFreeBet(factor, sport_id, sum, api.basketChanges(), api.basketHandicaps(), 1, 1).execute()

            var result: Base2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    val res = Base2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res

                } else if (response.code() == 208){
                    // Retrofit parses 208 as success, so the body's err_desc can be read. The
                    // stub's code is fixed at 208.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Base2Response::class.java.newInstance()
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res

                }
                else{
                    // A null error body yields null. Text that is not JSON throws, which is
                    // reported as a proxy error.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res
                            } else {
                                // Falls back to the HTTP status when the server's error object is
                                // incomplete.
                                val code = response.code()
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // Auth rejected while logged in: reset the session and repeat the request once
            if (api.login!=null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)){
                // The auth reset happens before the free-bet resend. When api.login is null, the
                // first result is returned unchanged.
                api.invalidateAuth()

                // The same free-bet request is sent again with the api settings read anew. Its
                // outcome replaces result.
                result = service.basketFastFreeBet(factor, sport_id, sum, api.basketChanges(), api.basketHandicaps(), 1, 1).execute().let { retryResponse ->
                    if (retryResponse!=null) {
                        when {
                            retryResponse.code()==200 -> retryResponse.body()
                            retryResponse.code() == 203 -> {
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = 203
                                    err_desc = ""
                                }
                                res
                            }
                            retryResponse.code() == 208 -> {
                                val errDesc = retryResponse.body()?.error?.err_desc ?: ""
                                val res = Base2Response::class.java.newInstance()
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = 208
                                    err_desc = errDesc
                                }
                                res

                            }
                            else -> {
                                // Same error body rules as the first pass. An incomplete error
                                // object gives the resend's HTTP status.
                                val jsonResult = retryResponse.errorBody()?.string()
                                if (jsonResult != null) {
                                    JSONObject(jsonResult).let {
                                        if (it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                            val err_code = it.getJSONObject("error").getInt("err_code")
                                            val err_desc = it.getJSONObject("error").getString("err_desc")
                                            val res = Base2Response::class.java.newInstance()
                                            res.error = Base2Response.ErrorObject().apply {
                                                this.err_code = err_code
                                                this.err_desc = err_desc
                                            }
                                            res
                                        } else {
                                            val code = retryResponse.code()
                                            val res = Base2Response::class.java.newInstance()
                                            res.error = Base2Response.ErrorObject().apply {
                                                err_code = code
                                                err_desc = ""
                                            }
                                            res
                                        }
                                    }
                                } else {
                                    null
                                }
                            }
                        }
                    } else {
                        null
                    }
                }

                // Reports success even when the resend result is null or another error stub.
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }else{
                api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            }
            result
        } catch (e: IOException) {
            // Any I/O failure ends the call with null, whether it happened on the first attempt or
            // the resend.
            e.printStackTrace()
            Crashlytics.log("io exception")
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

    /**
     * Places separate single bets, one stake per key of values, in one basketSave request. There
     * is no auth retry. An error reply becomes a Basket2SaveResponse stub returned as
     * Base2Response.
     */
    override fun makeSingleBet(values: Map<String, String>): Base2Response? {

        // The keys are rebuilt into form field names before the request starts. An empty input map
        // sends no sum fields at all.
        val params = HashMap<String, String>()
        for(key in values.keys) {
            // Wraps each key, so {"x7":"100"} becomes {"sum[x7]":"100"}. Different keys stay
            // distinct after wrapping, so no entry is lost.
            params[String.format("sum[%s]", key)] = values.getValue(key)
        }

        return try {
            // Uses the basketSave overload that takes the map, along with the api basket settings
            // and a fixed 1.
            val response = service.basketSave(params, api.basketChanges(), api.basketHandicaps(), 1).execute()

            // A val, because this method never resends. A 401 or 403 is returned as a stub.
            val result: Base2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    // Created as Basket2SaveResponse and upcast to reach the error field. The
                    // downcast only narrows back to the type it already has.
                    val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res as Basket2SaveResponse
                } else if (response.code() == 208){
                    // For example, a 208 body whose error.err_desc is "d" yields a
                    // Basket2SaveResponse stub with code 208 and description "d".
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res as Basket2SaveResponse
                }
                else{
                    // Codes such as 400 or 500 are read from here. A missing error body returns
                    // null.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res as Basket2SaveResponse
                            } else {
                                // For example, a 502 reply with a body that lacks "error" yields
                                // err_code 502.
                                val code = response.code()
                                val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res as Basket2SaveResponse
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // Reports success after classification, including for error stubs.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            result
        } catch (e: IOException) {
            // In this method IOException goes through logException, like the other exceptions, and
            // not through the fixed Crashlytics message.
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

    /**
     * Saves the basket with one total stake, using the string overload of basketSave. The fixed
     * arguments are 2 and a null system id, and bonusId is passed as given, including null.
     */
    override fun makeBetExpress(sum: String, bonusId: Int?): Base2Response? {
        return try {
            // The fifth argument is null here, while makeBetSystem fills that position with its
            // system id.
            val response = service.basketSave(sum, api.basketChanges(), api.basketHandicaps(), 2, null, bonusId).execute()

            val result: Base2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res as Basket2SaveResponse
                } else if (response.code() == 208){
                    // Only the description of a 208 body is kept. The stub's code is always 208.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res as Basket2SaveResponse
                }
                else{
                    // Reached for non-2xx codes and for unlisted 2xx codes. The latter give null
                    // because they have no error body.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res as Basket2SaveResponse
                            } else {
                                // Uses the HTTP status when the server's error object lacks
                                // err_code or err_desc.
                                val code = response.code()
                                val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res as Basket2SaveResponse
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // Reports success even when the server rejected the bet, because a reply did arrive.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            result
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: Exception) {
            // Reflection or cast failures in the stub branches end here as a null result.
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        }
    }

    /**
     * Saves the basket as a system bet. It passes a fixed 3, the given system_id and no bonus
     * argument, and returns the same kinds of outcome as makeBetExpress.
     */
    override fun makeBetSystem(sum: String, system_id: String): Base2Response? {
        return try {
            // The string overload of basketSave is used here too, with system_id in the position
            // makeBetExpress leaves null.
            val response = service.basketSave(sum, api.basketChanges(), api.basketHandicaps(), 3, system_id).execute()

            val result: Base2Response? = if (response!=null) {
                if (response.code()==200) {
                    response.body()
                } else if (response.code() == 203){
                    val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                    res as Basket2SaveResponse
                } else if (response.code() == 208){
                    // For example, a 208 body with error.err_desc "d" gives code 208 and
                    // description "d", and all other body data is dropped.
                    val errDesc = response.body()?.error?.err_desc ?: ""
                    val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                    res.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = errDesc
                    }
                    res as Basket2SaveResponse
                }
                else{
                    // A null error body returns null, and malformed JSON leads to the catch chain.
                    val jsonResult = response.errorBody()?.string()
                    if (jsonResult != null) {
                        JSONObject(jsonResult).let {
                            if(it.has("error") && it.getJSONObject("error").has("err_code") && it.getJSONObject("error").has("err_desc")) {
                                val err_code = it.getJSONObject("error").getInt("err_code")
                                val err_desc = it.getJSONObject("error").getString("err_desc")
                                val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    this.err_code = err_code
                                    this.err_desc = err_desc
                                }
                                res as Basket2SaveResponse
                            } else {
                                // For example, a 400 reply whose body has no "error" key yields
                                // err_code 400.
                                val code = response.code()
                                val res = Basket2SaveResponse::class.java.newInstance() as Base2Response
                                res.error = Base2Response.ErrorObject().apply {
                                    err_code = code
                                    err_desc = ""
                                }
                                res as Basket2SaveResponse
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // Runs only when classification finished without throwing, so a parse failure above
            // reports an error instead.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            result
        } catch (e: IOException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: JSONException) {
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        } catch (e: Exception) {
            // The last catch turns any remaining exception into null and a proxy error, so no
            // exception escapes this method to the caller.
            logException(e)
            api.proxyProvider.onProxyError(api.context, api._baseUrl)
            null
        }
    }
}
