/*
 * Screen that fetches an HTML fragment from the API and shows it in a WebView. onCreate turns on
 * JavaScript, DOM storage and cookies, including third-party cookies, and disables caching. A
 * WebViewClient shows the progress bar while a page loads and hides it when loading ends. A
 * coroutine in the base scope fetches the fragment on the IO dispatcher, wraps it in a UTF-8 HTML
 * page, and loads it base64-encoded. The home arrow closes the screen.
 */
package ru.torlerel.app.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.R

class BetGamesActivity : BaseTorlerelActivity() {
    companion object {
        /**
         * Starts this screen with a plain intent and no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, BetGamesActivity::class.java)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webview)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        CookieManager.getInstance().setAcceptCookie(true)
        // setAcceptThirdPartyCookies exists only from Lollipop (API 21) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }

        }

        // Uses the base activity's scope, so the fetch is cancelled in onDestroy.
        launch {
            val betGamesResponse = withContext(Dispatchers.IO) { api.call.getBetGames() }

            // Content loads only when err_code equals 0. A null response or null error makes the
            // comparison false, and the WebView stays empty.
            if (betGamesResponse?.error?.err_code == 0) {
                // The fragment goes into the body as-is; for example, data "<p>x</p>" becomes a
                // full page whose body holds that paragraph.
                val data = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        " <head>\n" +
                        "  <meta charset=\"utf-8\">\n" +
                        " </head>\n" +
                        " <body> \n  " + betGamesResponse.data + "\n" +
                        " </body>\n" +
                        "</html>"

                val webView = findViewById<WebView>(R.id.webview)
                // Base64 keeps loadData from misreading characters such as '#' and '%' in raw
                // HTML. NO_PADDING drops the trailing '=' characters.
                val encoded = Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_PADDING)
                webView.loadData(encoded, "text/html; charset=utf-8", "base64")
            }
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action-bar up arrow enabled in onCreate just finishes this activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
