/*
 * Drives ActWebview, started with a page URL and push id 7, through Robolectric's WebView shadow.
 * It covers three things: the page load and progress bar, the file chooser round trip, and the
 * download listener. The activity and its WebView are built in field initialisers, so each test
 * method gets a freshly created, resumed activity. Callbacks are called directly on the chrome
 * client and download listener that the activity registered on the shadow, not through real page
 * events.
 */
package com.drararia.push.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.db.ReportDb;
import com.drararia.push.setup.PushApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class ActWebviewTest {

    private static final String PAGE = "http://push.example:8089/page";

    private final ActWebview activity = Robolectric.buildActivity(ActWebview.class,
            new Intent(RuntimeEnvironment.getApplication(), ActWebview.class)
                    .putExtra(ActWebview.KEY_URL, PAGE).putExtra(BaseActivity.KEY_PUSH_ID, 7)).setup().get();
    /**
     * The WebView is found by position, as the second child of the progress bar's parent, so
     * changing that layout order breaks this lookup.
     */
    private final WebView webView = (WebView) ((android.view.ViewGroup) activity.progressBar.getParent()).getChildAt(1);
    private final ShadowWebView page = shadowOf(webView);

    @Test
    public void loadsPushedUrlWithProgressBar() {
        assertEquals(PAGE, page.getLastLoadedUrl());
        page.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        // At 40 the bar is visible and shows exactly that value; at 100 it is hidden.
        page.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void fileChooserPicksAnImageUnderRequest4AndHandsItBack() {
        List<Uri[]> answers = new ArrayList<>();
        // The callback collects each Uri array handed back into answers; returning true means the
        // activity takes over the page's file request.
        assertTrue(page.getWebChromeClient().onShowFileChooser(webView, answers::add, null));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        // Returning the result under the recorded pick intent reaches the activity's result
        // handling, which has to pass the single picked Uri to the stored callback.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
    }

    @Test
    public void downloadReportsPushDownloadThenOpensTheUrl() {
        String apk = "http://push.example:8089/files/com.example.notes.apk";
        page.getDownloadListener().onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 2048);
        boolean reported = false;
        // Scans unsent events (state 0) for a pushDownload whose appName holds the download URL
        // and whose pushId is the 7 given as an extra.
        for (ReportEvent e : ReportDb.getInstance(activity).findEventByState(0, ReportEvent.class)) {
            reported |= "pushDownload".equals(e.eventId) && apk.equals(String.valueOf(e.eventParams.get("appName")))
                    && "7".equals(String.valueOf(e.eventParams.get("pushId")));
        }
        assertTrue(reported);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());
    }
}
