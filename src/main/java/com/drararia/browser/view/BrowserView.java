/*
 * Wraps one WebView. The constructor turns on JavaScript, DOM storage, the wide viewport and pinch
 * zoom without on-screen controls. It installs its own WebViewClient and WebChromeClient, exposes
 * InJavaScriptLocalObj to the page, sends downloads to DownloadHandler, and last hands itself and
 * the WebView to the callback. From then on page events flow outward. Load start and finish toggle
 * the progress display, and a failed load tells browserListener false. File choosers, full-screen
 * video, new windows and progress go to BrowserCallback methods. mainHandler carries calls from
 * the JavaScript bridge thread onto the main thread.
 */
package com.drararia.browser.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drararia.browser.R;
import com.drararia.browser.callback.BrowserCallback;
import com.drararia.browser.download.DownloadHandler;

/**
 * Sets up the page's WebView and reports what happens in it to the BrowserCallback; the page's
 * JavaScript object reports its state to browserListener.
 */
public class BrowserView {

    /** Told of the state the page reports, false also when a page fails to load. */
    public interface BrowserListener {
        void onStateChanged(boolean state);
    }

    private final WebView webView;
    final BrowserCallback callback;
    final BrowserListener browserListener;
    /**
     * Bound to the main looper, so posts from the bridge thread run on the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BrowserView(WebView webView, BrowserCallback callback, BrowserListener browserListener) {
        this.webView = webView;
        this.callback = callback;
        this.browserListener = browserListener;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // With multiple windows on, target=_blank links and window.open reach onCreateWindow
        // instead of loading in place.
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new BrowserViewCallback());
        webView.setWebChromeClient(new ChromeCallback());
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        // The cast requires the WebView's context to be an Activity; any other context throws
        // ClassCastException here.
        webView.setDownloadListener(new DownloadHandler((android.app.Activity) webView.getContext()));
        // These run last, so the callback only ever receives a fully set-up WebView;
        // BrowerseActivity needs webView set as soon as this constructor returns.
        callback.attachView(this);
        callback.attachWebView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    /** Clears the cache, cookies, form data and history of the web view. */
    public void clearData() {
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        // Passing null skips any report of how many cookies were removed.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** The object the page reaches as window.local_obj. */
    public class InJavaScriptLocalObj {
        final BrowserView browserView = BrowserView.this;

        // Called on the JavaScript thread; the listener hears it on the main thread.
        @JavascriptInterface
        public void setState(boolean state) {
            mainHandler.post(new DeferredStateRunnable(this, state));
        }
    }

    public class BrowserViewCallback extends WebViewClient {
        /**
         * lastScale starts at 0, so the first scale change always passes the check in
         * onScaleChanged.
         */
        float lastScale = 0;
        boolean resizing = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Start shows the progress display and finish hides it; BrowerseActivity also shows
            // the web view again when a load finishes.
            callback.setProgressVisible(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            callback.setProgressVisible(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The WebView calls this older signature only for failures of the main page, so a
            // broken image does not report false.
            browserListener.onStateChanged(false);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The dialog cannot be dismissed, so the only way out is the cancel button, whose
            // listener receives the handler.
            new AlertDialog.Builder(view.getContext())
                    .setMessage(R.string.browser_ssl_error)
                    .setNegativeButton(R.string.action_cancel, new SslCancelClickListener(this, handler))
                    .setCancelable(false)
                    .show();
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // OK sends resend and cancel sends dontResend; the WebView waits until one of the two
            // messages is sent.
            new AlertDialog.Builder(view.getContext())
                    .setMessage(R.string.browser_resubmit)
                    .setPositiveButton(R.string.browser_ok, new MessageSendClickListener(this, resend))
                    .setNegativeButton(R.string.action_cancel, new MessageSendClickListener(this, dontResend))
                    .setCancelable(false)
                    .show();
        }

        // After a zoom the page body is fitted to the window width once the scale settles.
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (!resizing && newScale != lastScale) {
                resizing = true;
                // The 100 ms delay lets a pinch settle first; resizing stops further tasks from
                // being queued while one is pending.
                view.postDelayed(new WidthSyncTask(this, newScale, view), 100);
            }
        }
    }

    class ChromeCallback extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Activity's own setProgress: the window's progress feature
            callback.setProgress(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            callback.showFileChooser(filePathCallback);
            // True promises the WebView an answer, which BrowerseActivity gives in
            // onActivityResult, even when the answer is null.
            return true;
        }

        // Called by the web views before Android 5.
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            callback.openFileChooser(uploadFile);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            callback.showCustomView(view, customViewCallback);
        }

        @Override
        public void onHideCustomView() {
            callback.hideCustomView();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return callback.getDefaultVideoPoster();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The link opens in this web view; the message is not used.
            callback.openNewWindow(resultMsg);
            // False tells the WebView no new window was created, so resultMsg is never sent.
            return false;
        }
    }
}
