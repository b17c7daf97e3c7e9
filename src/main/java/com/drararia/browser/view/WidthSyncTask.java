/*
 * Runnable that carries a scale and a WebView captured when it was built. When it runs, it hands
 * the scale to the shared callback state, then asks the page to fix its body width.
 */
package com.drararia.browser.view;

import android.webkit.WebView;

/**
 * Stores the scale, sets the page body's pixel width to window.innerWidth, then clears resizing.
 */
class WidthSyncTask implements Runnable {
    final BrowserView.BrowserViewCallback pageState;
    final float scale;
    final WebView webView;

    WidthSyncTask(BrowserView.BrowserViewCallback pageState, float scale, WebView webView) {
        this.pageState = pageState;
        this.scale = scale;
        this.webView = webView;
    }

    @Override
    public void run() {
        pageState.lastScale = this.scale;
        // evaluateJavascript runs the script asynchronously, and with a null callback its result
        // is dropped. So resizing is cleared once the script is queued, not when it finishes.
        this.webView.evaluateJavascript("javascript:document.getElementsByTagName('body')[0].style.width=window.innerWidth+'px';", null);
        this.pageState.resizing = false;
    }
}
