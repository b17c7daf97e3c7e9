/*
 * onCreate builds the layout and creates a BrowserView, which hands itself and the WebView back
 * through attachView and attachWebView. It then wires the buttons, applies the cached display
 * settings and loads the start page. From then on BrowserView drives the screen through the
 * BrowserCallback methods: load progress, file choosers, full-screen video and new windows. A
 * false from onStateChanged, or starting offline, posts ResetViewRunnable. A file request from the
 * page waits in filePathCallback or uploadFile until onActivityResult answers it.
 */
package com.drararia.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.drararia.analytics.ReportTools.MetaDataReader;
import com.drararia.browser.callback.BrowserCallback;
import com.drararia.browser.data.ButtonPositionStore;
import com.drararia.browser.receiver.NetworkReceiver;
import com.drararia.browser.utils.CacheConfig;
import com.drararia.browser.utils.PermissionManager;
import com.drararia.browser.utils.ShareLauncher;
import com.drararia.browser.utils.ShareStyle;
import com.drararia.browser.view.BrowserView;

/**
 * The browser screen: opens the URL it is given (urlExtraKey) or the stored hostUrl in the
 * BrowserView's WebView, with the floating back button, the retry layout and the menu.
 */
public class BrowerseActivity extends AppCompatActivity implements BrowserCallback,
        BrowserView.BrowserListener, View.OnClickListener, View.OnLongClickListener,
        DialogInterface.OnClickListener {

    /**
     * Intent extra that holds the start URL; AdBrowerseActivity reads the same key.
     */
    public static final String urlExtraKey = "url";
    /**
     * Request code used by pickFile; onActivityResult matches it to send the chosen file back to
     * the page.
     */
    static final int FILE_CHOOSER_REQUEST = 1;

    BrowserView browserView;
    /**
     * Set by attachWebView while the BrowserView constructor runs, so it is null until that call
     * in onCreate.
     */
    WebView webView;
    Button backButton;
    View retryLayout;
    View navigationBar;
    View menuLayout;
    ProgressBar progressBar;
    FrameLayout customViewContainer;
    /**
     * Non-null only while the page shows full-screen content; onBackPressed checks it first.
     */
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The chooser callback of newer WebViews; uploadFile below is the one of older WebViews. Each
     * is kept only until onActivityResult answers it.
     */
    ValueCallback<Uri[]> filePathCallback;
    ValueCallback<Uri> uploadFile;
    boolean showProgressBar;
    int webViewWidth;
    int webViewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browerse);
        backButton = findViewById(R.id.back_button);
        retryLayout = findViewById(R.id.browser_retry_layout);
        navigationBar = findViewById(R.id.navigation_bar);
        menuLayout = findViewById(R.id.menu_layout);
        customViewContainer = findViewById(R.id.custom_view_container);
        // The BrowserView constructor calls attachView and attachWebView, so webView is set here.
        // The listener calls below depend on it and would hit a null webView if this line moved
        // after them.
        new BrowserView(findViewById(R.id.webview), this, this);

        retryLayout.setOnClickListener(new ReloadClickListener(this));
        menuLayout.setOnClickListener(new HideViewOnClickListener(this));
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(new DragTouchListener(this));
        webView.setOnLongClickListener(this);
        findViewById(R.id.bt_refresh).setOnClickListener(this);
        findViewById(R.id.bt_menu).setOnClickListener(this);
        findViewById(R.id.bt_share).setOnClickListener(this);
        findViewById(R.id.bt_clear).setOnClickListener(new ClearHistoryListener(this));

        // Sets showProgressBar and progressBar, which setProgressVisible uses once pages start
        // loading.
        applySettings();
        restoreBackButton();
        PermissionManager.getInstance().collectDeniedPermissions(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

        String url = getIntent().getStringExtra(urlExtraKey);
        // A missing or empty extra falls back to the cached hostUrl. When that was never stored,
        // MetaDataReader's "hostUrl" value is used instead.
        if (TextUtils.isEmpty(url)) {
            url = CacheConfig.getHashedString(this, "hostUrl", MetaDataReader.getMetaData(this, "hostUrl"));
        }
        loadUrl(url);
        // With no connection at start the page cannot load, so the reset is posted to the web view
        // and runs after onCreate returns.
        if (!NetworkReceiver.isNetworkConnected(this)) {
            webView.post(new ResetViewRunnable(this));
        }
    }

    private void applySettings() {
        // Defaults when nothing is cached: navigation bar shown, progress bar off, progress style
        // 1, and the refresh and clear buttons hidden.
        boolean showNavicationBar = CacheConfig.getHashedBoolean(this, "showNavicationBar", true);
        showProgressBar = CacheConfig.getHashedBoolean(this, "showProgressBar", false);
        int loadProgressStyle = CacheConfig.getHashedInt(this, "loadProgressStyle", 1);
        boolean refresh = CacheConfig.getHashedBoolean(this, "refresh", false);
        findViewById(R.id.bt_clear).setVisibility(
                CacheConfig.getHashedBoolean(this, "cleanCacheEnable ", false) ? View.VISIBLE : View.GONE);
        navigationBar.setVisibility(showNavicationBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.bt_refresh).setVisibility(refresh ? View.VISIBLE : View.GONE);
        // style 1 is the bar under the navigation bar, any other the spinner in the middle
        progressBar = findViewById(loadProgressStyle == 1 ? R.id.progress_horizontal : R.id.progress_circle);
    }

    // The button sits at the parent's origin, so its x and y are its place; before the first drop
    // it stands at the right edge, halfway down.
    private void restoreBackButton() {
        Point point = ButtonPositionStore.getInstance().getButtonPosition();
        if (point == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int size = getResources().getDimensionPixelSize(R.dimen.back_button_size);
            // Example: a 1080×1920 screen, a 144 px button and a 32 px margin give x = 1080 − 144
            // − 32 = 904 and y = 960.
            point = new Point(metrics.widthPixels - size - getResources().getDimensionPixelOffset(R.dimen.top_margin),
                    metrics.heightPixels / 2);
        }
        moveBackButton(point);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands PermissionManager the permissions the system has just answered for.
        PermissionManager.getInstance().clearRequested(permissions);
    }

    // A long press on an image offers to save it or to open it.
    @Override
    public boolean onLongClick(View v) {
        // The hit test describes the element last touched. Only a plain image or an image inside a
        // link goes on; anything else returns false, so the long press keeps its normal handling.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        // The same listener serves both dialog buttons and receives the image URL from getExtra.
        StoragePermissionListener listener = new StoragePermissionListener(this, result.getExtra());
        new AlertDialog.Builder(this)
                .setTitle(result.getExtra())
                .setPositiveButton(R.string.browser_save_image, listener)
                .setNegativeButton(R.string.browser_open, listener)
                .show();
        // True consumes the long press, so the WebView shows no menu of its own.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            // The floating button only steps back through page history; on the first page it does
            // nothing and never closes the screen.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.bt_refresh) {
            refresh();
        } else if (id == R.id.bt_menu) {
            showMenu();
        } else if (id == R.id.bt_share) {
            menuLayout.setVisibility(View.GONE);
            // WeChat's two styles only while the settings allow WeChat sharing
            String[] styles = getResources().getStringArray(R.array.browser_share_styles);
            // The first count entries of the array are kept, so the array must list the QQ styles
            // first, in ShareStyle order. With four entries and WeChat off, only rows 0 and 1
            // remain.
            int count = CacheConfig.getHashedBoolean(this, "wxSharedEnable", true) ? styles.length : 2;
            String[] shown = new String[count];
            System.arraycopy(styles, 0, shown, 0, count);
            new AlertDialog.Builder(this).setItems(shown, this).show();
        }
    }

    // A share style was chosen: the page goes to ShareToTencent.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes ShareStyle.values() directly: row 0 is QQ, row 1 QQ_ZONE, row 2 WEIXIN,
        // row 3 WEIXIN_FRIENDS. The description passed is empty.
        ShareLauncher.startShare(this, ShareStyle.values()[which], webView.getTitle(),
                getString(R.string.app_name), webView.getUrl(), "");
    }

    // The page history first, then the screen closes.
    @Override
    public void onBackPressed() {
        // Full-screen content is closed first, so one back press leaves a video before the page
        // history is touched.
        if (customView != null) {
            hideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStateChanged(boolean state) {
        // Only false acts; a true state leaves the screen as it is.
        if (!state) {
            webView.post(new ResetViewRunnable(this));
        }
    }

    void moveBackButton(Point point) {
        backButton.setX(point.x);
        backButton.setY(point.y);
    }

    void openUrl(String url) {
        // ACTION_VIEW with the parsed URL lets the system choose an app to open it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are handled by super alone.
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        // A cancelled pick, or one with no data, gives null. Each pending callback still receives
        // that null, so the page's file input is released.
        Uri result = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            // Cleared after answering, so a later result cannot reach a callback a second time.
            filePathCallback = null;
        }
        if (uploadFile != null) {
            uploadFile.onReceiveValue(result);
            uploadFile = null;
        }
    }

    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any openable file type is offered, under the browser_choose_file title.
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.browser_choose_file)), FILE_CHOOSER_REQUEST);
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.browser_root);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void refresh() {
        webView.reload();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void attachView(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void loadDataUrl(String data, String mimeType, boolean base64) {
        // Passes the encoding "base64" when the data is base64 encoded, and null otherwise.
        webView.loadData(data, mimeType, base64 ? "base64" : null);
    }

    @Override
    public void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNightMode(boolean enabled) {
        // Night mode only lowers the web view to 60% opacity; the page's own colours are left
        // alone.
        webView.setAlpha(enabled ? 0.6f : 1f);
    }

    @Override
    public void setFullscreen(boolean enabled) {
        if (enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void attachWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void hideCustomView() {
        // The guard makes a second call, from the page or from back, do nothing.
        if (customView == null) {
            return;
        }
        customViewContainer.removeView(customView);
        customViewContainer.setVisibility(View.GONE);
        customView = null;
        // The page is told only after the view has been removed and cleared, then the window
        // leaves full screen.
        customViewCallback.onCustomViewHidden();
        setFullscreen(false);
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        webView.setVerticalScrollBarEnabled(enabled);
        webView.setHorizontalScrollBarEnabled(enabled);
    }

    // A finished load also shows the web view again unless the retry layout stands in for it.
    @Override
    public void setProgressVisible(boolean visible) {
        // The bar is shown or hidden only when the settings enable it; otherwise it keeps its
        // layout visibility.
        if (showProgressBar) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible && retryLayout.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openNewWindow(Message resultMsg) {
        // The target comes from the last hit test, which is the link the user touched; when there
        // is none, nothing loads.
        String url = webView.getHitTestResult().getExtra();
        if (url != null) {
            loadUrl(url);
        }
    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Kept until onActivityResult hands back the chosen file.
        this.filePathCallback = filePathCallback;
        pickFile();
    }

    @Override
    public void clearCache() {
        webView.clearCache(true);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A 1×1 ARGB bitmap starts fully transparent, so nothing is drawn as a poster before a
        // video plays.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        this.uploadFile = uploadFile;
        pickFile();
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        // The full-screen view fills the container, and the window's fullscreen flag hides the
        // status bar until hideCustomView.
        customViewContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customViewContainer.setVisibility(View.VISIBLE);
        setFullscreen(true);
    }
}
