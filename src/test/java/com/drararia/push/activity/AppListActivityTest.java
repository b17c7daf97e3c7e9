/*
 * Tests AppListActivity against the stub server and supplies helpers shared with
 * AppDetailActivityTest: polling the main looper until a condition holds, counting appDetail
 * requests, telling served images from the placeholder, and reading a TextView. Tests open the
 * list with id extras or a saved bundle and wait for rows. They then check row binding,
 * navigation, the no-data and network error screens with retry, and how the row's button label
 * follows download states.
 */
package com.drararia.push.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararia.push.R;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.setup.PushApplication;
import com.drararia.push.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class AppListActivityTest {

    /** Runs the main looper until done holds (answers come from worker threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of at most 300 rounds sleeps 20 ms so worker threads can answer, then advances the
        // main looper by 20 ms so posted and delayed tasks run; the wait gives up after about 6
        // seconds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Asserting after the loop turns a timeout into a test failure instead of letting the test
        // carry on.
        assertTrue(done.getAsBoolean());
    }

    static long detailRequests() throws Exception {
        // Counts every logged request whose path ends in /appDetail; callers compare counts taken
        // before and after an action to see whether a request went out.
        return StubServer.start().received.stream().filter(r -> r.path.endsWith("/appDetail")).count();
    }

    /** The image view shows a picture the server sent, not the default_icon shape placeholder. */
    static boolean servedImage(View image) {
        return !(((ImageView) image).getDrawable() instanceof GradientDrawable);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ActivityController<AppListActivity> open(Bundle saved, String... ids) throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class);
        // Ids go in as a String array extra only when given, so calling with no ids leaves the
        // extra absent.
        if (ids.length > 0) intent.putExtra(BaseActivity.KEY_APP_IDS, ids);
        ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class, intent);
        // setup with a bundle restores the saved state while the activity is created, which is how
        // the saved-ids test rebuilds the list without intent ids.
        return saved == null ? controller.setup() : controller.setup(saved);
    }

    private static RecyclerView rows(AppListActivity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Rows are bound only after the answer reaches the main thread, so the row count is
        // polled.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void intentIdsShowRowsAndRowTapOpensDetail() throws Exception {
        AppListActivity activity = open(null, "1001", "1003").get();
        View row = rows(activity, 2).getChildAt(0);
        assertEquals("Notes", text(row, R.id.tv_title));
        assertTrue(text(row, R.id.tv_size_down_count).endsWith(" | 1520次下载"));
        assertEquals("A small note taking app.", text(row, R.id.tv_summary));
        assertEquals("下载", text(row, R.id.tv_down));
        waitFor(() -> servedImage(row.findViewById(R.id.iv_icon)));

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra(BaseActivity.KEY_APP_IDS));
        activity.findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedIdsReloadWithoutIntentIdsAndNoIdsShowNoData() throws Exception {
        ActivityController<AppListActivity> first = open(null, "1003");
        Bundle saved = new Bundle();
        // The reopened activity gets no intent ids, so the Tiles row can only come from the saved
        // bundle.
        first.saveInstanceState(saved);
        assertEquals("Tiles", text(rows(open(saved).get(), 1).getChildAt(0), R.id.tv_title));

        // With no ids, no appDetail request is sent and the no-data error shows at once.
        long sent = detailRequests();
        AppListActivity empty = open(null).get();
        assertEquals(View.VISIBLE, empty.errorLayout.getVisibility());
        assertEquals("没有数据", text(empty.errorView, R.id.show_error_text));
        assertEquals(sent, detailRequests());
    }

    @Test
    public void failedRequestShowsNetworkErrorWhoseRetryReloadsWhenOnline() throws Exception {
        AppListActivity activity = open(null, "x").get();
        waitFor(() -> activity.errorView != null);
        assertEquals("网络不给力，请稍后刷新", text(activity.errorView, R.id.show_error_text));
        long sent = detailRequests();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, retry neither shows loading nor sends a request, as the count
        // checked at the end shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.errorView.findViewById(R.id.retry_layout).performClick();
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        activity.errorView.findViewById(R.id.retry_layout).performClick();
        // Online, retry hides the error and sends exactly one request, which fails again for x and
        // brings the error back.
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        waitFor(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(sent + 1, detailRequests());
    }

    @Test
    public void rowButtonDownloadsAndRowRepaintsByState() throws Exception {
        AppListActivity activity = open(null, "1002").get();
        View row = rows(activity, 1).getChildAt(0);
        ShadowStatFs.registerStats(StoragePaths.getApkDir(activity), 100, 100, 100);
        row.findViewById(R.id.tv_down).performClick();
        waitFor(() -> "安装".equals(text(row, R.id.tv_down)));

        AppInfo app = activity.appList.get(0);
        // Pairs of state and expected label: 124 update, 123 cancel, 130 open, 126 download, then
        // 123 cancel again, which leaves the row downloading for the tap below.
        String[] labels = {"124", "更新", "123", "取消", "130", "打开", "126", "下载", "123", "取消"};
        for (int i = 0; i < labels.length; i += 2) {
            app.state = Integer.parseInt(labels[i]);
            // 1024 bytes shown as 25% means 1002's size is 4096.
            app.downSize = 1024;
            activity.onStateChanged(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(labels[i + 1], text(row, R.id.tv_down));
            if (app.state == 130) assertEquals(View.GONE, row.findViewById(R.id.ll_progress).getVisibility());
        }
        assertEquals("25%", text(row, R.id.tv_percentage));
        // In state 123 the button cancels, so the label returns to download and the progress row
        // is hidden.
        row.findViewById(R.id.tv_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", text(row, R.id.tv_down));
        assertEquals(View.GONE, row.findViewById(R.id.ll_progress).getVisibility());
    }
}
