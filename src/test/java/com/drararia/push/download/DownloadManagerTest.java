/*
 * Tests DownloadManager end to end against the stub server: a successful download, a failed one,
 * the storage checks, and cancelling a start that is already queued. Each test begins with fresh
 * singletons, an apk directory reporting 100 free blocks, and a listener on AppInfoManager. The
 * listener records every state change as id:state, and the tests read those strings to follow the
 * sequence: 123 at start, then 127 done, 128 failed or 126 cancelled.
 */
package com.drararia.push.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.db.AppInfoDb;
import com.drararia.analytics.db.ReportDb;
import com.drararia.push.PushTestSupport;
import com.drararia.push.apps.AppInfoManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    private Application context;
    private DownloadManager manager;
    private AppInfoManager apps;
    /**
     * A copy-on-write list lets the listener add from the download thread while the test thread
     * reads.
     */
    private final List<String> changes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        PushTestSupport.freshSingletons();
        File dir = StoragePaths.getApkDir(context);
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, 100, 100, 100);
        manager = DownloadManager.getInstance(context);
        apps = AppInfoManager.getInstance(context);
        apps.addListener(app -> changes.add(app.appId + ":" + app.state));
    }

    private static AppInfo app(String appId, String packageName, long size) {
        AppInfo app = new AppInfo();
        app.appId = appId;
        app.packageName = packageName;
        app.size = size;
        app.pushId = 9;
        // The URL is built from the package name, so an unknown package such as
        // com.example.missing gives a URL the server cannot serve.
        app.downloadUrl = "http://push.example:8089/files/" + packageName + ".apk";
        return app;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // The failure message lists the recorded changes, to show how far the download got.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(changes.toString(), done.getAsBoolean());
    }

    private boolean pushDownloadReported() {
        for (ReportEvent e : ReportDb.getInstance(context).findEventByState(0, ReportEvent.class)) {
            if ("pushDownload".equals(e.eventId)
                    && "{appName=Notes, packageName=com.example.notes, pushId=9}".equals(new TreeMap<>(e.eventParams).toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadStoresTheApkOpensTheInstallerAndReportsIt() throws Exception {
        AppInfo app = app("1001", "com.example.notes", 2048);
        app.title = "Notes";
        // startDownload returns false for this fresh app; in the last test it returns true for an
        // app already added as pending.
        assertFalse(manager.startDownload(app));
        await(this::pushDownloadReported); // the task's last step
        assertEquals("1001:123", changes.get(0));
        assertEquals("1001:127", changes.get(changes.size() - 1));
        // The stored file is as long as the 2048 bytes served for this package.
        assertEquals(2048, new File(app.filePath).length());
        assertEquals(127, AppInfoDb.getInstance(context).findAppInfo("appId = ?", new String[]{"1001"}, AppInfo.class).get(0).state);
        assertTrue(apps.getPendingApps().isEmpty());
        assertTrue(apps.getDownloadedApps().contains(app));
        // Finishing opens the installer with the apk MIME type and the stored file path.
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.filePath, install.getData().getPath());
    }

    @Test
    public void failedDownloadIs128WithAToast() throws Exception {
        manager.startDownload(app("77", "com.example.missing", 10));
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(changes.contains("77:128"));
        assertTrue(apps.getPendingApps().isEmpty());
    }

    @Test
    public void noStorageOrTooLittleSpaceIs128WithAToast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(manager.startDownload(app("1", "p1", 10)));
        assertEquals("没有发现存储卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 blocks of 4096 bytes is 409600 bytes, so a size one byte larger fails the space
        // check.
        manager.startDownload(app("2", "p2", 100 * 4096 + 1));
        assertEquals("存储卡空间不足", ShadowToast.getTextOfLatestToast());
        // Both storage failures record 128 at once, without any download running.
        assertEquals("[1:128, 2:128]", changes.toString());
        assertTrue(apps.getPendingApps().isEmpty());
    }

    @Test
    public void secondStartWaitsAndCancelIs126() {
        AppInfo app = app("5", "p5", 10);
        apps.addPendingApp(app);
        assertTrue(manager.startDownload(app));
        // Cancelling the queued app produces a single 126 change and removes it from the pending
        // list.
        assertTrue(manager.cancelDownload(app));
        assertEquals("[5:126]", changes.toString());
        assertTrue(apps.getPendingApps().isEmpty());
    }
}
