/*
 * Shows a rules page in a WebView at an address built from remote config plus parameters fetched
 * from the server. onCreate injects dependencies and sets up the WebView, then launches loadUrl,
 * which fetches the parameters on the IO dispatcher and loads the page back on the main thread.
 * Page loads toggle a progress bar, and back presses walk the WebView history before the screen
 * closes.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.getCountryCode
import ru.torlerel.app.utils.statistics.ProxyProvider

class RulesActivity : BaseTorlerelActivity() {

    companion object {
        /**
         * Needs no extras, since loadUrl derives everything it loads.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RulesActivity::class.java))
        }
    }

    @Inject
    lateinit var config: TorlerelRemoteConfig

    @Inject
    lateinit var provider: ProxyProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
        setContentView(R.layout.activity_web)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<WebView>(R.id.webview).settings?.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }

            // Keeps every followed link in this WebView; returning true stops the default handling
            // of the link.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }

        launch(Dispatchers.Main) {
            loadUrl()
        }
    }

    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webview).canGoBack()) {
            // Steps back through the WebView history
            findViewById<WebView>(R.id.webview).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    suspend fun loadUrl() {
        val countryCode: String = getCountryCode(this)
        // Country is KZ only when that build flag is set, otherwise null.
        val country = if (BuildConfig.KZ) "KZ" else null
        // Execution resumes on the main dispatcher afterwards, which the WebView call below needs.
        val parameters = withContext(Dispatchers.IO) {
            api.call.getRulesParameters(api.sessionId, country)
        }
        val rulesUrl = config.apiConfig.getRulesUrl()
        // An address starting with http is used as is; anything else is a path under the API base,
        // so a value rules gives the base, a slash, rules, then the parameters, which are appended
        // with no separator added.
        val fullUrl = if (rulesUrl.startsWith("http")) {
            rulesUrl + parameters
        } else {
            "${api.baseUrl}/$rulesUrl$parameters"
        }
        findViewById<WebView>(R.id.webview).loadUrl(fullUrl)
    }
}
