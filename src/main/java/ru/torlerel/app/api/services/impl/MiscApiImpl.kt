/*
 * Wraps several blocking Retrofit calls and turns each HTTP reply into a typed response object
 * that carries either the server body or a filled-in error object. The shared mapping works like
 * this: status 200 returns the parsed body; 203 and 208 build a fresh instance whose error holds
 * that status; any other status reads the error body as JSON and copies its err_code and err_desc
 * when both are present, falling back to the HTTP status. setSpec, regPromocode and getBetGames
 * call api.invalidateAuth() and resend once when a user is logged in and the mapped code is 401 or
 * 403. Each network method reports the outcome to api.proxyProvider, and on any exception returns
 * null instead of throwing.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import org.apache.http.util.EncodingUtils
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.MatchResultResponse
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.BetGames2Response
import ru.torlerel.app.api.response.api2.Cashout2Response
import ru.torlerel.app.api.response.api2.Freebet2Response
import ru.torlerel.app.api.response.api2.RegPromocodes2Response
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.api.response.api2.SetSpec2Response
import ru.torlerel.app.api.response.api2.Spec2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession
import ru.torlerel.app.api.services.retrofit.ITorlerelWithSessionService
import java.io.IOException

/**
 * api supplies proxyProvider, context, _baseUrl, login, langId and invalidateAuth.
 * oldSessionService is used only by matchResult. sessionService carries every other network
 * request made here.
 */
class MiscApiImpl(val api: TorlerelApi,
                                                       val oldSessionService: ITorlerelWithSessionService,
                                                       val service: ITorlerelAPI2,
                                                       val sessionService: ITorlerelAPI2WithSession) : MiscApi {

    /**
     * Runs the search request synchronously on the calling thread. Returns the body, an error-only
     * Search2Response, or null; null comes back when an exception was caught or when a non-2xx
     * reply had no error body.
     */
    override fun getSearch(query: String): Search2Response? {
        try {
            // The whole status mapping is one expression. Its value becomes result, and result is
            // returned only after proxy success has been reported.
            val result: Search2Response? =
                    sessionService.search(query).execute().let {
                        // The nullable let covers a null Response, which makes the whole result
                        // null. That null still counts as a proxy success further down.
                        it?.let {
                            // With 200 the parsed body is returned as is. If the body is null, the
                            // result is null, and that is not turned into an error.
                            if (it.code() == 200) {
                                it.body()
                            } else if(it.code() == 203){
                                // Class.newInstance builds the response by reflection, so
                                // Search2Response needs an accessible no-argument constructor. If
                                // it fails, the exception falls to the generic catch and the
                                // method returns null.
                                Search2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 203
                                        err_desc = ""
                                    }
                                }
                            } else if(it.code() == 208){
                                // 208 is a 2xx status, so Retrofit has parsed the body. Only its
                                // error description is kept, and the rest of the body is dropped.
                                Search2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 208
                                        // An empty string is used when the body or its error
                                        // object is missing, so callers never see a null err_desc
                                        // on this path.
                                        err_desc = (it.body()?.error?.err_desc)?:""
                                    }
                                }
                            } else{
                                // Covers every status other than 200, 203 and 208, for example 401
                                // or 500. If Retrofit gives no error body, the let is skipped and
                                // result becomes null.
                                it.errorBody()?.string()?.let { data ->
                                    var errCode:Int? = null
                                    var errDesc:String? = null
                                    // If the error body is not valid JSON, JSONObject throws
                                    // JSONException. That is caught below, so the method reports a
                                    // proxy error and returns null instead of an error object.
                                    var json: JSONObject = JSONObject(data)
                                    // Both keys must be present under "error". For example,
                                    // {"error":{"err_code":12,"err_desc":"x"}} sent with HTTP 500
                                    // gives err_code 12, while {"error":{"err_code":12}} falls
                                    // through to the HTTP-status branch and gives err_code 500.
                                    if(json.has("error") && json.getJSONObject("error").has("err_code")
                                            && json.getJSONObject("error").has("err_desc")) {
                                        // getInt throws JSONException if err_code cannot be
                                        // converted to an int. That takes the same null-returning
                                        // path as malformed JSON.
                                        errCode = json.getJSONObject("error").getInt("err_code")
                                        errDesc = json.getJSONObject("error").getString("err_desc")
                                        Search2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                // errCode was assigned just above from getInt, so
                                                // the non-null assertion holds on this branch.
                                                err_code  = errCode!!
                                                err_desc  = errDesc
                                            }
                                        }
                                    }
                                    else{
                                        // Fallback for an error body without the expected shape.
                                        // It uses the HTTP status itself as err_code with an empty
                                        // description.
                                        Search2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = it.code()
                                                err_desc  = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            // Reached for every reply that was mapped without throwing, including 4xx and 5xx
            // statuses. A server-side error still counts as a working connection to api._baseUrl.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Reached only after a caught exception, because every non-throwing path returned above.
        // The proxy provider is told that _baseUrl failed for this request.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Sends the cashout request for the given id and amount. amount is passed to the service as
     * the caller's string, unchanged. Status mapping and proxy reporting are the same as in
     * getSearch. No re-authentication retry is done here, so a 401 or 403 is returned to the
     * caller as an error object.
     */
    override fun cashout(id: Int, amount: String): Cashout2Response? {
        try {
            val result: Cashout2Response? =
                    sessionService.cashout(id, amount).execute().let {
                        it?.let {
                            if (it.code() == 200) {
                                it.body()
                            } else if(it.code() == 203){
                                Cashout2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 203
                                        err_desc = ""
                                    }
                                }
                            } else if(it.code() == 208){
                                Cashout2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 208
                                        err_desc = (it.body()?.error?.err_desc)?:""
                                    }
                                }
                            } else{
                                // The same error-body parsing as in getSearch, producing a
                                // Cashout2Response. A non-JSON body throws, which makes the method
                                // return null.
                                it.errorBody()?.string()?.let { data ->
                                    var errCode:Int? = null
                                    var errDesc:String? = null
                                    var json: JSONObject = JSONObject(data)
                                    if(json.has("error") && json.getJSONObject("error").has("err_code")
                                            && json.getJSONObject("error").has("err_desc")) {
                                        errCode = json.getJSONObject("error").getInt("err_code")
                                        errDesc = json.getJSONObject("error").getString("err_desc")
                                        Cashout2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = errCode!!
                                                err_desc  = errDesc
                                            }
                                        }
                                    }
                                    else{
                                        Cashout2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = it.code()
                                                err_desc  = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            // The success report is made whether result holds a body or a mapped server error.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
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
     * Requests freebet data with a constant string argument. Apart from the response type, it maps
     * the reply and reports to the proxy provider exactly as getSearch does.
     */
    override fun getFreebet(): Freebet2Response? {
        try {
            val result: Freebet2Response? =
                    sessionService.freebet("dummy").execute().let {
                        it?.let {
                            if (it.code() == 200) {
                                it.body()
                            } else if(it.code() == 203){
                                Freebet2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 203
                                        err_desc = ""
                                    }
                                }
                            } else if(it.code() == 208){
                                Freebet2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 208
                                        err_desc = (it.body()?.error?.err_desc)?:""
                                    }
                                }
                            } else{
                                // Unexpected statuses go through the same err_code and err_desc
                                // extraction, and fall back to the HTTP status when either key is
                                // missing.
                                it.errorBody()?.string()?.let { data ->
                                    var errCode:Int? = null
                                    var errDesc:String? = null
                                    var json: JSONObject = JSONObject(data)
                                    if(json.has("error") && json.getJSONObject("error").has("err_code")
                                            && json.getJSONObject("error").has("err_desc")) {
                                        errCode = json.getJSONObject("error").getInt("err_code")
                                        errDesc = json.getJSONObject("error").getString("err_desc")
                                        Freebet2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = errCode!!
                                                err_desc  = errDesc
                                            }
                                        }
                                    }
                                    else{
                                        Freebet2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = it.code()
                                                err_desc  = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            // Reached only when no exception was thrown. A null result, from an empty 200 body or
            // a missing error body, is still reported as proxy success.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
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
     * Requests spec data with a constant string argument. It is mapped the same way as getFreebet
     * and returns null after any caught exception.
     */
    override fun getSpec(): Spec2Response? {
        try {
            val result: Spec2Response? =
                    sessionService.spec("dummy").execute().let {
                        it?.let {
                            if (it.code() == 200) {
                                it.body()
                            } else if(it.code() == 203){
                                Spec2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 203
                                        err_desc = ""
                                    }
                                }
                            } else if(it.code() == 208){
                                Spec2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 208
                                        err_desc = (it.body()?.error?.err_desc)?:""
                                    }
                                }
                            } else{
                                // A malformed or non-object error body raises JSONException here.
                                // The catch below turns that into a null return.
                                it.errorBody()?.string()?.let { data ->
                                    var errCode:Int? = null
                                    var errDesc:String? = null
                                    var json: JSONObject = JSONObject(data)
                                    if(json.has("error") && json.getJSONObject("error").has("err_code")
                                            && json.getJSONObject("error").has("err_desc")) {
                                        errCode = json.getJSONObject("error").getInt("err_code")
                                        errDesc = json.getJSONObject("error").getString("err_desc")
                                        Spec2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = errCode!!
                                                err_desc  = errDesc
                                            }
                                        }
                                    }
                                    else{
                                        Spec2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = it.code()
                                                err_desc  = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            // The success report happens once per call, after mapping has finished.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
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
     * Sends setSpec for id and sum. The first reply is mapped into r, and if it signals an auth
     * error while api.login is set, the request is sent a second time and that result is used
     * instead.
     */
    override fun setSpec(id: Long, sum: String): SetSpec2Response? {
        try {
            val result: SetSpec2Response? = sessionService.setSpec(id, sum).execute().let {
                        // r is kept in its own variable so the auth check below can look at its
                        // error code before deciding what the outer let returns.
                        val r: SetSpec2Response? = it?.let {
                            if (it.code() == 200) {
                                it.body()
                            } else if(it.code() == 203){
                                SetSpec2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 203
                                        err_desc = ""
                                    }
                                }
                            } else if(it.code() == 208){
                                SetSpec2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 208
                                        err_desc = (it.body()?.error?.err_desc)?:""
                                    }
                                }
                            } else{
                                // The error code checked below comes from the mapped object, not
                                // from the raw status. HTTP 401 with body {} gives err_code 401
                                // and triggers the retry, but HTTP 401 with
                                // {"error":{"err_code":5,"err_desc":"x"}} gives 5 and does not. A
                                // 200 body whose own error has err_code 403 does trigger it.
                                it.errorBody()?.string()?.let { data ->
                                    var errCode:Int? = null
                                    var errDesc:String? = null
                                    var json: JSONObject = JSONObject(data)
                                    if(json.has("error") && json.getJSONObject("error").has("err_code")
                                            && json.getJSONObject("error").has("err_desc")) {
                                        errCode = json.getJSONObject("error").getInt("err_code")
                                        errDesc = json.getJSONObject("error").getString("err_desc")
                                        SetSpec2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = errCode!!
                                                err_desc  = errDesc
                                            }
                                        }
                                    }
                                    else{
                                        SetSpec2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = it.code()
                                                err_desc  = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Session rejected: re-authenticate and repeat the request once
                        if(api.login !=null && (r?.error?.err_code == 401 || r?.error?.err_code == 403)){
                            // invalidateAuth is called before the second request is sent. The
                            // check requires api.login to be non-null, so anonymous callers get
                            // the first 401 or 403 back unchanged.
                            api.invalidateAuth()
                            // The retry reuses the same id and sum and runs the same status
                            // mapping. Its result is returned from the outer let whatever it
                            // contains, so a second 401 or 403 reaches the caller and is not
                            // retried again.
                            return@let sessionService.setSpec(id, sum).execute().let {
                                it?.let {
                                    if (it.code() == 200) {
                                        it.body()
                                    } else if(it.code() == 203){
                                        SetSpec2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code = 203
                                                err_desc = ""
                                            }
                                        }
                                    } else if(it.code() == 208){
                                        SetSpec2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code = 208
                                                err_desc = (it.body()?.error?.err_desc)?:""
                                            }
                                        }
                                    } else{
                                        it.errorBody()?.string()?.let { data ->
                                            var errCode:Int? = null
                                            var errDesc:String? = null
                                            var json: JSONObject = JSONObject(data)
                                            if(json.has("error") && json.getJSONObject("error").has("err_code")
                                                    && json.getJSONObject("error").has("err_desc")) {
                                                errCode = json.getJSONObject("error").getInt("err_code")
                                                errDesc = json.getJSONObject("error").getString("err_desc")
                                                SetSpec2Response::class.java.newInstance().apply {
                                                    error = Base2Response.ErrorObject().apply {
                                                        err_code  = errCode!!
                                                        err_desc  = errDesc
                                                    }
                                                }
                                            }
                                            else{
                                                SetSpec2Response::class.java.newInstance().apply {
                                                    error = Base2Response.ErrorObject().apply {
                                                        err_code  = it.code()
                                                        err_desc  = ""
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when no auth retry was needed. The first mapped result is
                        // returned, and it may itself hold a non-auth error.
                        return@let r
                    }
            // One success report covers both the single-request and the retried path. An
            // IOException from either request skips it.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
        } catch (e: IOException) {
            // Unlike the other methods, an IOException here is printed to the stack trace and sent
            // to Crashlytics only as a fixed log line, not passed to logException. It still ends
            // in onProxyError and a null return.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // The JSON and generic exception paths, as well as the IOException path, all end here.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Registers a promo code. It uses the same map, check and single-retry flow as setSpec, with
     * the promo string sent unchanged on both attempts.
     */
    override fun regPromocode(promo: String): RegPromocodes2Response? {
        try {
            // The response type is inferred from the service call and the branches; r holds the
            // first mapped attempt.
            val result = sessionService.regPromo(promo).execute().let {
                val r = it?.let {
                    if (it.code() == 200) {
                        it.body()
                    } else if(it.code() == 203){
                        RegPromocodes2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                    } else if(it.code() == 208){
                        RegPromocodes2Response::class.java.newInstance().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = (it.body()?.error?.err_desc)?:""
                            }
                        }
                    } else{
                        // An error body such as {"error":{"err_code":401,"err_desc":"..."}}
                        // becomes err_code 401. That value is exactly what the auth check after
                        // this block looks for.
                        it.errorBody()?.string()?.let { data ->
                            var errCode:Int? = null
                            var errDesc:String? = null
                            val json: JSONObject = JSONObject(data)
                            if(json.has("error") && json.getJSONObject("error").has("err_code")
                                    && json.getJSONObject("error").has("err_desc")) {
                                errCode = json.getJSONObject("error").getInt("err_code")
                                errDesc = json.getJSONObject("error").getString("err_desc")
                                RegPromocodes2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code  = errCode!!
                                        err_desc  = errDesc
                                    }
                                }
                            }
                            else{
                                RegPromocodes2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code  = it.code()
                                        err_desc  = ""
                                    }
                                }
                            }
                        }
                    }
                }
                // Session rejected: re-authenticate and repeat the request once
                if(api.login !=null && (r?.error?.err_code == 401 || r?.error?.err_code == 403)){
                    // The retry happens only when the first mapping yields 401 or 403 and
                    // api.login is set. Each call to regPromocode therefore sends at most two
                    // requests.
                    api.invalidateAuth()
                    // The second reply goes through the same status mapping. Whatever it yields
                    // replaces r as the method's result.
                    return@let sessionService.regPromo(promo).execute().let {
                        it?.let {
                            if (it.code() == 200) {
                                // Each labelled return hands its value back as the value of the
                                // enclosing let block, so the retried result flows out through the
                                // return@let written before the retry call.
                                return@let it.body()
                            } else if(it.code() == 203){
                                return@let RegPromocodes2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 203
                                        err_desc = ""
                                    }
                                }
                            } else if(it.code() == 208){
                                return@let RegPromocodes2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 208
                                        err_desc = (it.body()?.error?.err_desc)?:""
                                    }
                                }
                            } else{
                                it.errorBody()?.string()?.let { data ->
                                    var errCode:Int? = null
                                    var errDesc:String? = null
                                    var json: JSONObject = JSONObject(data)
                                    if(json.has("error") && json.getJSONObject("error").has("err_code")
                                            && json.getJSONObject("error").has("err_desc")) {
                                        errCode = json.getJSONObject("error").getInt("err_code")
                                        errDesc = json.getJSONObject("error").getString("err_desc")
                                        return@let RegPromocodes2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = errCode!!
                                                err_desc  = errDesc
                                            }
                                        }
                                    }
                                    else{
                                        return@let RegPromocodes2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = it.code()
                                                err_desc  = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Without an auth error, the first mapped result, body or error object, is
                // returned.
                return@let r
            }
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
        } catch (e: IOException) {
            // IOException handling matches setSpec: a stack trace plus a fixed Crashlytics log
            // line, then a proxy error report and a null result.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Builds the same query-style string as getRulesParameters, without the leading question mark,
     * and turns it into bytes with EncodingUtils.getBytes using the charset name given. It makes
     * no network call and does not touch proxy state.
     */
    override fun getRulesData(session: String?, country: String?): ByteArray {
        // The string always starts with the fixed platforma value and the current api.langId. For
        // example, langId 1 gives "platforma=ANDBET2&lang_id=1".
        var s: String = "platforma=ANDBET2&lang_id=" + api.langId
        // The session is added only when it is non-null, as given. An empty session string still
        // adds "&session=".
        if (session != null) {
            s = s + "" + "&session=" + session
        }
        // The country is appended after the session, so with langId 1, session "abc" and country
        // "ru" the string is "platforma=ANDBET2&lang_id=1&session=abc&country=ru".
        if (country != null) {
            s = s + "" + "&country=" + country
        }
        // The bytes depend only on the string built above and the charset name passed here. Both
        // builder methods must be changed together to keep their parameters in step.
        return EncodingUtils.getBytes(s, "BASE64")
    }

    /**
     * Returns the rules parameters as a query suffix, built the same way as getRulesData.
     */
    override fun getRulesParameters(session: String?, country: String?): String {
        var s: String = "platforma=ANDBET2&lang_id=" + api.langId
        if (session != null) {
            s = s + "" + "&session=" + session
        }
        if (country != null) {
            s = s + "" + "&country=" + country
        }
        // The leading "?" lets the value be appended directly to a URL without a query. For
        // example, langId 2 with only country "kz" gives
        // "?platforma=ANDBET2&lang_id=2&country=kz".
        return "?" + s
    }

    /**
     * Fetches a match result through oldSessionService. It does no status mapping: it returns the
     * parsed body or null, and exceptions end in a proxy error report.
     */
    override fun matchResult(matchid: Long?): MatchResultResponse? {
        try {
            // body() is null for non-2xx replies in Retrofit, so a server error comes back as null
            // with no error object. The method still reports proxy success in that case.
            val result = oldSessionService.matchResult(matchid).execute()?.body()
            // Reporting happens only when execute did not throw, in the same way as the other
            // methods here.
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
        } catch (e: IOException) {
            // Unlike the other methods, there is no separate JSONException catch, because no JSON
            // is parsed here. Both catches log and fall through to the error report.
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }

    /**
     * Loads bet games using fixed numeric arguments. It follows the same map, auth check and
     * single-retry flow as setSpec and regPromocode, with BetGames2Response as the result type.
     */
    override fun getBetGames(): BetGames2Response? {
        try {
            // The first attempt's mapped result is stored in r, so that the 401 or 403 check can
            // run before anything is returned.
            val result: BetGames2Response? = sessionService.getBetGames(1,0,0).execute().let {
                        val r: BetGames2Response? = it?.let {
                            if (it.code() == 200) {
                                it.body()
                            } else if(it.code() == 203){
                                BetGames2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 203
                                        err_desc = ""
                                    }
                                }
                            } else if(it.code() == 208){
                                BetGames2Response::class.java.newInstance().apply {
                                    error = Base2Response.ErrorObject().apply {
                                        err_code = 208
                                        err_desc = (it.body()?.error?.err_desc)?:""
                                    }
                                }
                            } else{
                                it.errorBody()?.string()?.let { data ->
                                    var errCode:Int? = null
                                    var errDesc:String? = null
                                    var json: JSONObject = JSONObject(data)
                                    if(json.has("error") && json.getJSONObject("error").has("err_code")
                                            && json.getJSONObject("error").has("err_desc")) {
                                        errCode = json.getJSONObject("error").getInt("err_code")
                                        errDesc = json.getJSONObject("error").getString("err_desc")
                                        BetGames2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = errCode!!
                                                err_desc  = errDesc
                                            }
                                        }
                                    }
                                    else{
                                        BetGames2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code  = it.code()
                                                err_desc  = ""
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // Session rejected: re-authenticate and repeat the request once
                        if(api.login !=null && (r?.error?.err_code == 401 || r?.error?.err_code == 403)){
                            // Re-authentication happens only for a logged-in user and only after
                            // an auth error code, whether that code came from the parsed body or
                            // from the HTTP status fallback.
                            api.invalidateAuth()
                            // The second request uses the same fixed arguments and mapping. Its
                            // outcome, success or another error, is what the method returns.
                            return@let sessionService.getBetGames(1,0,0).execute().let {
                                it?.let {
                                    if (it.code() == 200) {
                                        it.body()
                                    } else if(it.code() == 203){
                                        BetGames2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code = 203
                                                err_desc = ""
                                            }
                                        }
                                    } else if(it.code() == 208){
                                        BetGames2Response::class.java.newInstance().apply {
                                            error = Base2Response.ErrorObject().apply {
                                                err_code = 208
                                                err_desc = (it.body()?.error?.err_desc)?:""
                                            }
                                        }
                                    } else{
                                        it.errorBody()?.string()?.let { data ->
                                            var errCode:Int? = null
                                            var errDesc:String? = null
                                            var json: JSONObject = JSONObject(data)
                                            if(json.has("error") && json.getJSONObject("error").has("err_code")
                                                    && json.getJSONObject("error").has("err_desc")) {
                                                errCode = json.getJSONObject("error").getInt("err_code")
                                                errDesc = json.getJSONObject("error").getString("err_desc")
                                                BetGames2Response::class.java.newInstance().apply {
                                                    error = Base2Response.ErrorObject().apply {
                                                        err_code  = errCode!!
                                                        err_desc  = errDesc
                                                    }
                                                }
                                            }
                                            else{
                                                BetGames2Response::class.java.newInstance().apply {
                                                    error = Base2Response.ErrorObject().apply {
                                                        err_code  = it.code()
                                                        err_desc  = ""
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // This is the first result, used when no re-authentication was triggered.
                        return@let r
                    }
            api.proxyProvider.onProxySuccess(api.context, api._baseUrl)
            return result
        } catch (e: IOException) {
            // As in setSpec, an IOException is printed and sent to Crashlytics as a fixed message
            // instead of going through logException.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Every caught exception ends here, so callers only need to check for null to detect a
        // transport or parsing failure.
        api.proxyProvider.onProxyError(api.context, api._baseUrl)
        return null
    }
}
