/*
 * Tests AppInfoManager's network lookup, its list of stored downloads and its push-state marking,
 * using a plain Application and fresh singletons for every test. The callback records each result
 * and notes whether it arrived off the main thread, so asynchronous answers are checked for both
 * content and thread. Stored rows are written through AppInfoDb, and installed packages through
 * the package manager shadow, before the manager reads them.
 */
package com.drararia.push.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.drararia.analytics.db.AppInfoDb;
import com.drararia.push.PushTestSupport;
import com.drararia.push.bean.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInfoManagerTest {
    private Application context;
    private final List<Object> results = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int statusCode, Object data) {
            // A success delivered off the main thread is recorded as the text off main, so the
            // content check after it fails visibly.
            results.add(Looper.myLooper() == Looper.getMainLooper() ? data : "off main");
        }

        @Override
        public void onResult(int statusCode, String errorMsg) {
            results.add(statusCode + " " + errorMsg + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        PushTestSupport.freshSingletons();
    }

    private Object awaitResult() throws InterruptedException {
        // Up to 500 rounds of 10 ms, idling the main looper so posted callbacks run; if nothing
        // arrived, remove(0) throws.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }

    @Test
    public void requestAppInfoPostsIdsAndHandsParsedAppsToMainThread() throws Exception {
        AppInfoManager.getInstance(context).requestAppInfo(new String[]{"1001", "4040", "1003"}, callback);
        List<AppInfo> apps = (List<AppInfo>) awaitResult();
        // Three ids give only two apps, because 4040 gets no entry in the answer.
        assertEquals(2, apps.size());
        AppInfo app = apps.get(0);
        assertEquals("com.example.notes", app.packageName);
        assertEquals(2048, app.size);
        assertEquals(2, app.screenshots.size());
        assertEquals("1002", app.recommendList.get(0).appId);
        // 1003 recommends 1001 (also asked for) and 1002 (also recommended by 1001): both come whole
        AppInfo notes = apps.get(1).recommendList.get(0);
        assertEquals(2, notes.screenshots.size());
        assertEquals("Weather", apps.get(1).recommendList.get(1).title);
    }

    @Test
    public void missingIdsAndServerErrorsReachTheErrorCallback() throws Exception {
        AppInfoManager.getInstance(context).requestAppInfo(new String[0], callback);
        // An empty id array is rejected at once with code 500, so the result is read without
        // waiting.
        assertEquals("500 参数错误", results.remove(0));
        AppInfoManager.getInstance(context).requestAppInfo(new String[]{"not-an-id"}, callback);
        // A malformed id makes the request fail, and the failure arrives asynchronously as code
        // 300.
        assertEquals("300 网络错误", awaitResult());
    }

    private static AppInfo app(String appId, int versionCode, int state, String filePath) {
        AppInfo app = new AppInfo();
        app.appId = appId;
        // The package name p plus id matches the installed packages p1 and p2 set up in the
        // push-state test.
        app.packageName = "p" + appId;
        app.versionCode = versionCode;
        app.state = state;
        app.filePath = filePath;
        return app;
    }

    /** Stored: 3 and 8 downloaded/downloading with their file, 6 without it, 7 cancelled. */
    private void storeApps() throws Exception {
        File apk = new File(context.getFilesDir(), "a.apk");
        apk.createNewFile();
        AppInfoDb db = AppInfoDb.getInstance(context);
        db.insertAppinfo(app("3", 52, 127, apk.getPath()));
        db.insertAppinfo(app("6", 1, 127, apk.getPath() + ".gone"));
        db.insertAppinfo(app("7", 1, 126, apk.getPath()));
        db.insertAppinfo(app("8", 1, 123, apk.getPath()));
    }

    @Test
    public void downloadedListKeepsStoredAppsInDownloadStatesWhoseFileExists() throws Exception {
        storeApps();
        List<AppInfo> downloaded = AppInfoManager.getInstance(context).getDownloadedApps();
        // The expected apps carry zero version and state and no path, so this comparison relies on
        // AppInfo equality ignoring those fields; 6 is dropped for its missing file and 7 for its
        // cancelled state.
        assertEquals(Arrays.asList(app("3", 0, 0, null), app("8", 0, 0, null)), downloaded);
    }

    @Test
    public void applyPushStatesMarksUpdatesInstalledStoredAndPendingApps() throws Exception {
        for (String[] p : new String[][]{{"p1", "20"}, {"p2", "3"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p[0];
            info.versionCode = Integer.parseInt(p[1]);
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        storeApps();
        AppInfoManager manager = AppInfoManager.getInstance(context);
        manager.addPendingApp(app("4", 1, 133, null));
        List<AppInfo> apps = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Versions for apps 1 to 5: app 1 is newer than installed p1 (20), app 2 equals
            // installed p2 (3), app 3 matches the stored row, app 4 is pending and app 5 is
            // unknown.
            apps.add(app("" + i, new int[]{21, 3, 52, 1, 1}[i - 1], 0, null));
        }
        manager.applyPushStates(apps, 7);
        List<Integer> states = new ArrayList<>();
        for (AppInfo app : apps) {
            states.add(app.state);
            assertEquals(7, app.pushId);
        }
        // The states follow from those versions: 124 update, 130 installed, 127 stored with its
        // file path copied over, 133 pending and 0 left alone; every app also gets push id 7.
        assertEquals(Arrays.asList(124, 130, 127, 133, 0), states);
        assertTrue(apps.get(2).filePath.endsWith("a.apk"));
    }
}
