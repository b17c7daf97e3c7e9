/*
 * Shows a pushed web page in a WebView built in code under a horizontal progress bar, and answers
 * the page's file chooser. onCreate reads the push id and the URL from the starting intent, wires
 * the clients and starts loading. The chooser callbacks wait in package-private fields until
 * onActivityResult hands over the picked Uri and clears them.
 */
package com.drararia.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 推送的网页：打开推送给出的地址并显示加载进度。网页的文件选择由 ActWebChromeClient 转成图片选择
 * （请求码 4，结果在 onActivityResult 交回网页），网页里的下载交给 WebDownloadListener。
 */
public class ActWebview extends Activity {

    /** 网页地址；推送编号与其它页面一样放在 BaseActivity.KEY_PUSH_ID */
    public static final String KEY_URL = "url";

    /**
     * onCreate sets its maximum to 100, so progress is given as a percentage.
     */
    ProgressBar progressBar;
    /**
     * Only one of the two chooser callbacks is expected to be pending. Each gets one answer in
     * onActivityResult and is then nulled, so a later result cannot reach a chooser that has
     * already ended.
     */
    ValueCallback<Uri[]> filePathCallbacks;
    ValueCallback<Uri> filePathCallback;
    int pushId;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A determinate bar needs the horizontal style; the default style is an indeterminate
        // spinner.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        pushId = getIntent().getIntExtra(BaseActivity.KEY_PUSH_ID, 0);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would be handed to another app instead of loading
        // in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ActWebChromeClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            // A cancelled pick answers null, so the page's chooser ends either way.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (filePathCallbacks != null) {
                // The multi-file callback takes an array, so a single pick becomes a one-element
                // array and a cancel stays null.
                filePathCallbacks.onReceiveValue(result == null ? null : new Uri[]{result});
                filePathCallbacks = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }
}
