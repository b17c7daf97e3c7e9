/*
 * Handles downloads started inside ActWebview's page. It reports a pushDownload analytics event
 * with the pushId, an empty packageName and the download URL as appName. The URL then goes to an
 * ACTION_VIEW intent, so the system picks an app to open it instead of the WebView downloading it.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.drararia.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

class WebDownloadListener implements DownloadListener {
    final ActWebview webview;

    WebDownloadListener(ActWebview webview) {
        this.webview = webview;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        Map<String, Object> pushMap = new HashMap<String, Object>();
        pushMap.put("pushId", webview.pushId);
        pushMap.put("packageName", "");
        pushMap.put("appName", url);

        Analytics.reportEvent(webview, "pushDownload", pushMap);

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no app handles the URL, and nothing
        // here catches it.
        webview.startActivity(intent);
    }
}
