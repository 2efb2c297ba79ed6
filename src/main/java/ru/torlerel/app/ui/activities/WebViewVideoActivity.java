/*
 * Shows web pages in a WebView and lets HTML5 video go fullscreen. The nested chrome client hides
 * the WebView, puts the player's custom view into a separate container and forces landscape;
 * hiding it reverses each step and restores portrait. onCreate only builds the two clients, so a
 * subclass must call setWebView after super.onCreate and set the container before any video asks
 * for fullscreen. onResume, onPause, onSaveInstanceState and onBackPressed all use the WebView set
 * there. Orientation changes switch the window's fullscreen flag and keep inFullscreen in step.
 */
package ru.torlerel.app.ui.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import ru.torlerel.app.BuildConfig;
import ru.torlerel.app.R;

public class WebViewVideoActivity extends BaseTorlerelActivity {

    private WebView mWebView;
    /**
     * Holds the single custom view shown at a time, and that view's callback.
     */
    private myWebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout mCustomViewContainer;
    private boolean inFullscreen;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both clients are built here, so calling setWebView before this point would install null
        // clients on the WebView.
        mWebChromeClient = new myWebChromeClient();
        mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // Runs after every page load and appends a viewport meta tag to the first head
                // element, fixing width to the device and turning off user zoom.
                view.loadUrl("javascript:var meta = document.createElement('meta');" +
                "meta.name='viewport';meta.content='width=device-width, user-scalable=0';" +
                "document.getElementsByTagName('head')[0].appendChild(meta);");
            }
        };
        inFullscreen = false;
    }

    protected void setWebView(WebView webView) {
        mWebView = webView;
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // Remote content debugging is switched on only in DEV builds; the call is static and
        // applies to every WebView in the process.
        if (BuildConfig.DEV) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    protected WebView getWebView() {
        return mWebView;
    }

    protected void setCustomViewContainer(FrameLayout customViewContainer) {
        this.mCustomViewContainer = customViewContainer;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Writes the WebView's back/forward state into the same bundle before the superclass saves
        // its own state.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes and pauses the WebView along with the activity, so page processing follows the
        // activity's lifecycle.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the activity while a video is fullscreen tears the custom view down, which
        // notifies the player and restores portrait.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    /**
     * Swaps the WebView for the player's fullscreen view and back, using the activity's fields as
     * shared state.
     */
    class myWebChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
        {
            // Ignores the requested orientation and always uses the landscape path below.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view may be shown; a second request is dismissed at once through its
            // own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            mWebView.setVisibility(View.GONE);
            mCustomViewContainer.setVisibility(View.VISIBLE);
            mCustomViewContainer.addView(view);
            customViewCallback = callback;
            // The landscape configuration that follows is what sets the fullscreen window flag in
            // onConfigurationChanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once on first request and then reused for every later video.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(WebViewVideoActivity.this);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Does nothing when no custom view is shown, so repeated hide calls have no effect.
            if (mCustomView == null)
                return;

            mWebView.setVisibility(View.VISIBLE);
            mCustomViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            mCustomViewContainer.removeView(mCustomView);
            // Tells the WebView the player has left fullscreen, after the view is removed from the
            // container.
            customViewCallback.onCustomViewHidden();

            // Clearing the field makes inCustomView false and lets the next onShowCustomView
            // succeed.
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * Goes through the chrome client so that every teardown uses the same steps.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            inFullscreen = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // setFlags only changes the bits in the mask, and FLAG_FORCE_NOT_FULLSCREEN lies
            // outside the FLAG_FULLSCREEN mask, so this call simply clears FLAG_FULLSCREEN.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            inFullscreen = false;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history; the activity handles back only when no earlier
        // page remains.
        if (getWebView().canGoBack())
            getWebView().goBack();
        else
            super.onBackPressed();
    }

}
