/*
 * Shows a web page in a WebView and turns bet messages posted by that page into a native stake
 * dialog. When the view is created, the WebView is set up with JavaScript, DOM storage, no caching
 * and cookies, and the remote-config URL is loaded. When that URL finishes loading, a script is
 * injected that forwards window "message" events to WebAppInterface. If api.isLoggedIn() is true,
 * the interface reads a bets array from the message, stores it in the shared view model, shows the
 * dialog and reloads the page; otherwise it starts login. The injected flag is shared by the page
 * client and the interface so the listener is added once per page load.
 */
package ru.torlerel.app.ui.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.dialogs.AddVFLStakeDialogFragment
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.viewmodels.AddVFLStakeDialogViewModel

class VirtualSportsFragment : BaseTorlerelFragment(), CoroutineScope {
    companion object {
        fun newInstance(): VirtualSportsFragment {
            return VirtualSportsFragment()
        }

        const val TAG = "VirtualSportsFragment"
    }

    @Inject
    lateinit var config: TorlerelRemoteConfig

    /**
     * Scoped to the host activity rather than this fragment, so other components of that activity
     * get the same instance; activity!! throws if this is first read while detached.
     */
    internal val viewModel: AddVFLStakeDialogViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AddVFLStakeDialogViewModel::class.java)
    }
    /**
     * True once the message listener is in the current page; cleared when a page starts and after
     * the reload in onMessage.
     */
    var injected = AtomicBoolean(false)

    /**
     * Main dispatcher plus this fragment's own Job, so launched handlers run on the UI thread and
     * are all cancelled together in onDestroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TorlerelApplication.component.inject(this)

        setupTitle(R.string.title_virtual)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        (0..menu.size() - 1).forEach {
            menu.getItem(it).isVisible = false
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView().findViewById<WebView>(R.id.webview).settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            javaScriptCanOpenWindowsAutomatically = true
            setAppCacheEnabled(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        CookieManager.getInstance().setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(requireView().findViewById(R.id.webview), true)
        }

        requireView().findViewById<WebView>(R.id.webview).webViewClient = object: WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // A new page has none of the listener injected into the one before
                injected.set(false)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Only a page whose URL equals the configured one gets the listener, and
                // compareAndSet lets just the first finish per load inject it.
                if (url == config.vflConfig.getVflUrl()
                    && injected.compareAndSet(false, true)) {
                    // Forward window messages from the page to the native interface
                    requireView().findViewById<WebView>(R.id.webview)?.loadUrl("javascript: window.addEventListener(\"message\", (event) => { webinterface.onMessage(JSON.stringify(event.data)) })")
                }
            }
        }

        // Remote debugging of page contents is turned on only in DEV builds on KitKat or later.
        if (BuildConfig.DEV && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Registered before loadUrl so that the name "webinterface" used by the injected script
        // exists in the page.
        requireView().findViewById<WebView>(R.id.webview).addJavascriptInterface(WebAppInterface(), "webinterface")
        requireView().findViewById<WebView>(R.id.webview).loadUrl(config.vflConfig.getVflUrl())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the Job stops any message handlers that were launched but have not yet run.
        coroutineContext.cancel()
    }

    inner class WebAppInterface {
        @JavascriptInterface
        fun onMessage(json: String): Boolean {
            launch(Dispatchers.Main) {
                if (api.isLoggedIn()) {
                    // A message that is not an object with a bets array is not a bet
                    val array = runCatching { Gson().fromJson<JsonObject>(json, JsonObject::class.java).getAsJsonArray("bets") }
                        .getOrNull() ?: return@launch

                    viewModel.bets = array
                    AddVFLStakeDialogFragment.newInstance().show(fragmentManager!!, "dialog")

                    // Reloading the page and clearing the flag lets the listener be injected again
                    // when the fresh load finishes.
                    requireView().findViewById<WebView>(R.id.webview).loadUrl(config.vflConfig.getVflUrl())
                    injected.set(false)
                } else {
                    // context!! throws if the fragment is detached by the time the handler runs.
                    LoginActivity.startLogin(context!!)
                }
            }

            return true
        }
    }
}
