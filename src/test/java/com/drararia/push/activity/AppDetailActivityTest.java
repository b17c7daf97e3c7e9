/*
 * Exercises AppDetailActivity against the stub server and reuses the wait and view helpers from
 * AppListActivityTest. Each test opens the activity with an app id extra and waits for the
 * worker-thread answers to reach the views. It then checks the header, screenshots,
 * recommendations, the collapsible description, the parallax backdrop, the error screens and the
 * download button. The server has to be running before setup, because creating the activity sends
 * the detail request.
 */
package com.drararia.push.activity;

import static com.drararia.push.activity.AppListActivityTest.detailRequests;
import static com.drararia.push.activity.AppListActivityTest.servedImage;
import static com.drararia.push.activity.AppListActivityTest.text;
import static com.drararia.push.activity.AppListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drararia.push.R;
import com.drararia.push.setup.PushApplication;
import com.drararia.push.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class AppDetailActivityTest {

    private static AppDetailActivity open(Intent intent) throws Exception {
        StubServer.start();
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    private static AppDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        // A null id leaves the extra out entirely, which is how the missing-id error is produced.
        return open(id == null ? intent : intent.putExtra(BaseActivity.KEY_APP_IDS, id));
    }

    @Test
    public void requestedAppShowsHeaderScreenshotsAndRecommendations() throws Exception {
        AppDetailActivity activity = open("1001");
        ViewGroup recommends = activity.findViewById(R.id.ll_recommend);
        // Once the single recommendation row exists, the detail answer has arrived and been bound.
        waitFor(() -> recommends.getChildCount() == 1);
        View root = activity.getWindow().getDecorView();
        assertEquals("Notes", text(root, R.id.tv_title));
        // A score of 4.5 shows as 4 stars and 3.7 further down shows as 3, so the rating is
        // rounded down to whole stars.
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rb_xing)).getRating(), 0f); // score 4.5
        assertTrue(text(root, R.id.tv_size_down_count).endsWith(" | 1520次下载"));
        assertEquals("A small note taking app.", text(root, R.id.details));
        assertEquals(View.GONE, activity.findViewById(R.id.drararia_tv_more).getVisibility());
        assertEquals("Weather", text(recommends, R.id.tv_name));

        ViewGroup shots = (ViewGroup) ((ViewGroup) activity.findViewById(
                R.id.introduction_screen_shot_horizontalScrollView)).getChildAt(0);
        assertEquals(2, shots.getChildCount());
        // Images load asynchronously, so the test waits until the icon, the backdrop and the
        // second screenshot no longer hold the placeholder shape before tapping.
        waitFor(() -> servedImage(root.findViewById(R.id.iv_appicon)) && servedImage(root.findViewById(R.id.backdrop))
                && servedImage(shots.getChildAt(1)));
        shots.getChildAt(1).performClick();
        Gallery gallery = (Gallery) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping the second screenshot opens a gallery popup selected at index 1, the shot that
        // was tapped.
        assertEquals(1, gallery.getSelectedItemPosition());
        assertTrue(gallery.getAdapter().getView(0, null, gallery) instanceof ImageView);

        View details = activity.findViewById(R.id.ll_detail);
        details.performClick();
        // The first tap expands the description to 50 lines; the second collapses it again and
        // brings back the more label.
        assertEquals(50, ((TextView) activity.findViewById(R.id.details)).getMaxLines());
        details.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drararia_tv_more).getVisibility());

        View backdrop = activity.findViewById(R.id.backdrop_layout);
        NestedScrollView scroll = activity.findViewById(R.id.scroll_view);
        scroll.scrollTo(0, 40);
        // Scrolling by 40 moves the backdrop up by 20, half the scroll distance, which gives the
        // parallax.
        assertEquals(-20, backdrop.getTop());

        // The tapped recommendation opens from the cache, with no request of its own.
        recommends.findViewById(R.id.iv_icon).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("1002", next.getStringExtra(BaseActivity.KEY_APP_IDS));
        long sent = detailRequests();
        View weather = open(next).getWindow().getDecorView();
        assertEquals("Weather", text(weather, R.id.tv_title));
        assertEquals(3f, ((RatingBar) weather.findViewById(R.id.rb_xing)).getRating(), 0f); // score 3.7
        assertEquals(sent, detailRequests());
    }

    @Test
    public void missingIdUnknownIdAndFailedRequestShowTheirErrors() throws Exception {
        AppDetailActivity empty = open((String) null);
        assertEquals("数据异常", text(empty.errorView, R.id.show_error_text));
        ViewGroup base = (ViewGroup) empty.errorLayout.getParent(); // drawn over the loading view left on
        // Child order decides drawing order, so the higher index in the shared parent puts the
        // error view on top.
        assertTrue(base.indexOfChild(empty.errorLayout) > base.indexOfChild(empty.loadingView));
        // The id x makes the request fail outright, so the network error text shows instead of the
        // no-data text.
        AppDetailActivity failed = open("x");
        waitFor(() -> failed.errorView != null);
        assertEquals("网络不给力，请稍后刷新", text(failed.errorView, R.id.show_error_text));
        AppDetailActivity unknown = open("9999"); // the server answers no app for it
        waitFor(() -> unknown.errorView != null);
        assertEquals("没有数据", text(unknown.errorView, R.id.show_error_text));
    }

    @Test
    public void detailLayoutIsPlacedFromItsOwnTop() throws Exception {
        View scroll = open((String) null).findViewById(R.id.scroll_view);
        ViewGroup paralax = (ViewGroup) scroll.getParent();
        paralax.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Placing the layout at top 50 checks that its children are laid out from the layout's own
        // origin: the scroll view spans 0 to 500 and the backdrop starts at 0, not 50.
        paralax.layout(0, 50, 300, 550); // 50 below its parent's top
        assertEquals(0, scroll.getTop());
        assertEquals(500, scroll.getBottom());
        assertEquals(0, paralax.findViewById(R.id.backdrop_layout).getTop());
    }

    @Test
    public void downloadShowsProgressAndStateLabelsAndCancelResets() throws Exception {
        AppDetailActivity activity = open("1003");
        waitFor(() -> activity.appInfo != null);
        View root = activity.getWindow().getDecorView();
        // Registers 100 free blocks for the apk directory so the free-space check lets the
        // download start.
        ShadowStatFs.registerStats(StoragePaths.getApkDir(activity), 100, 100, 100);
        activity.findViewById(R.id.bt_down).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_progress).getVisibility());
        // Waiting for the install label shows that the whole download ran and finished.
        waitFor(() -> "安装".equals(text(root, R.id.bt_down)));

        // Forces state 123 with 512 bytes done and replays the change; 512 shown as 50% means
        // 1003's size is 1024, and state 123 also shows the cancel button.
        activity.appInfo.state = 123;
        activity.appInfo.downSize = 512;
        activity.onStateChanged(activity.appInfo);
        // Idling the main looper applies any posted view update before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", text(root, R.id.tv_percentage));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drararia_bt_cancel_down).getVisibility());
        activity.findViewById(R.id.drararia_bt_cancel_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling hides the progress row as INVISIBLE, so it keeps its space, and resets the
        // button label to download.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_progress).getVisibility());
        assertEquals("下载", text(root, R.id.bt_down));
    }
}
