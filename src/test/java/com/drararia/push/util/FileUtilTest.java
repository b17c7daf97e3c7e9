/*
 * Checks FileUtil in two parts. The first reads back, from Robolectric's record of started
 * activities, what FileUtil starts to install, uninstall, open or show settings for an app. The
 * second covers its file helpers for writing, reading, copying, MD5 and deleting.
 */
package com.drararia.push.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    @Test
    public void installUninstallOpenAndSettingsIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication started = shadowOf(app);
        File apk = new File(app.getFilesDir(), "x.apk");
        // A path with no file behind it gives false and starts nothing. Once the file exists, the
        // same call gives true and a VIEW intent with the APK MIME type whose URI path is the
        // file's.
        assertFalse(FileUtil.installApk(app, apk.getPath()));
        assertNull(started.getNextStartedActivity());
        apk.createNewFile();
        assertTrue(FileUtil.installApk(app, apk.getPath()));
        Intent intent = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk.getPath(), intent.getData().getPath());
        FileUtil.uninstallApp(app, "p1");
        intent = started.getNextStartedActivity();
        // Both uninstall and settings carry the package as a package: URI, so p1 appears as
        // package:p1.
        assertEquals(Intent.ACTION_DELETE + " package:p1", intent.getAction() + " " + intent.getDataString());
        FileUtil.openAppSettings(app, "p1");
        intent = started.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:p1", intent.getAction() + " " + intent.getDataString());
        // A package that is not installed starts no activity and does not throw.
        FileUtil.openApp(app, "not.installed");
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void copyReadWriteMd5AndDelete() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "d/e");
        dir.mkdirs();
        File src = new File(dir, "a");
        byte[] data = new byte[20000];
        // Only the last of the 20000 bytes is not zero, so a copy that lost or zeroed its tail
        // would fail the comparison.
        data[19999] = 7;
        FileUtil.writeBytes(src, data);
        FileUtil.copyFile(src.getPath(), dir + "/b");
        assertArrayEquals(data, FileUtil.readBytes(new File(dir, "b")));
        // a full disk: a file smaller than the buffer fails only when it is flushed
        FileUtil.writeBytes(new File(dir, "c"), new byte[100]);
        // /dev/full opens but fails every write for lack of space, so copyFile is expected to pass
        // the IOException on.
        assertThrows(IOException.class, () -> FileUtil.copyFile(dir + "/c", "/dev/full"));
        // md5 is expected to give 32 upper-case hex digits.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", FileUtil.md5("abc".getBytes("UTF-8")));
        // Deleting d must recurse: it holds e, which holds a, b and c, and d itself is expected to
        // be gone afterwards.
        FileUtil.deleteFile(dir.getParent());
        assertFalse(dir.getParentFile().exists());
    }
}
