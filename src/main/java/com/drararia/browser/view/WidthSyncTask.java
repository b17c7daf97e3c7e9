package com.drararia.browser.view;

import android.webkit.WebView;

/**
 * Stores the width, sets the page body's pixel width to window.innerWidth, then clears resizing.
 */
class WidthSyncTask implements Runnable {
    final BrowserView.BrowserViewCallback pageState;
    final float width;
    final WebView webView;

    WidthSyncTask(BrowserView.BrowserViewCallback pageState, float width, WebView webView) {
        this.pageState = pageState;
        this.width = width;
        this.webView = webView;
    }

    @Override
    public void run() {
        pageState.lastWidth = this.width;
        this.webView.evaluateJavascript("javascript:document.getElementsByTagName('body')[0].style.width=window.innerWidth+'px';", null);
        this.pageState.resizing = false;
    }
}
