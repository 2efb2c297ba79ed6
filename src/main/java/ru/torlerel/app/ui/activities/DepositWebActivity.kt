/*
 * Shows a deposit or withdrawal payment form in a WebView and reports the payment's outcome. start
 * packs the operation type and pay key into an Intent. onCreate reads them, sets up the WebView
 * (JavaScript, DOM storage, no cache, cookies) and builds the form URL. It then fetches the
 * session id on the IO dispatcher and hands the full URL to setUrl, which loads it once.
 * DepositWebViewClient toggles the progress bar and turns redirects into report events, while
 * onPause asks for a balance refresh.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.utils.reports.Reports

class DepositWebActivity : BaseTorlerelActivity() {

    /**
     * KEY_TYPE and KEY_PAY_KEY name the Intent extras that start writes and onCreate reads back.
     */
    companion object {
        val TYPE_DEPOSIT = 1
        val TYPE_WITHDRAW = 2

        val KEY_TYPE = "type"
        val KEY_PAY_KEY = "pay_key"

        fun start(context: Context, type: Int, pay_key: String) {
			val intent = Intent(context, DepositWebActivity::class.java)
			intent.putExtra(KEY_TYPE, type)
			intent.putExtra(KEY_PAY_KEY, pay_key)
			context.startActivity(intent)
        }
    }

    /**
     * Stays 0 when no type extra was passed, which matches neither type constant.
     */
    private var mType: Int = 0
	private var mPayKey: String? = null
	/**
	 * Lets setUrl load the page at most once per activity instance.
	 */
	private var mUrlSetted: Boolean = false

	@Inject
    protected lateinit var reports: Reports

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_web)

		supportActionBar!!.setDisplayHomeAsUpEnabled(true)

		TorlerelApplication.component.inject(this)

		val intent = getIntent()
		// Extras are read only when the type key is present; otherwise mType and mPayKey keep
		// their defaults.
		if (intent != null && intent.extras != null && intent.extras!!.containsKey(KEY_TYPE)) {
            mType = intent.getIntExtra(KEY_TYPE, TYPE_DEPOSIT)
			mPayKey = intent.extras!!.getString(KEY_PAY_KEY)
		}

		val webview = findViewById<WebView>(R.id.webview)

		val settings = webview.getSettings()
		settings.javaScriptEnabled = true
		settings.domStorageEnabled = true
		settings.loadsImagesAutomatically = true
		settings.javaScriptCanOpenWindowsAutomatically = true
		settings.setAppCacheEnabled(false)
		settings.cacheMode = WebSettings.LOAD_NO_CACHE

		CookieManager.getInstance().setAcceptCookie(true)
		// setAcceptThirdPartyCookies exists only from Lollipop on, so older devices rely on the
		// global setting above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
		}

		webview.webViewClient = DepositWebViewClient()

		var url = StringBuilder()

        if (mType == TYPE_DEPOSIT) {
			url.append(api.getFormsUrl() + "/api/pay/in/form")
			setTitle(R.string.title_deposit)
        } else if (mType == TYPE_WITHDRAW) {
			url.append(api.getFormsUrl() + "/api/pay/out/form")
			setTitle(R.string.title_withdraw)
		}

		// For pay key "card" and langId 1, a deposit gives
		// ".../api/pay/in/form?pay-sys=card&lang_id=1&platforma=ANDBET2&session=", and the
		// coroutine appends the session id.
		var urlStr = url.append("?pay-sys=" + mPayKey + "&lang_id="
				+ api.langId + "&platforma=ANDBET2&session=").toString()
        // The session id is fetched off the main thread and appended to the form URL
        launch {
            urlStr += async(Dispatchers.IO) { api.sessionId }.await()
            setUrl(urlStr)
        }

        // A pay attempt is reported only for deposits, with empty strings used for a missing login
        // or pay key.
        if (mType == TYPE_DEPOSIT) {
			val userInfo = torlerelAccountManager.userInfo.value
			reports.onPayTry(userInfo?.login ?: "", mPayKey ?: "")
		}
	}

    fun setUrl(url: String) {
        if (!mUrlSetted) {
            // Staging builds send the Basic Authorization header with the first request.
            if (BuildConfig.STAGING) {
                val headers = HashMap<String, String>()
                headers["Authorization"] = basic
                findViewById<WebView>(R.id.webview).loadUrl(url, headers)
            } else {
                findViewById<WebView>(R.id.webview).loadUrl(url)
            }
            mUrlSetted = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.getItemId()) {
			// The up arrow closes the screen, and returning true marks the item as handled.
			android.R.id.home -> finish()
			else -> return super.onOptionsItemSelected(item)
		}
		return true
	}

	override fun onPause() {
		// Refreshes the balance whenever the user leaves, since the payment may have changed it.
		torlerelAccountManager.updateUserBalance()

		super.onPause()

	}

	inner class DepositWebViewClient : WebViewClient() {
		override fun onPageStarted(view: WebView?, url: String?,
				favicon: Bitmap?) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
		}

		override fun onPageFinished(view: WebView?, url: String?) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
		}

		override fun shouldOverrideUrlLoading(view: WebView?,
				url: String?): Boolean {
			// Matching is by substring anywhere in the URL. "fail" is checked first, so a URL
			// containing both words reports nothing.
			if (url!!.contains("fail")) {
                Log.d(javaClass.simpleName, "Redirect on fail");
            } else if (url!!.contains("success")) {
                Log.d(javaClass.simpleName, "Redirect on success");
                // Any type other than deposit is reported as a withdrawal.
                if (mType == TYPE_DEPOSIT) {
					val userInfo = torlerelAccountManager.userInfo.value
					reports.onPayCompleted(userInfo?.login ?: "", mPayKey ?: "")
				} else {
					val userInfo = torlerelAccountManager.userInfo.value
					reports.onWithdraw(userInfo?.login ?: "", mPayKey ?: "")
                }
            }
			// Returning false lets the WebView follow every redirect itself.
			return false
		}

		override fun onReceivedHttpAuthRequest(view: WebView?,
				handler: HttpAuthHandler?, host: String?, realm: String?) {
			// Answers HTTP auth challenges with the staging credentials only in staging builds.
			// Otherwise the handler is left unanswered.
			if (BuildConfig.STAGING && handler!= null) {
				handler.proceed(par1, par2)
			}
		}
	}

	private val par1 = BuildConfig.STAGING_API_USER
    private val par2 = BuildConfig.STAGING_API_PASSWORD

	/**
	 * Kotlin runs property initializers in declaration order, so par1 and par2 must stay above
	 * this line. NO_WRAP keeps the header value on one line.
	 */
	protected val basic = "Basic " +
			Base64.encodeToString(("$par1:$par2").toByteArray(), Base64.NO_WRAP)
}
