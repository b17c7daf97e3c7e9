package com.drararia.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    @Test
    public void installUninstallOpenAndSettingsIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication started = shadowOf(app);
        File apk = new File(app.getFilesDir(), "x.apk");
        assertFalse(FileUtil.installApk(app, apk.getPath()));
        assertNull(started.getNextStartedActivity());
        assertTrue(apk.createNewFile());
        assertTrue(FileUtil.installApk(app, apk.getPath()));
        Intent intent = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk.getPath(), intent.getData().getPath());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        FileUtil.uninstallApp(app, "com.example.notes");
        intent = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:com.example.notes", intent.getDataString());
        FileUtil.openAppSettings(app, "com.example.notes");
        intent = started.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.example.notes", intent.getDataString());
        FileUtil.openApp(app, "com.example.not.installed");
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void copyReadWriteMd5AndDelete() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "d/e");
        assertTrue(dir.mkdirs());
        File src = new File(dir, "a");
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        FileUtil.writeBytes(src, data);
        FileUtil.copyFile(src.getPath(), new File(dir, "b").getPath());
        assertArrayEquals(data, FileUtil.readBytes(new File(dir, "b")));
        FileUtil.writeBytes(src, new byte[]{1});
        assertArrayEquals(new byte[]{1}, FileUtil.readBytes(src));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", FileUtil.md5(new byte[0]));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", FileUtil.md5("abc".getBytes("UTF-8")));
        FileUtil.deleteFile(dir.getParent());
        assertFalse(dir.getParentFile().exists());
    }
}
