/*
 * Builds the app's network clients for one base address and exposes them, together with account,
 * login, video, gift and support-chat helpers, through a single object. Construction calls
 * updateBaseUrl, which creates every service client from the injected generators, wraps them in
 * the TorlerelApiCall held in call, and recreates the video client. Session and login data come
 * from the Android AccountManager, while user, balance and restriction data go to and come from a
 * TorlerelAccountManager that must be attached with setTorlerelAccountManager before auth,
 * startChat, getChatGroup or getGeo run. Blocking network work is moved onto Dispatchers.IO, and
 * results are handed back on the main-thread scope.
 */
package ru.torlerel.app.api

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.livechatinc.inappchat.ChatWindowActivity
import com.zopim.android.sdk.api.ZopimChat
import com.zopim.android.sdk.model.VisitorInfo
import com.zopim.android.sdk.prechat.PreChatForm
import com.zopim.android.sdk.prechat.ZopimChatActivity
import java.io.IOException
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response
import ru.torlerel.app.api.services.TorlerelApiCall
import ru.torlerel.app.api.services.impl.Act16ApiImpl
import ru.torlerel.app.api.services.impl.AuthApiImpl
import ru.torlerel.app.api.services.impl.BasketApiImlp
import ru.torlerel.app.api.services.impl.BestExpressApiImpl
import ru.torlerel.app.api.services.impl.CasinoApiImpl
import ru.torlerel.app.api.services.impl.CpsApiImpl
import ru.torlerel.app.api.services.impl.DevApiImpl
import ru.torlerel.app.api.services.impl.FavoritesApiImpl
import ru.torlerel.app.api.services.impl.GeoApiImpl
import ru.torlerel.app.api.services.impl.LineApiImpl
import ru.torlerel.app.api.services.impl.MiscApiImpl
import ru.torlerel.app.api.services.impl.TorlerelBetApiImpl
import ru.torlerel.app.api.services.impl.ProofyApiImpl
import ru.torlerel.app.api.services.impl.TotoApiImpl
import ru.torlerel.app.api.services.impl.UserApiImpl
import ru.torlerel.app.api.services.impl.VFLMobileApiImpl
import ru.torlerel.app.api.services.retrofit.ICasinoService
import ru.torlerel.app.api.services.retrofit.IDevService
import ru.torlerel.app.api.services.retrofit.IGeoApiService
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2JsonWithSession
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession
import ru.torlerel.app.api.services.retrofit.ITorlerelBestExpressService
import ru.torlerel.app.api.services.retrofit.ITorlerelBetService
import ru.torlerel.app.api.services.retrofit.ITorlerelRUAPI
import ru.torlerel.app.api.services.retrofit.ITorlerelWithSessionService
import ru.torlerel.app.api.services.retrofit.ProofyService
import ru.torlerel.app.api.services.retrofit.generators.Generators
import ru.torlerel.app.api.utils.GsonConverter
import ru.torlerel.app.api.video.IVideoApi
import ru.torlerel.app.api.video.RuVideoApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.BalanceInfo
import ru.torlerel.app.controllers.account.data.RestrictionInfo
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.controllers.account.data.convert
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.helpers.MessageHelper
import ru.torlerel.app.helpers.UserInfoHelper
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.services.FirebaseRegistrationWork
import ru.torlerel.app.utils.getCountryCode
import ru.torlerel.app.utils.orZero
import ru.torlerel.app.utils.toBoolean
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.statistics.ProxyProvider
import ru.torlerel.app.viewmodels.livedata.ApiError

/**
 * Acts as a main-thread CoroutineScope for its own launches and as the account-manager source for
 * the video client, which receives this object in updateBaseUrl.
 */
class TorlerelApi constructor(val context: Context,
                           val authHelper: AuthHelper,
                           val remoteConfig : TorlerelRemoteConfig,
                           val proxyProvider: ProxyProvider,
                           val generator: Generators,
                           val basketManager: BasketManager,
                           val reports : Reports
) : CoroutineScope, IVideoApi.AccountManagerProvider {

    /**
     * Replaced as a whole on every base-URL change, so callers should read it again after
     * updateBaseUrl rather than keep an old reference.
     */
    lateinit var call: TorlerelApiCall
        private set

    /**
     * Plain launch calls run on the main thread unless given a dispatcher; the context has no Job,
     * so the coroutines started here have no parent and cannot be cancelled together through this
     * scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private lateinit var torlerelWithSessionService: ITorlerelWithSessionService
    private lateinit var torlerelApi2: ITorlerelAPI2
    private lateinit var torlerelApi2Session: ITorlerelAPI2WithSession
    private lateinit var torlerelApi2JsonSession: ITorlerelAPI2JsonWithSession
    private lateinit var torlerelRUAPI: ITorlerelRUAPI

    private lateinit var devService : IDevService

    private lateinit var torlerelBetService : ITorlerelBetService
    private lateinit var proofyService : ProofyService
    private lateinit var geoService : IGeoApiService

    private lateinit var bestExpressService : ITorlerelBestExpressService

    private lateinit var casinoService: ICasinoService

    /**
     * Switch set through setCache; the cache getter reports true only when this is true and the
     * stored user info also allows caching.
     */
    var _cache = false
    var _baseUrl = "https://127.0.0.1"
    /**
     * Read once when the object is built; getAccount and the session helpers all go through this
     * instance.
     */
    internal var accountManager: AccountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager

    /**
     * Stays null until setTorlerelAccountManager is called; several methods below dereference it
     * with !! and would throw before then.
     */
    internal var torlerelAccountManager : TorlerelAccountManager? = null

    init {
        // Building all clients here means call and the video client exist as soon as construction
        // finishes.
        updateBaseUrl(proxyProvider.getUrl())
    }

    fun setTorlerelAccountManager(manager: TorlerelAccountManager){
        torlerelAccountManager = manager
    }

    override fun provideAccountManager(): TorlerelAccountManager? {
        return torlerelAccountManager
    }

    /**
     * Rebuilds every service client, the call bundle and the video client against a new address; a
     * null URL selects a fixed fallback address instead.
     */
    fun updateBaseUrl(url: String?) {

        // Asking for the URL already in use returns at once, so nothing is rebuilt and the
        // existing clients are kept.
        if (url == this._baseUrl) {
            return
        }

        if (url == null) {
            this._baseUrl = "http://127.0.0.1"
        } else {
            this._baseUrl = url
        }

        // Request ciphering is turned on only when the device country code is "ru" and the remote
        // config flag is also set; any other country leaves it off whatever the config says.
        val canCipher = if (getCountryCode(context) == "ru" && remoteConfig.apiConfig.requestCipher) {
            true
        } else {
            false
        }

        val isFakeConnectionsEnabled = if (getCountryCode(context) == "ru" && remoteConfig.apiConfig.isFakeConnectionsEnabled) {
            true
        } else {
            false
        }

        // The report tool is given the new address before the clients are built, so it also holds
        // the address that was requested when the catch branch below later swaps in the fallback.
        Reports.setApiUrl(this._baseUrl)

        // If any of these four session clients throws while being built, the catch branch builds
        // all four again against the fallback address, so they always end up sharing one base URL.
        try {
            this.torlerelWithSessionService = this.generator.sessionServiceGenerator.createSessionService(ITorlerelWithSessionService::class.java, this, this._baseUrl, canCipher)
            this.torlerelApi2 = this.generator.api2ServiceGenerator.createAPI2Service(ITorlerelAPI2::class.java, this, this._baseUrl, canCipher, isFakeConnectionsEnabled)
            this.torlerelApi2Session = this.generator.api2SessionServiceGenerator.createAPI2SessionService(ITorlerelAPI2WithSession::class.java, this, this._baseUrl, canCipher, isFakeConnectionsEnabled)
            this.torlerelApi2JsonSession = this.generator.api2JsonSessionServiceGenerator.createAPI2JsonSessionService(this, this._baseUrl, canCipher, isFakeConnectionsEnabled)
        } catch (e: Exception) {
            this._baseUrl = "http://127.0.0.1"

            this.torlerelWithSessionService = this.generator.sessionServiceGenerator.createSessionService(ITorlerelWithSessionService::class.java, this, this._baseUrl, canCipher)
            this.torlerelApi2 = this.generator.api2ServiceGenerator.createAPI2Service(ITorlerelAPI2::class.java, this, this._baseUrl, canCipher, isFakeConnectionsEnabled)
            this.torlerelApi2Session = this.generator.api2SessionServiceGenerator.createAPI2SessionService(ITorlerelAPI2WithSession::class.java, this, this._baseUrl, canCipher, isFakeConnectionsEnabled)
            this.torlerelApi2JsonSession = this.generator.api2JsonSessionServiceGenerator.createAPI2JsonSessionService(this, this._baseUrl, canCipher, isFakeConnectionsEnabled)
        }

        // The clients from here on do not use _baseUrl, apart from the casino client; the RU
        // gateway has its own fixed address and the dev client takes its address from remote
        // config.
        torlerelRUAPI = generator.ruApiServiceGenerator.createRuAPIService(ITorlerelRUAPI::class.java, this, "http://gateway-ru.example/apiru/v1/")

        devService = generator.devServiceGenerator.createDevService(remoteConfig.apiConfig.devUrl)

        torlerelBetService = generator.betServiceGenerator.createTorlerelBetService()
        proofyService = generator.proofyServiceGenerator.createProofyService(ProofyService::class.java)

        geoService = generator.geoServiceGenerator.createGeoService()

        casinoService = generator.casinoServiceGenerator.create(this, this._baseUrl)

        bestExpressService = generator.bestExpressServiceGenerator.createService()

        // Each sub-API receives only the clients it uses; for example the auth part gets both the
        // plain and the session API2 clients, while the line part gets only the session one.
        call = TorlerelApiCall(
                AuthApiImpl(this, this.torlerelApi2, this.torlerelApi2Session),
                LineApiImpl(this, this.torlerelApi2Session),
                UserApiImpl(this, this.torlerelApi2Session),
                BasketApiImlp(this, this.torlerelApi2Session),
                Act16ApiImpl(this, this.torlerelApi2Session, this.torlerelApi2),
                CpsApiImpl(this, this.torlerelApi2Session),
                TotoApiImpl(this, this.torlerelApi2Session),
                FavoritesApiImpl(this, this.torlerelApi2Session),
                MiscApiImpl(this, this.torlerelWithSessionService, this.torlerelApi2, this.torlerelApi2Session),
                DevApiImpl(context.applicationContext.packageName, devService),
                TorlerelBetApiImpl(torlerelBetService),
                ProofyApiImpl(this, proofyService),
                GeoApiImpl(geoService),
                VFLMobileApiImpl(this, torlerelApi2JsonSession),
                BestExpressApiImpl(this, bestExpressService),
                CasinoApiImpl(this, casinoService)
        )

        // The new video client calls callOnVideoUpdateListeners whenever it reports an update, so
        // registered listeners keep working across URL changes.
        videoApi = RuVideoApi(remoteConfig.videoConfig.getVideoUrl(), IVideoApi.VideoUpdateListener { callOnVideoUpdateListeners() }, this)

        // Asks the new client for fresh data at once, subject to the 30-second throttle and login
        // check in updateVideo.
        updateVideo()
    }

    /**
     * Only stores the address and passes it to both report objects; the clients built by
     * updateBaseUrl keep the address they were created with.
     */
    fun setBaseUrl(baseUrl: String, videoBaseUrl: String) {
        _baseUrl = baseUrl
        reports.setApiUrl(baseUrl)
        Reports.setApiUrl(baseUrl)
    }

    val baseUrl: String get() {
        return _baseUrl
    }

    fun getFormsUrl(): String {
        return proxyProvider.getFormsUrl()
    }

    /**
     * Returns 3 when the "autoacceptPref" preference is on and 1 otherwise; a missing preference
     * counts as off.
     */
    fun basketChanges(): Int {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return if (sharedPreferences.getBoolean("autoacceptPref", false)) {
            3
        } else {
            1
        }
    }

    /**
     * Returns 2 when the "handicapacceptPref" preference is on and 1 otherwise; a missing
     * preference counts as off.
     */
    fun basketHandicaps(): Int {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return if (sharedPreferences.getBoolean("handicapacceptPref", false)) {
            2
        } else {
            1
        }
    }

    val langId: Int get() {
        val locale = context.resources.configuration.locale
        return LocaleHelper.getLangId(locale)
    }

    /**
     * Turns the odds chosen in a toto list into request parameters keyed by market id. For
     * example, an odd with minid 5 and eventid 42 becomes the pair "select[5]" = 42.
     */
    fun createTotoParameters(items: ArrayList<TotoShow2Response.TotoListItem>): HashMap<String, Long> {
        val pairs = HashMap<String, Long>()
        // Items without selected odds are dropped before flattening. Two odds with the same minid
        // write to the same key, and the later one wins.
        val selected_odds = items.filter { it.selectedOdds != null }.flatMap { it.selectedOdds }

        for (odd in selected_odds) {
            val key = String.format("select[%s]", odd.minid)
            pairs[key] = odd.eventid
        }
        return pairs
    }

    /**
     * A stored value of "---" is reported as no country, the same as a missing preference.
     */
    val country: String? get() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val v = sharedPreferences.getString("countryPref", null)
        return if ("---" == v) null else v
    }

    /**
     * Only the first account of this type is used; no account, or a null array, means the user is
     * logged out.
     */
    fun getAccount() : Account? {
        val accounts = accountManager.getAccountsByType("ru.torlerel.app.kz")
        return if(accounts != null && accounts.size > 0) accounts[0] else null
    }

    val login: String? get() {
        val acc = getAccount()
        return acc?.name
    }

    /**
     * Logged-in state is only the presence of an account and does not check whether its session
     * token is still valid.
     */
    fun isLoggedIn() : Boolean {
        return getAccount()!=null ;
    }

    fun setPassword(new_pass:String) {
        val acc = getAccount()
        accountManager.setPassword(acc,new_pass)
    }

    /**
     * Fetches the session from the AccountManager; with no account, or on cancel, I/O or
     * authenticator failure, it returns null after printing the stack trace.
     */
    val sessionId: String? get() {
        var session_id:String? = null
        val acc = getAccount()
        if(acc!=null){
            try {
                // blockingGetAuthToken blocks until the authenticator answers, so this getter must
                // not be read on the main thread; passing true lets the system post a notification
                // if authentication fails.
                session_id = accountManager.blockingGetAuthToken(acc,"all",true)
            } catch (e:OperationCanceledException){
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: AuthenticatorException) {
                e.printStackTrace()
            }
        }
        return session_id
    }

    fun setCache(value : Boolean){
        _cache = value
    }

    /**
     * Gives false whenever caching is switched off here, and otherwise the user info's cache flag,
     * with false when no user info is loaded.
     */
    val cache: Boolean? get() {
        return when {
            !_cache -> false
            else -> torlerelAccountManager?.userInfo?.value?.cache ?: false
        }
    }

    /**
     * Only asks the auth helper to prompt for login; the stored token is dropped by
     * realInvalidateAuth instead.
     */
    fun invalidateAuth() {
        authHelper.askAuth()
    }

    /**
     * Reads the current token first, which blocks like sessionId, and then marks it invalid in the
     * AccountManager so that the next request for it goes back to the authenticator.
     */
    fun realInvalidateAuth() {
        val sessionId = this.sessionId
        val acc = getAccount()
        if (acc != null) {
            accountManager.invalidateAuthToken(acc.type, sessionId)
        }
    }

    /**
     * Clears local user info and messages at once and runs the rest of the logout in a main-scope
     * coroutine; with no account it does nothing.
     */
    fun logout(activity: Activity) {
        val acc = getAccount()
        if (acc != null) {
            UserInfoHelper.setUserInfo(activity, ru.torlerel.app.helpers.UserInfo())

            MessageHelper(activity as Context).logout()

            launch { logoutFlow(acc, activity) }
        }
    }

    /**
     * Runs the blocking auth request and, on success, fills the attached account manager with
     * user, balance, restriction and bonus data. Success needs an error object whose err_code is
     * 0; a null response or missing error object gives "network error", and any other code is
     * passed back with its description.
     */
    fun auth(login: String, password: String): AuthResult {
        val rsp = call.auth(login, password)
        if(Reports.needSend()){
            Reports.setUserLogin(login)
        }
        return if (rsp?.error != null && rsp.error!!.err_code == 0) {
            FirebaseRegistrationWork.startRegistration(context)
            val d = rsp.data
            val sessionId = d.session
            // A null a counts as approved; otherwise only a value equal to 1 approves.
            val approved = if (d.a == null) {
                true
            } else {
                d.a?.equals(1) == true
            }
            val money = d.b
            val bf = d.b2
            val vip = d.b3
            val ksb = d.b4
            // The four amounts are summed after orZero; the user info marks the account as empty
            // when this total compares equal to zero, so for example 0 + 0 + 0 + 0 gives true and
            // 0 + 5 gives false.
            val bal = money.orZero().add(bf.orZero()).add(vip.orZero()).add(ksb.orZero())

            // This assumes an account manager was already set with setTorlerelAccountManager. The
            // same applies to the non-null login, session and currency passed to the success
            // result.
            torlerelAccountManager!!.setUserInfo(UserInfo(d.l, d.vip == 1, d.fn, d.ln, bal.compareTo(BigDecimal.ZERO) == 0, d.t, d.e,
                    d.isActivationNeed, d.emailApprove?.toBoolean(), d.priorityStatus))
            torlerelAccountManager!!.setBalanceInfo(BalanceInfo(d.s, d.cur, d.curid, d.decimals))
            torlerelAccountManager!!.setRestrictionInfo(RestrictionInfo(approved, d.cps, d.cntr, d.accept_txt != null, d.accept_txt))
            torlerelAccountManager!!.setBonusInfo(convert(d.bonuses))

            AuthResult.success(d.l!!, d.vip == 1, password, sessionId!!, d.cur!!, approved)
        } else {
            // Reached both on transport failure and on a non-zero err_code, which these two
            // branches tell apart.
            if (rsp == null || rsp.error == null) {
                AuthResult.error(error = "network error")
            } else {
                AuthResult.error(rsp.error!!.err_code, rsp.error!!.err_desc)
            }
        }
    }

    /**
     * Sends the token only when an account exists, a currency id is known from the balance info
     * and the remote-config secret is not empty; each missing condition returns false without a
     * request.
     */
    fun setToken(token: String): Boolean {
        val acc = getAccount()
        if (acc != null) {
            val curId = torlerelAccountManager?.balanceInfo?.value?.currencyId
            if (curId != null) {
                if (remoteConfig.apiConfig.secret.isEmpty()) {
                    return false
                }
                val rsp = call.setToken(token, acc.name, curId)
                return rsp?.error?.err_code == 0
            }
        }
        return false
    }

    /**
     * Holds main results per match id for the lifetime of this object; entries are never removed.
     */
    private val resultCache = HashMap<Long, String>()

    /**
     * The cache key is the match id alone, so the sport id only matters for the first request of a
     * match. Failed requests and null results are not cached and are retried on the next call.
     */
    fun getMatchResultMain(sportId: Long, matchId: Long): String? {
        if (resultCache.containsKey(matchId)) {
            return resultCache[matchId]
        }
        val rsp = call.getMatchResult(sportId, matchId)
        if (rsp?.error?.err_code == 0) {
            val main = rsp.mainResult
            if (main != null) {
                resultCache[matchId] = main
                return main
            }
        }
        return null
    }

    /**
     * Returns null both when the response is null and when err_code is not 0, so callers cannot
     * tell a network failure from an API error.
     */
    fun getMatchResults(sportId: Long, matchId: Long): ArrayList<MatchResult2Response.MatchResultData>? {
        val rsp = call.getMatchResult(sportId, matchId)
        if (rsp?.error?.err_code != 0) {
            return null
        }
        return rsp.data
    }

    /**
     * Updates the video list on an IO coroutine at most once every 30 seconds and only while a
     * user login is known. For example, a call at 40000 ms after one at 20000 ms gives a gap of
     * 20000 and is skipped, while one at 50000 ms goes ahead.
     */
    fun updateVideo() {
        launch(Dispatchers.IO) {
            try {
                // The timestamp is written before update runs, so a failing update still blocks
                // the next try for 30 seconds.
                if(      torlerelAccountManager?.userInfo?.value?.login != null &&
                        (Date().time - video_last_update)>=30000
                ) {
                    video_last_update = Date().time
                    videoApi.update()
                }
            } catch (t:Exception){
                // Exceptions are swallowed in every build and sent to Crashlytics only when the
                // build is not a DEV build.
                if(BuildConfig.DEV == false){
                    Crashlytics.logException(t)
                }
            }
        }
    }

    fun isVideoAvaliable(match_id : Long) : Boolean {
        return videoApi.isAvailable(match_id)
    }

    /**
     * Runs a synchronous GET with a new OkHttpClient and returns the body text; a null URL, an
     * IOException or a missing body gives null. It blocks, so callers run it on an IO dispatcher.
     */
    private fun makeRequest(url: String?): String? {
        var retStr: String? = null

        if (url != null) {
            var response: Response? = null

            try {
                val builder = Request.Builder().url(url)
                val okHttpClient = OkHttpClient()
                response = okHttpClient.newCall(builder.build()).execute()

            } catch (e: IOException) {
                // a failed request leaves the result null
            }

            if (response != null) {
                if (response.body() != null) {
                    retStr = response.body()?.string()
                }
            }

        }

        return retStr
    }

    /**
     * Reads the "data" string from a JSON reply; a null or unparsable reply, a missing key or a
     * JSON null all end as null, since org.json returns JSON null as the text "null".
     */
    private fun getUrlBasic(url_to_fetch: String?): String? {
        var url: String? = null
        val json = this.makeRequest(url_to_fetch)
        try {
            url = JSONObject(json).getString("data")
        } catch (e: Exception) {
        }
        if (url == "null") {
            return null
        }

        return url
    }

    /**
     * Takes two requests: the first reply's "data" field names a second address, whose JSON reply
     * gives the "hlsUrl" value.
     */
    private fun getUrlImg(url_to_fetch: String): String? {
        var url: String? = null
        val json = this.makeRequest(getUrlBasic(url_to_fetch))
        try {
            url = JSONObject(json).getString("hlsUrl")
        } catch (e: Exception) {
        }
        if (url == "null") {
            return null
        }

        return url
    }

    /**
     * The "data" field of the first reply points to an XML document that lists media formats; a
     * stream link is taken from it by plain text splitting rather than an XML parser.
     */
    private fun getUrlPerform(url_to_fetch: String): String? {

        val xml = makeRequest(getUrlBasic(url_to_fetch))
        var url: String? = null
        try {
            // Each chunk after a "<mediaForma" marker gives a pair of its playerAlias and the
            // CDATA text inside streamLaunchCode with spaces and line breaks removed; a missing
            // tag leaves that side of the pair null.
            val tmp = xml?.split("<mediaForma".toRegex())?.drop(1)?.map {
                val code_type = it.split("<playerAlias>").getOrNull(1)?.split("</playerAlias>")?.getOrNull(0)
                val url = it.split("<streamLaunchCode>")
                        .getOrNull(1)?.split("</streamLaunchCode>")?.getOrNull(0)?.split("<![CDATA[")
                        ?.getOrNull(1)?.split("]]>")?.getOrNull(0)
                        ?.replace(" ","")?.replace("\n","")
                Pair<String?,String?>(code_type,url)
            }

            var urls = ArrayList<String>()

            // Prefers the first "hlsmed" entry and falls back to the first "hlslo" entry; a format
            // with any other alias is never chosen.
            val hls = tmp?.filter { it.first == "hlsmed" }?.firstOrNull()?.second
            if(hls!=null){ urls.add(hls) }

            val hls2 = tmp?.filter { it.first == "hlslo" }?.firstOrNull()?.second
            if(hls2!=null){urls.add(hls2) }

            urls.firstOrNull()?.let {
                url = it
            }
        } catch (e: Exception) {
        }

        if (url == "null") {
            return null
        }

        return url
    }

    /**
     * Resolves a stream address for a match on IO and awaits it. A native result means a direct
     * stream address was resolved; otherwise a WEBVIEW result carries the page address or the
     * provider error, and null means the video client knows no stream for the match.
     */
    suspend fun getVideoUrl(match_id: Long, width: Int, height: Int, userId: String?): VideoResult? {
        return async(Dispatchers.IO) {
            val res = videoApi.getUrl(match_id)
            if (res != null) {
                var url: String? = null
                // A null provider is treated as 0. Providers 0 to 3 ask the address for stream
                // format, 4 fetches it unchanged, and 5 returns the address for a web view without
                // any request.
                when (res.provider ?: 0) {
                    0 , 1 -> {
                        url = this@TorlerelApi.getUrlBasic(res.url + "&format=stream")
                    }

                    2/*Performgroup*/ -> {
                        url = this@TorlerelApi.getUrlPerform(res.url + "&format=stream")
                    }

                    3/*IMG*/ -> {
                        url = this@TorlerelApi.getUrlImg(res.url + "&format=stream")
                    }

                    4 -> {
                        url = this@TorlerelApi.getUrlBasic(res.url)
                    }

                    5 -> {
                        return@async VideoResult(res.url!!, type = VideoResult.VideoType.WEBVIEW, provider = res.provider)
                    }
                }

                Log.d(GsonConverter.TAG, "Video url:${url}, provider:${res.provider}")
                // A provider error wins even when a stream address was resolved, and is returned
                // with an empty address.
                if (res.error != null) {
                    return@async VideoResult("", type = VideoResult.VideoType.WEBVIEW, provider = res.provider, error = res.error)
                } else if (url == null) {
                    // With no direct stream, providers 2 and 3 get the player size and user id
                    // appended as a query. For example width 640, height 360 and user "u1" add
                    // "?width=640&height=360&userId=u1&mobile=true".
                    val to = when (res.provider) {
                        2, 3 -> res.url + "?width=" + width + "&height=" + height + "&userId=" + userId + "&mobile=true"
                        else -> res.url
                    }
                    Log.d(GsonConverter.TAG, "Final video url:${to}, provider:${res.provider}")
                    return@async VideoResult(to, VideoResult.VideoType.WEBVIEW, provider = res.provider)
                } else {
                    // A protocol-relative address such as "//host/x" gets "http:" in front; any
                    // other address is left as it is.
                    val fixedUrl = if (url.startsWith("//")) {
                        "http:$url"
                    } else {
                        url
                    }
                    Log.d(GsonConverter.TAG, "Final video url:${fixedUrl}, provider:${res.provider}")
                    return@async VideoResult(fixedUrl, VideoResult.VideoType.NATIVE)
                }

            } else {
                return@async null
            }
        }.await()
    }

    /**
     * Listeners are held weakly, so registering does not keep them alive, and there is no remove
     * method.
     */
    fun addOnVideoUpdateListener(listener: IVideoApi.IVideoUpdateListener) {
        synchronized(mVideoUpdateListeners) {
            mVideoUpdateListeners.add(WeakReference(listener))
        }
    }

    /**
     * Walks the list under its lock, drops references whose listener has been collected and
     * notifies the rest in registration order.
     */
    internal fun callOnVideoUpdateListeners() {
        synchronized(mVideoUpdateListeners) {
            val iterator = mVideoUpdateListeners.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.get() == null) {
                    iterator.remove()
                    continue
                }
                val ref = item.get()
                ref?.onVideoUpdate()
            }
        }
    }

    /**
     * Set by updateBaseUrl, which the init block runs, and replaced on every later rebuild.
     */
    private lateinit var videoApi: IVideoApi
    /**
     * Time in milliseconds of the last update attempt, compared against the 30-second interval in
     * updateVideo.
     */
    var video_last_update = 0L
    /**
     * This list also serves as the lock for adding and notifying listeners.
     */
    private val mVideoUpdateListeners = ArrayList<WeakReference<IVideoApi.IVideoUpdateListener>>()

    /**
     * Подарок за регистрацию
     */

    private var checkGift = true
    /**
     * Counts gift requests that returned no response; checking stops once it goes above 9, that is
     * after ten such failures.
     */
    private var checkCounter = 0

    fun setCheckGift(){
        checkGift = true
    }

    /**
     * Requests the gift for the stored phone number and, if a promocode comes back, activates it.
     * Checking stops for good after any non-null response or after ten null ones, until
     * setCheckGift turns it back on; a missing login, phone number, promocode or sum gives a false
     * result.
     */
    suspend fun activateGift() : ActivateGiftResult {
        if(!isLoggedIn() || !checkGift){
            return ActivateGiftResult(false, null)
        }

        val phone_number = torlerelAccountManager?.userInfo?.value?.phoneNumber
        if(phone_number==null||phone_number.isEmpty()){
            return ActivateGiftResult(false, null)
        }

        // Both network calls move to IO, so this function can be called from the main thread.
        val apiResponse = withContext(Dispatchers.IO){ call.getGift(phone_number) }

        if(apiResponse!=null){
            checkGift = false
        } else {
            checkCounter ++
            if(checkCounter>9){
                checkGift = false
            }
        }

        // A non-null response without a promocode still ends checking, since checkGift was already
        // cleared above.
        val promocode = apiResponse?.data?.promocode ?: return ActivateGiftResult( false, null)

        val giftResponse = withContext(Dispatchers.IO){ activateGiftPromoResponse(promocode) }

        val result = giftResponse?.data?.summ ?: return ActivateGiftResult( false, null)

        return if (result.isEmpty()) {
            ActivateGiftResult(false, null)
        } else {
            ActivateGiftResult(true, result)
        }
    }

    /**
     * Picks the support chat group number from build flavour, language, login, VIP flag and
     * priority status. In the KZ build only language and VIP are used; in the CUPIS build there is
     * no group.
     */
    suspend fun getChatGroup(): Int? {
        if (BuildConfig.KZ) {
            val lang = langId
            val vip =  torlerelAccountManager?.userInfo?.value?.vip ?: false

            if (vip) {
                return when (lang) {
                    0 -> 7
                    1 -> 8
                    else -> 9
                }
            }
            return when (lang) {
                0 -> 1
                1 -> 2
                else -> 3
            }
        } else if (BuildConfig.CUPIS) {
            return null
        }

        // A stored country that is empty or "N/A" falls back to a server request on IO; the
        // attached account manager must be set by this point.
        val countryCode = torlerelAccountManager!!.restrictionInfo.value?.country.let {
            if (it.isNullOrEmpty() || it == "N/A") {
                null
            } else {
                it
            }
        } ?: run {
            withContext(Dispatchers.IO) { call.getCountry() }
        }

        val isUserVip = torlerelAccountManager?.userInfo?.value?.vip ?: false
        val priority = torlerelAccountManager?.userInfo?.value?.priorityStatus

        val langId = this.langId

        // Language id 3 gets group 16 before any login or VIP check.
        if (langId == 3) {
            return 16
        }

        // For example, a logged-in user who is not VIP, with priority status "HIGH" (the match
        // ignores case) and language id 1, gets group 25, while the same user with any other
        // priority gets 5.
        return if (isLoggedIn()) {
            if (isUserVip) {
                when (langId) {
                    0 -> 18
                    1 -> 20
                    else -> 19
                }
            } else {
                if (priority.equals("high", true)) {
                    when (langId) {
                        0 -> 24
                        1 -> 25
                        else -> 26
                    }
                } else {
                    when (langId) {
                        0 -> 2
                        1 -> 5
                        else -> 3
                    }
                }
            }
        } else {
            when (langId) {
                0 -> 2
                1 -> 5
                else -> 3
            }
        }
    }

    /**
     * Opens the support chat from a main-thread coroutine, because the LiveChat branch has to
     * suspend while the group is found. The attached account manager must be set, as both branches
     * dereference it with !!.
     */
    fun startChat(context: Activity) {
        launch(Dispatchers.Main) {
            // Zopim is used when the remote config turns LiveChat off; otherwise the LiveChat
            // window is opened.
            if (!remoteConfig.supportChatConfig.getLiveChatEnabled()) {
                val visitorInfo = VisitorInfo.Builder()
                        .name(torlerelAccountManager!!.userInfo.value?.firstName ?: "")
                        .phoneNumber(torlerelAccountManager!!.userInfo.value?.phoneNumber ?: "")
                        .note("Login:${login}")
                        .note(if (torlerelAccountManager!!.userInfo.value?.vip != null) if (torlerelAccountManager!!.userInfo.value?.vip!!) "VIP" else "" else "")
                        .build()

                ZopimChat.setVisitorInfo(visitorInfo)

                val preChatForm = PreChatForm.Builder()
                        .name(PreChatForm.Field.REQUIRED_EDITABLE)
                        .phoneNumber(PreChatForm.Field.REQUIRED_EDITABLE)
                        .build()

                val sessionConfig = ZopimChat.SessionConfig().preChatForm(preChatForm)

                ZopimChatActivity.startActivity(context as Activity, sessionConfig)
            } else {
                // A null group number is sent as an empty string; the API address comes straight
                // from the proxy provider and not from _baseUrl.
                val intent = Intent(context, ChatWindowActivity::class.java)
                intent.putExtra("KEY_LICENCE_NUMBER", "YOUR_LIVECHAT_LICENCE_NUMBER")
                intent.putExtra("KEY_GROUP_ID", getChatGroup()?.toString() ?: "")
                intent.putExtra("KEY_VISITOR_NAME", torlerelAccountManager!!.userInfo.value?.firstName)
                intent.putExtra("Type", "Android")
                intent.putExtra("Status", if (torlerelAccountManager!!.userInfo.value?.vip == true) "VIP" else "User")
                intent.putExtra("login", login)
                intent.putExtra("apiUrl", proxyProvider.getUrl())
                context.startActivity(intent)
            }
        }
    }

    /**
     * Returns the stored country when it is not empty; otherwise it asks the server and maps "KZ"
     * or "KK" to "KZ", and any other answer, including null, to null.
     */
    suspend fun getGeo(): String? {
        return withContext(Dispatchers.IO) {
            val geoFromPref = torlerelAccountManager!!.restrictionInfo.value?.country.let {
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    it
                }
            }
            geoFromPref ?: run {
                when (call.getCountry()) {
                    "KZ", "KK" -> {
                        "KZ"
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }

    /**
     * url is empty when error is set; provider defaults to -1 and keeps that default in native
     * results, which do not pass one.
     */
    data class VideoResult(val url: String, val type: VideoType, val provider: Int? = -1, val error: ApiError? = null) {
        enum class VideoType {
            NATIVE,
            WEBVIEW,
        }
    }

    /**
     * result is true only when a non-empty sum came back, and sum is null otherwise.
     */
    data class ActivateGiftResult(val result: Boolean = false, val sum: String? = null)

    /**
     * ok tells the two outcomes apart: success fills login, session and currency, while error
     * fills only code and error.
     */
    data class AuthResult(var login: String? = null, var vip: Boolean = false, var password: String? = null, var session: String? = null, var currency: String? = null, var approve: Boolean? = null, var ok: Boolean = false, var error: String? = null, var code: Int? = null) {

        companion object {

            /**
             * Sets ok to true and fills every session field; code and error stay null.
             */
            fun success(login: String, vip: Boolean, password: String, session: String, currency: String, approve: Boolean): AuthResult {
                return ru.torlerel.app.api.TorlerelApi.AuthResult(login, vip, password, session, currency, approve, ok = true)
            }

            /**
             * Sets ok to false with the message and the optional API code; code is null for
             * network failures.
             */
            fun error(code: Int? = null, error: String): AuthResult {
                return ru.torlerel.app.api.TorlerelApi.AuthResult(ok = false, error = error, code = code)
            }
        }
    }

}
