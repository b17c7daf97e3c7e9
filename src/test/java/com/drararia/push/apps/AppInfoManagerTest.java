package com.drararia.push.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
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
    private final List<Object[]> results = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int statusCode, Object data) {
            results.add(new Object[]{statusCode, data, Looper.myLooper() == Looper.getMainLooper()});
        }

        @Override
        public void onResult(int statusCode, String errorMsg) {
            results.add(new Object[]{statusCode, "error " + errorMsg, Looper.myLooper() == Looper.getMainLooper()});
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        PushTestSupport.freshSingletons();
    }

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestAppInfoPostsIdsAndHandsParsedAppsToMainThread() throws Exception {
        AppInfoManager.getInstance(context).requestAppInfo(new String[]{"1001", "4040"}, callback);
        awaitResult();
        assertEquals(200, results.get(0)[0]);
        assertEquals(true, results.get(0)[2]);
        List<AppInfo> apps = (List<AppInfo>) results.get(0)[1];
        assertEquals(1, apps.size());
        AppInfo app = apps.get(0);
        assertEquals("com.example.notes", app.packageName);
        assertEquals(2048, app.size);
        assertEquals(21, app.versionCode);
        assertEquals(2, app.screenshots.size());
        assertEquals("1002", app.recommendList.get(0).appId);
    }

    @Test
    public void missingIdsAndServerErrorsReachTheErrorCallback() throws Exception {
        AppInfoManager manager = AppInfoManager.getInstance(context);
        manager.requestAppInfo(new String[0], callback);
        assertEquals(Arrays.asList(500, "error 参数错误", true), Arrays.asList(results.remove(0)));
        manager.requestAppInfo(new String[]{"not-an-id"}, callback);
        awaitResult();
        assertEquals(Arrays.asList(300, "error 网络错误", true), Arrays.asList(results.get(0)));
    }

    private static AppInfo app(String appId, String packageName, int versionCode, int state, String filePath) {
        AppInfo app = new AppInfo();
        app.appId = appId;
        app.packageName = packageName;
        app.versionCode = versionCode;
        app.state = state;
        app.filePath = filePath;
        return app;
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Stored apps: 3 and 8 downloaded/downloading with their file, 6 without its file, 7 cancelled. */
    private void storeApps() throws Exception {
        File apk = new File(context.getFilesDir(), "a.apk");
        assertTrue(apk.createNewFile());
        AppInfoDb db = AppInfoDb.getInstance(context);
        db.insertAppinfo(app("3", "com.example.tiles", 52, 127, apk.getPath()));
        db.insertAppinfo(app("6", "com.example.six", 1, 127, apk.getPath() + ".gone"));
        db.insertAppinfo(app("7", "com.example.seven", 1, 126, apk.getPath()));
        db.insertAppinfo(app("8", "com.example.eight", 1, 123, apk.getPath()));
    }

    @Test
    public void downloadedListKeepsStoredAppsInDownloadStatesWhoseFileExists() throws Exception {
        storeApps();
        List<String> ids = new ArrayList<>();
        for (AppInfo app : AppInfoManager.getInstance(context).getDownloadedApps()) {
            ids.add(app.appId);
        }
        assertEquals(Arrays.asList("3", "8"), ids);
    }

    @Test
    public void applyPushStatesMarksUpdatesInstalledStoredAndPendingApps() throws Exception {
        install("com.example.notes", 20);
        install("com.example.weather", 3);
        storeApps();
        AppInfoManager manager = AppInfoManager.getInstance(context);
        manager.addPendingApp(app("4", "com.example.four", 1, 133, null));
        List<AppInfo> apps = Arrays.asList(app("1", "com.example.notes", 21, 0, null),
                app("2", "com.example.weather", 3, 0, null), app("3", "com.example.tiles", 52, 0, null),
                app("4", "com.example.four", 1, 0, null), app("5", "com.example.five", 1, 0, null));
        manager.applyPushStates(apps, 7);
        int[] states = new int[5];
        for (int i = 0; i < 5; i++) {
            states[i] = apps.get(i).state;
            assertEquals(7, apps.get(i).pushId);
        }
        assertEquals("[124, 130, 127, 133, 0]", Arrays.toString(states));
        assertTrue(apps.get(2).filePath.endsWith("a.apk"));
    }
}
