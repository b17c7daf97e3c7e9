package com.drararia.browser.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drararia.browser.view.BrowserView;

/**
 * Main callback interface for browser operations.
 * This interface defines the contract for browser interaction and control.
 */
public interface BrowserCallback {
    
    /**
     * Gets the content view of the browser.
     * @return The content view
     */
    View getContentView();
    
    /**
     * Loads a URL in the browser.
     * @param url The URL to load
     */
    void loadUrl(String url);
    
    /**
     * Refreshes the current page.
     */
    void refresh();
    
    /**
     * Checks if the browser can go back in history.
     * @return true if can go back, false otherwise
     */
    boolean canGoBack();
    
    /**
     * Navigates forward in browser history.
     */
    void goForward();
    
    /**
     * Attaches a browser view.
     * @param browserView The browser view
     */
    void attachView(BrowserView browserView);
    
    /**
     * Loads data URL.
     * @param data The data
     * @param mimeType The MIME type
     * @param base64 Whether the data is base64 encoded
     */
    void loadDataUrl(String data, String mimeType, boolean base64);
    
    /**
     * Shows menu.
     */
    void showMenu();
    
    /**
     * Sets night mode.
     * @param enabled Whether night mode is enabled
     */
    void setNightMode(boolean enabled);
    
    /**
     * Sets fullscreen mode.
     * @param enabled Whether fullscreen is enabled
     */
    void setFullscreen(boolean enabled);
    
    /**
     * Attaches a Web View.
     * @param webView The Web View
     */
    void attachWebView(WebView webView);
    
    /**
     * Stops loading.
     */
    void stopLoading();
    
    /**
     * Hides custom view.
     */
    void hideCustomView();
    
    /**
     * Sets scroll enabled state.
     * @param enabled Whether scrolling is enabled
     */
    void setScrollEnabled(boolean enabled);
    
    /**
     * Sets progress visibility.
     * @param visible Whether progress is visible
     */
    void setProgressVisible(boolean visible);
    
    /**
     * Opens new window.
     * @param resultMsg The result message
     */
    void openNewWindow(Message resultMsg);
    
    /**
     * Shows file chooser.
     * @param filePathCallback The file path callback
     */
    void showFileChooser(ValueCallback<Uri[]> filePathCallback);
    
    /**
     * Clears cache.
     */
    void clearCache();
    
    /**
     * Sets progress.
     * @param progress The progress value
     */
    void setProgress(int progress);
    
    /**
     * Gets default video poster.
     * @return The default video poster bitmap
     */
    Bitmap getDefaultVideoPoster();
    
    /**
     * Opens file chooser.
     * @param uploadFile The upload file callback
     */
    void openFileChooser(ValueCallback<Uri> uploadFile);
    
    /**
     * Shows custom view.
     * @param view The custom view
     * @param callback The custom view callback
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);
}
