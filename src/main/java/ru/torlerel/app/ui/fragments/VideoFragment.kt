/*
 * Plays a match video either in a native CustomVideoView or in an embedded WebView, depending on
 * what the API returns. When the WebView first reports its size and has no page loaded, a
 * coroutine on the main thread asks api.getVideoUrl for a video sized to that view. It posts the
 * answer into a LiveData, whose observer either shows the error or hands the result to loadVideo.
 * The WebViewClient sends one partner login URL to WebOkkoAuthActivity and reloads the page when
 * that activity succeeds. The inner WebChromeClient moves HTML5 fullscreen content into
 * customViewContainer and back. Orientation changes then set or clear the window's fullscreen
 * flag.
 */
package ru.torlerel.app.ui.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.net.URLEncoder

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.TorlerelApi.VideoResult
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.ui.activities.WebOkkoAuthActivity
import ru.torlerel.app.ui.utils.showToast
import ru.torlerel.app.ui.view.CustomVideoView
import ru.torlerel.app.ui.view.WebViewVideo
import ru.torlerel.app.viewmodels.StakesViewModel

/**
 * Implements CoroutineScope so that launch in the size listener runs on Dispatchers.Main under
 * this fragment's own job.
 */
abstract class VideoFragment : BaseAddStakeFragment<Stakes2Response>(), CoroutineScope {
    /**
     * Parent of every coroutine launched here; onDestroy cancels it, which also cancels a video
     * URL request that is still running.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val TAG= javaClass.simpleName
    /**
     * Matched in onActivityResult to recognise the return from WebOkkoAuthActivity.
     */
    private val REQUEST_CODE_AUTH_OKKO = 100
    /**
     * Stays null until a request finishes with a non-null result; the size listener checks it so
     * the URL is not fetched again.
     */
    private var videoResult = MutableLiveData<VideoResult?>()

    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Non-null exactly while HTML5 fullscreen content sits in customViewContainer; inCustomView
     * and onHideCustomView test it.
     */
    private var mCustomView: FrameLayout? = null
    private var mWebChromeClient: myWebChromeClient? = null
    private var mWebViewClient: WebViewClient? = null
    private var inFullscreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts in portrait; the fullscreen handlers below switch to landscape and back.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mWebChromeClient =
            myWebChromeClient()

        // Created once per fragment instance and attached again in onViewCreated, so a recreated
        // view reuses the same client.
        mWebViewClient = object: WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                Log.d(TAG, "OverrideUrlLoading:$url")

                // Only this exact URL string is intercepted. It is opened with an encoded
                // externalRedirectUrl ending in #success, and returning true stops the WebView
                // from loading it itself.
                if (url == "https://okko.sport/partner-login/partner/torlerel") {
                    val intent = Intent(context, WebOkkoAuthActivity::class.java)
                    intent.data = Uri.parse(
                        url + "/?externalRedirectUrl=" + URLEncoder.encode(
                            "https://okko.sport/partner-login/partner/torlerel/#success"
                        )
                    )
                    startActivityForResult(intent, REQUEST_CODE_AUTH_OKKO)
                    return true
                }

                // Every other URL is loaded by the WebView as usual.
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Runs after every finished page, reloads included, and appends a viewport meta
                // tag through a javascript: URL so the page lays out at device width with user
                // zoom turned off.
                view.loadUrl("javascript:var meta = document.createElement('meta');" +
                        "meta.name='viewport';" +
                        "meta.content='width=device-width, user-scalable=0';" +
                        "document.getElementsByTagName('head')[0].appendChild(meta);")
            }
        }

        inFullscreen = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // WebView settings are applied each time the view is created, before the clients are
        // attached.
        val settings = requireView().webview_video.settings
        settings.builtInZoomControls = false
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.pluginState = WebSettings.PluginState.ON
        // From Lollipop, third-party cookies are enabled for this WebView only; older versions get
        // just the global accept-cookie flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(requireView().webview_video, true)
        } else {
            CookieManager.getInstance().setAcceptCookie(true)
        }
        // Remote debugging of WebView contents is turned on only in DEV builds.
        if (BuildConfig.DEV) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        requireView().webview_video.webChromeClient = mWebChromeClient
        requireView().webview_video.webViewClient = mWebViewClient

        requireView().webview_video.sizeChangeListener = object : WebViewVideo.SizeChangeListener {
            override fun onSizeChanged(width: Int, height: Int) {
                // The fetch runs only while no result is stored and the WebView has no URL, so
                // later size changes, for example after rotation, start no new request once a page
                // is loaded.
                if (videoResult.value == null) {
                    launch {
                        if (requireView().webview_video.url == null) {
                            // Scale the page as if it were laid out 640 px wide
                            val widthRatio = 640.0 / width

                            // initialScale works out to width * 100 / 640. For example, width 1080
                            // gives widthRatio 0.5926 and initialScale 168.75, which toInt turns
                            // into 168 percent.
                            var initialScale = 100.0 / widthRatio

                            val info: UserInfo? = torlerelAccountManager.userInfo.value
                            val login = info?.login

                            requireView().webview_video.setInitialScale(initialScale.toInt())

                            // Sends the measured width and height and the login, which is null
                            // when no user info is loaded. The cast throws if model is not a
                            // StakesViewModel.
                            val result: TorlerelApi.VideoResult? = api.getVideoUrl(
                                (model as StakesViewModel).matchId,
                                width,
                                height,
                                login
                            )
                            // postValue hands the result to the observer registered below, which
                            // runs on the main thread.
                            videoResult.postValue(result)
                        }
                    }
                }
            }
        }

        // The native player's fullscreen toggle only requests an orientation;
        // onConfigurationChanged then sets the matching window flags.
        requireView().videoView.onFullScreenListener = CustomVideoView.OnFullScreenListener { fullscreen ->
            when(fullscreen){
                true -> requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                false -> requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        // The native player uses the same container that the WebChromeClient fills for HTML5
        // fullscreen.
        requireView().videoView.setFullScreenView(requireView().customViewContainer)


        // The observer is bound to the fragment itself. An error shows a toast; anything else,
        // null included, goes to loadVideo, which ignores null.
        videoResult.observe(this, Observer { result ->
            if (result?.error != null){
                showToast(context, result?.error?.message)
            }
            else{
                loadVideo(result)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only a successful login reloads the page; a cancelled one leaves it unchanged.
        if (requestCode == REQUEST_CODE_AUTH_OKKO && resultCode == Activity.RESULT_OK) {
            requireView().webview_video.reload()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses safe calls because the view may already be gone when state is saved.
        view?.webview_video?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Returns without doing anything when the result or its url is null. NATIVE hides the WebView
     * and hands the URL to the native player; WEBVIEW hides the native player and loads the URL in
     * the WebView.
     */
    fun loadVideo(result: VideoResult?) {
        result?.apply {
            if (url == null) return

            when (type) {
                VideoResult.VideoType.NATIVE -> {
                    requireView().webview_video.visibility = View.INVISIBLE
                    requireView().videoView.setVideoUrl(url)
                }
                VideoResult.VideoType.WEBVIEW -> {
                    requireView().videoView.visibility = View.INVISIBLE
                    // For providers 4 and 5, media may start without a user gesture, which the
                    // setting allows from API 17. Other providers keep the default.
                    if (provider!= null && provider == 4){
                        val settings = requireView().webview_video.settings
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            settings.mediaPlaybackRequiresUserGesture = false
                        }
                    }
                    if (provider!= null && provider == 5){
                        val settings = requireView().webview_video.settings
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            settings.mediaPlaybackRequiresUserGesture = false
                        }
                    }
                    requireView().webview_video.loadUrl(url)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        requireView().webview_video.onResume()
        requireView().videoView.resume()
    }

    override fun onPause() {
        // Leaves native fullscreen before pausing, so the orientation request goes back to
        // portrait.
        requireView().videoView.exitFullscreen()

        requireView().webview_video.onPause()
        requireView().videoView.stop()

        super.onPause()
    }

    override fun onStop() {
        super.onStop()

        // Closes any HTML5 fullscreen view, which also restores the WebView and the portrait
        // orientation.
        if (inCustomView()) {
            hideCustomView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the job, and with it any coroutine launched by the size listener.
        coroutineContext.cancel()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Landscape sets FLAG_FULLSCREEN. Portrait sets FLAG_FORCE_NOT_FULLSCREEN and, through the
        // FLAG_FULLSCREEN mask, clears the fullscreen bit. Other orientations leave the flags
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            inFullscreen = true
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            inFullscreen = false
        }

        super.onConfigurationChanged(newConfig)
    }

    fun inCustomView(): Boolean {
        return mCustomView != null
    }

    /**
     * Returns null if the chrome client was never created, otherwise Unit.
     */
    fun hideCustomView(): Unit? {
        return mWebChromeClient?.onHideCustomView()
    }

    inner class myWebChromeClient : WebChromeClient() {

        private var mVideoProgressView: View? = null

        /**
         * From Lollipop, only the protected media resource is granted, for whichever origin asks.
         * On older versions the request is neither granted nor denied.
         */
        override fun onPermissionRequest(request: PermissionRequest?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val ss = arrayOf("android.webkit.resource.PROTECTED_MEDIA_ID")
                request?.grant(ss)
            }
        }

        /**
         * Ignores the orientation the page asks for and delegates; the two-argument version always
         * requests landscape.
         */
        override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
            onShowCustomView(view, callback)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // A second show request while content is already shown is refused by telling the
            // WebView at once that it was hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden()
                return
            }
            // Throws if the WebView supplies a view that is not a FrameLayout.
            mCustomView = view as FrameLayout
            requireView().webview_video.visibility = View.GONE
            requireView().customViewContainer.visibility = View.VISIBLE
            requireView().customViewContainer.addView(view)
            customViewCallback = callback

            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        override fun getVideoLoadingProgressView(): View? {
            if (mVideoProgressView == null) {
                // Inflated on first request and then cached for the lifetime of this client.
                mVideoProgressView = LayoutInflater.from(requireActivity()).inflate(R.layout.video_progress, null)
            }
            return mVideoProgressView
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Does nothing when no content is shown, so a repeated call from onStop or from the
            // WebView has no effect.
            if (mCustomView == null)
                return
            requireView().webview_video.visibility = View.VISIBLE
            requireView().customViewContainer.visibility = View.GONE
            mCustomView!!.visibility = View.GONE
            requireView().customViewContainer.removeView(mCustomView)
            // The callback is stored together with mCustomView in onShowCustomView, so it is
            // non-null whenever this line is reached.
            customViewCallback!!.onCustomViewHidden()
            mCustomView = null

            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}

// Lookups of the fragment's child views
private val View.webview_video: WebViewVideo
    get() = findViewById(R.id.webview_video)

/**
 * Each access to these properties calls findViewById again, so every use of
 * requireView().videoView and the others searches the view tree anew.
 */
private val View.videoView: CustomVideoView
    get() = findViewById(R.id.videoView)

private val View.customViewContainer: FrameLayout
    get() = findViewById(R.id.customViewContainer)
