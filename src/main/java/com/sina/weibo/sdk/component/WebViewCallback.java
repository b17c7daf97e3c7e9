/*
 * Hooks whose parameter lists match the like-named WebViewClient methods, letting an implementer
 * receive URL override, SSL error, load error and page start and finish events.
 */
package com.sina.weibo.sdk.component;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

interface WebViewCallback {
    boolean shouldOverrideUrlLoadingCallBack(WebView view, String url);

    void onReceivedSslErrorCallBack(WebView view, SslErrorHandler handler, SslError error);

    void onReceivedErrorCallBack(WebView view, int errorCode, String description, String failingUrl);

    void onPageStartedCallBack(WebView view, String url, Bitmap favicon);

    void onPageFinishedCallBack(WebView view, String url);
}
