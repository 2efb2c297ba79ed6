/*
 * Shows a web page in a WebView whose address comes from the API. onViewCreated configures the
 * WebView's settings and cookies, then launches a coroutine that calls getCasinoUrl on the IO
 * dispatcher and loads the returned url back on the main thread. onResume and onPause pass the
 * fragment's lifecycle on to the WebView, and onDestroy cancels the shared job so a pending fetch
 * is dropped.
 */
package ru.torlerel.app.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.MainActivity

class CasinoFragment : BaseTorlerelFragment(), CoroutineScope {

    companion object {
        fun newInstance(): CasinoFragment {
            return CasinoFragment()
        }
    }

    // One job for the fragment's lifetime so that onDestroy cancels the launched work
    private val job = Job()

    /**
     * Launched blocks run on the UI thread and all end when job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupTitle(R.string.title_casino)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = requireView().findViewById<WebView>(R.id.webview)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            javaScriptCanOpenWindowsAutomatically = false
            setAppCacheEnabled(false)
            // With the app cache off and LOAD_NO_CACHE set, each load goes to the network rather
            // than to a stored copy.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        CookieManager.getInstance().setAcceptCookie(true)
        // setAcceptThirdPartyCookies exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        requireView().findViewById<WebView>(R.id.webview).webViewClient = object: WebViewClient() {

        }
        // Remote debugging of web contents is turned on only for DEV builds on KitKat or later.
        if (BuildConfig.DEV && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        launch {
            val result = withContext(Dispatchers.IO) {
                api.call.getCasinoUrl()
            }
            // If the result, its data or its url is null, nothing loads and the page stays blank;
            // view? covers the view being gone by the time the request returns.
            result?.data?.url?.let {
                view?.findViewById<WebView>(R.id.webview)?.loadUrl(it)
            }
        }
    }

    /**
     * The activity's options menu is hidden only when the host is a MainActivity.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        (activity as? MainActivity)?.hideOptionsMenu()
    }

    override fun onResume() {
        super.onResume()

        // Resumes the WebView work that onPause suspended.
        requireView().findViewById<WebView>(R.id.webview).onResume()
    }

    override fun onPause() {
        super.onPause()

        requireView().findViewById<WebView>(R.id.webview).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the job stops an unfinished fetch, so no url is loaded after destruction.
        coroutineContext.cancel()
    }

}
