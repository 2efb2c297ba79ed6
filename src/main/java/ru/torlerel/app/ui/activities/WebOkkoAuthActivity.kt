/*
 * Hosts a WebView that loads the URL from the starting intent's data and serves as a partner login
 * flow. Every navigation is checked, and when the page heads to a fixed success URL the activity
 * finishes with RESULT_OK, so a caller using startActivityForResult learns the login succeeded;
 * leaving any other way sets no result. Cookies, including third-party ones from Lollipop on,
 * JavaScript and DOM storage are enabled so the login pages can work. A progress bar is shown
 * while each page loads.
 */
package ru.torlerel.app.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import kotlinx.android.synthetic.main.activity_web.*

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R

class WebOkkoAuthActivity : BaseTorlerelActivity() {

    private val TAG = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // setAcceptThirdPartyCookies exists only from API 21; older versions just get the global
        // cookie flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
        else
            CookieManager.getInstance().setAcceptCookie(true)


        val webSettings: WebSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webview.webChromeClient = WebChromeClient()
        webview.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.d(TAG, "URL:" + url)
                // The match is an exact string compare, so a URL with extra query parameters or
                // another fragment does not count as success; a null url gives false.
                if (url.equals("https://okko.sport/partner-login/partner/torlerel#success")) {
                    val i = Intent()
                    setResult(Activity.RESULT_OK, i)
                    finish()
                }
                // Returning false lets the WebView load every URL itself, including the success
                // one.
                return false
            }


            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d(TAG, "Start loading:" + url)
                progress_bar.visibility = ProgressBar.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Log.d(TAG, "Finish loading:" + url)
                progress_bar.visibility = ProgressBar.GONE
            }
        }

        webview.loadUrl(intent.dataString);

        // Remote debugging of the page is turned on only in DEV builds and only from KitKat, where
        // this API exists.
        if (BuildConfig.DEV && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Unlike the other activities, up is consumed here and reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
