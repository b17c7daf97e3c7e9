/*
 * Chrome client for the ActWebview activity's WebView. It mirrors page load progress onto the
 * activity's progress bar. Every web file-picker request becomes an ACTION_GET_CONTENT intent for
 * images, started with request code 4. The page's callback is stored on the activity, in
 * filePathCallbacks for the Uri[] path or filePathCallback for the single-Uri openFileChooser
 * overloads. JavaScript alerts keep the default behaviour.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ActWebChromeClient extends WebChromeClient {
    final ActWebview webview;

    ActWebChromeClient(ActWebview webview) {
        super();
        this.webview = webview;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // At 100 the bar is hidden. Any other value shows it and sets that value, so 40 makes it
        // visible at 40.
        if (progress == 100) {
            if (webview.progressBar != null) {
                webview.progressBar.setVisibility(View.GONE);
            }
        } else {
            webview.progressBar.setVisibility(View.VISIBLE);
            webview.progressBar.setProgress(progress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // An earlier callback still held is answered with null first, so the page's previous
        // request is resolved instead of being left waiting when the new one replaces it.
        if (webview.filePathCallbacks != null) {
            webview.filePathCallbacks.onReceiveValue(null);
        }
        webview.filePathCallbacks = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        // The MIME type is fixed to images whatever fileChooserParams ask for.
        intent.setType("image/*");
        webview.startActivityForResult(intent, 4);
        // Returning true tells the WebView that this client handles the chooser and takes over
        // invoking filePathCallback.
        return true;
    }

    /**
     * These openFileChooser overloads are not overrides. Each stores a single-Uri callback and
     * launches the same image picker with request code 4, ignoring acceptType and capture.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        webview.filePathCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        webview.startActivityForResult(intent, 4);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        webview.filePathCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        webview.startActivityForResult(intent, 4);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        webview.filePathCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        webview.startActivityForResult(intent, 4);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
