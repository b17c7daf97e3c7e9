/*
 * Shows the Baidu authorize page in a full-size WebView dialog with no title, then waits for
 * navigation to the redirect URL. That URL is never loaded. Instead its query and fragment pairs
 * are merged into one Bundle and the dialog closes. One listener method then reports success,
 * refusal or error. A page load failure or the user cancelling the dialog ends it the same way.
 */
package com.dramevel.snslib.baiduapi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Baidu's authorize page; when the page goes on to the redirect URL, the values in its query
 * and fragment are the answer.
 */
public class BaiduDialog extends Dialog {
    private final String url;
    private final String redirectUrl;
    private final BaiduDialogListener listener;

    public BaiduDialog(Context context, String url, String redirectUrl, BaiduDialogListener listener) {
        super(context);
        this.url = url;
        this.redirectUrl = redirectUrl;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthorizeClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Reached when the user cancels the dialog, such as with the back button. The dismiss
        // calls below do not fire this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        webView.loadUrl(url);
    }

    private class AuthorizeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any other URL loads normally in the WebView. Matching is by prefix, so the redirect
            // URL with any query or fragment attached counts.
            if (!url.startsWith(redirectUrl)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            Bundle values = new Bundle();
            // Each part is re-parsed as a query string. Example:
            // redirect#access_token=T&expires_in=3600 yields both keys. A key present in both
            // parts keeps the fragment's value, because the fragment is read last.
            for (String part : new String[]{uri.getEncodedQuery(), uri.getEncodedFragment()}) {
                if (part != null) {
                    Uri pairs = Uri.parse("?" + part);
                    for (String key : pairs.getQueryParameterNames()) {
                        values.putString(key, pairs.getQueryParameter(key));
                    }
                }
            }
            // The dialog closes before any listener call, on all three outcomes.
            dismiss();
            String error = values.getString("error");
            if (error == null) {
                listener.onComplete(values);
            } else if ("access_denied".equals(error)) {
                listener.onCancel();
            } else {
                listener.onError(new BaiduException(error, values.getString("error_description")));
            }
            // Returning true stops the WebView from loading the redirect URL itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The WebView's error code and description are wrapped in a BaiduDialogError and
            // passed to onIoError.
            dismiss();
            listener.onIoError(new BaiduDialogError(description, errorCode));
        }
    }

    public interface BaiduDialogListener {
        void onComplete(Bundle values);

        void onError(BaiduException e);

        void onIoError(BaiduDialogError e);

        void onCancel();
    }
}
