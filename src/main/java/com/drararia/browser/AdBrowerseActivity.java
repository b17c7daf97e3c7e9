/*
 * Builds its WebView in code, without a layout, turns JavaScript on and loads the ad URL once in
 * onCreate.
 */
package com.drararia.browser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the splash ad's page (the URL the splash passes under BrowerseActivity.urlExtraKey).
 * Back goes through the page history first, then leaves.
 */
public class AdBrowerseActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A bare WebViewClient makes link taps load in this WebView, so the back handling below
        // can walk the page history.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(BrowerseActivity.urlExtraKey));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
