/*
 * Tests BrowerseActivity and AdBrowerseActivity under Robolectric. Each test starts the activity,
 * then drives its WebView through ShadowWebView and its views through clicks and synthetic touch
 * events. Start-up settings come from CacheConfig's hashed preferences, which setUp clears so each
 * test begins from the defaults. Robolectric gives the WebView no layout frame, so tests that
 * depend on its width or height copy the BackView's size onto it. Work the activity posts to the
 * main looper is run with idle before asserting.
 */
package com.drararia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.drararia.browser.data.ButtonPositionStore;
import com.drararia.browser.utils.CacheConfig;
import com.drararia.browser.view.BackView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowerseActivityTest {
    static final String HOST = "http://www.sitebuilder.example:8089/";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Otherwise stored host URL, bar and progress settings would carry over from an earlier
        // test.
        CacheConfig.clearAll(app);
    }

    /**
     * A null intent carries no URL extra, so the activity loads the stored or default host URL.
     */
    BrowerseActivity start(Intent intent) {
        return Robolectric.buildActivity(BrowerseActivity.class, intent).setup().get();
    }

    static ShadowWebView web(BrowerseActivity a) {
        return shadowOf(a.webView);
    }

    // Robolectric's WebView takes no frame from layout, so it is given the BackView's size, and a
    // history of two pages.
    static BrowerseActivity twoPages(BrowerseActivity a) {
        sized(a);
        web(a).pushEntryToHistory(HOST + "home");
        web(a).pushEntryToHistory(HOST + "second");
        return a;
    }

    static void sized(BrowerseActivity a) {
        // The WebView's left, top, right and bottom are set straight from the BackView's measured
        // size, so checks based on width and height see real values.
        View back = a.findViewById(R.id.back_view);
        a.webView.setLeft(0);
        a.webView.setTop(0);
        a.webView.setRight(back.getWidth());
        a.webView.setBottom(back.getHeight());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event with no meta state at the current uptime; it is recycled
        // after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void opensStoredHostUrlOrUrlExtraWithItsSettings() {
        BrowerseActivity a = start(null);
        // With nothing stored, the default page is home and the refresh button is hidden.
        assertEquals("http://www.sitebuilder.example:8089/home", web(a).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.bt_refresh).getVisibility());

        // These keys are read when the activity starts, so they take effect on the next start
        // call, not on the activity already running.
        CacheConfig.putHashedString(app, "hostUrl", HOST + "stored");
        CacheConfig.putHashedBoolean(app, "showNavicationBar", false);
        CacheConfig.putHashedBoolean(app, "showProgressBar", true);
        CacheConfig.putHashedInt(app, "loadProgressStyle", 2);
        CacheConfig.putHashedBoolean(app, "refresh", true);
        a = start(null);
        assertEquals(HOST + "stored", web(a).getLastLoadedUrl());
        assertEquals(View.GONE, a.navigationBar.getVisibility());
        // Style 2 with the progress bar enabled shows the circle and hides the horizontal bar once
        // a page starts.
        web(a).getWebViewClient().onPageStarted(a.webView, HOST + "stored", null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_circle).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progress_horizontal).getVisibility());
        a.findViewById(R.id.bt_refresh).performClick();
        assertEquals(1, web(a).getReloadInvocations());

        // The URL extra wins over the stored hostUrl, which is still set at this point.
        a = start(new Intent().putExtra(BrowerseActivity.urlExtraKey, HOST + "page"));
        assertEquals(HOST + "page", web(a).getLastLoadedUrl());
    }

    @Test
    public void offlineOrLoadErrorShowsRetryWhichReloads() throws Exception {
        BrowerseActivity a = start(null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the retry layout appears only after idle, so the
        // switch is posted to the main looper.
        web(a).getWebViewClient().onReceivedError(a.webView, -2, "failed", HOST + "home");
        idle();
        assertEquals(View.VISIBLE, a.retryLayout.getVisibility());
        assertEquals(View.GONE, a.webView.getVisibility());

        // Tapping retry reloads and hides the retry layout at once, while the WebView comes back
        // only when the page finishes.
        a.retryLayout.performClick();
        assertEquals(1, web(a).getReloadInvocations());
        assertEquals(View.GONE, a.retryLayout.getVisibility());
        web(a).getWebViewClient().onPageFinished(a.webView, HOST + "home");
        assertEquals(View.VISIBLE, a.webView.getVisibility());

        // the page's own JavaScript object reports the same state
        Object js = web(a).getJavascriptInterface("local_obj");
        // setState is called by reflection because the interface object's class is only known at
        // run time; false shows the retry layout just as a load error does.
        js.getClass().getMethod("setState", boolean.class).invoke(js, false);
        idle();
        assertEquals(View.VISIBLE, a.retryLayout.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at start, the retry layout shows without any load error.
        shadowOf(cm).setActiveNetworkInfo(null);
        a = start(null);
        idle();
        assertEquals(View.VISIBLE, a.retryLayout.getVisibility());
    }

    @Test
    public void backButtonDragSnapsRightWithinMarginsIsSavedAndRestoredTapGoesBack() {
        BrowerseActivity a = twoPages(start(null));
        // After a drag ending at (150, 200), the button's top lands at 200 minus its size and its
        // left snaps to the right edge. For example, a 480-pixel WebView with a 96-pixel button
        // and a 16-pixel margin gives 480 - 96 - 16 = 368.
        int margin = a.getResources().getDimensionPixelOffset(R.dimen.top_margin);
        int size = a.backButton.getHeight();
        touch(a.backButton, MotionEvent.ACTION_DOWN, a.backButton.getX() + 5, a.backButton.getY() + 5);
        touch(a.backButton, MotionEvent.ACTION_MOVE, 150, 200);
        touch(a.backButton, MotionEvent.ACTION_UP, 150, 200);
        idle();
        int snappedX = a.webView.getWidth() - size - margin;
        assertEquals(snappedX, (int) a.backButton.getX());
        assertEquals(200 - size, (int) a.backButton.getY());
        // A drag moves the button without going back.
        assertEquals(0, web(a).getGoBackInvocations());
        assertEquals(snappedX, ButtonPositionStore.getInstance().getButtonPosition().x);

        // A new activity must restore the saved position before anything is touched.
        a = twoPages(start(null));
        assertEquals(snappedX, (int) a.backButton.getX());
        assertEquals(200 - size, (int) a.backButton.getY());
        touch(a.backButton, MotionEvent.ACTION_DOWN, a.backButton.getX() + 5, a.backButton.getY() + 5);
        // Down and up at the same point count as a tap, which goes back one page.
        touch(a.backButton, MotionEvent.ACTION_UP, a.backButton.getX() + 5, a.backButton.getY() + 5);
        idle();
        assertEquals(1, web(a).getGoBackInvocations());

        // Dragging to the WebView's full height clamps the top, so the button stays
        // back_bottom_margin above the bottom.
        int bottom = a.webView.getHeight() - size - a.getResources().getDimensionPixelOffset(R.dimen.back_bottom_margin);
        touch(a.backButton, MotionEvent.ACTION_DOWN, a.backButton.getX() + 5, a.backButton.getY() + 5);
        touch(a.backButton, MotionEvent.ACTION_MOVE, 150, a.webView.getHeight());
        touch(a.backButton, MotionEvent.ACTION_UP, 150, a.webView.getHeight());
        idle();
        assertEquals(bottom, (int) a.backButton.getY());
    }

    @Test
    public void edgeSwipeGoesBackOrForward() {
        BrowerseActivity a = twoPages(start(null));
        BackView back = (BackView) a.findViewById(R.id.back_view);
        int w = back.getWidth();
        // A swipe starting 2 pixels from the left edge goes back; one starting 2 pixels from the
        // right edge goes forward.
        swipe(back, 2, 30, w - 20);
        assertEquals(1, web(a).getGoBackInvocations());
        // Runs one second of delayed main-looper work left by the first swipe, and the WebView
        // frame is set again before the second swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sized(a);
        swipe(back, w - 2, w - 30, 20);
        assertEquals(1, web(a).getGoForwardInvocations());
    }

    static void swipe(View view, float from, float past, float to) {
        // All points share y = 200; the first move is a short step away from the edge, before the
        // long move to the far side.
        touch(view, MotionEvent.ACTION_DOWN, from, 200);
        touch(view, MotionEvent.ACTION_MOVE, past, 200);
        touch(view, MotionEvent.ACTION_MOVE, to, 200);
        touch(view, MotionEvent.ACTION_UP, to, 200);
        idle();
    }

    @Test
    public void clearDataClearsCacheCookiesAndHistory() {
        CacheConfig.putHashedBoolean(app, "cleanCacheEnable ", true);
        BrowerseActivity a = start(null);
        CookieManager.getInstance().setCookie(HOST, "session=1");
        // The menu is opened first, before its clear button is tapped.
        a.findViewById(R.id.bt_menu).performClick();
        assertEquals(View.VISIBLE, a.menuLayout.getVisibility());
        a.findViewById(R.id.bt_clear).performClick();
        assertTrue(web(a).wasClearCacheCalled());
        assertTrue(web(a).wasClearFormDataCalled());
        assertTrue(web(a).wasClearHistoryCalled());
        // Clearing also removes the cookie set for the host, so none is returned.
        assertNull(CookieManager.getInstance().getCookie(HOST));
        // Advances the main looper by one second before tapping the menu layout, which then hides
        // it as INVISIBLE rather than GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        a.menuLayout.performClick();
        assertEquals(View.INVISIBLE, a.menuLayout.getVisibility());
    }

    @Test
    public void downloadAsksThenHandsToDownloadManager() {
        BrowerseActivity a = start(null);
        web(a).getDownloadListener().onDownloadStart(HOST + "files/report.pdf", "agent",
                null, "application/pdf", 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No download is queued until the dialog's positive button is tapped.
        assertEquals(0, downloads().getRequestCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, downloads().getRequestCount());
        assertEquals(HOST + "files/report.pdf", shadowOf(downloads().getRequest(0)).getUri().toString());
    }

    org.robolectric.shadows.ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void storagePermissionListenerDownloadsOrToastsOrOpens() {
        BrowerseActivity a = start(null);
        // PermissionManager asked for storage at start
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        String image = HOST + "img/logo.png";
        // A long click on an image hit makes onLongClick return true and show a dialog.
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(a.onLongClick(a.webView));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Denying the permission before the positive button makes the listener show the
        // no_write_premis toast and queue nothing.
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.no_write_premis), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());

        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // With the permission granted, a fresh listener's positive button queues the image URL
        // with DownloadManager; its negative button instead opens the URL with ACTION_VIEW.
        new StoragePermissionListener(a, image).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(image, shadowOf(downloads().getRequest(0)).getUri().toString());

        new StoragePermissionListener(a, image).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(image, opened.getDataString());
    }

    @Test
    public void backGoesThroughPageHistoryThenLeaves() {
        BrowerseActivity a = twoPages(start(null));
        // The first back goes back in the two-page history; the second finishes the activity.
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // The ad variant loads its URL extra and handles back the same way.
        AdBrowerseActivity ad = Robolectric.buildActivity(AdBrowerseActivity.class,
                new Intent().putExtra(BrowerseActivity.urlExtraKey, HOST + "ad")).setup().get();
        assertEquals(HOST + "ad", shadowOf(ad.webView).getLastLoadedUrl());
        shadowOf(ad.webView).pushEntryToHistory(HOST + "ad");
        shadowOf(ad.webView).pushEntryToHistory(HOST + "ad2");
        ad.onBackPressed();
        assertEquals(1, shadowOf(ad.webView).getGoBackInvocations());
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }
}
