/*
 * Handles a dialog button by cancelling the pending SSL error, so the WebView does not go on
 * loading the page whose certificate failed.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelClickListener implements DialogInterface.OnClickListener {

    final BrowserView.BrowserViewCallback outer;
    final SslErrorHandler handler;

    SslCancelClickListener(BrowserView.BrowserViewCallback outer, SslErrorHandler handler){
        this.outer = outer;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
