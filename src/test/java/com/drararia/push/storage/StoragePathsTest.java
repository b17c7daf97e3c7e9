/*
 * Checks where StoragePaths puts its folders and that its config store keeps a value. The icon
 * folder is asked for twice, first with external storage removed and then with it mounted, and
 * each time it must exist as a directory.
 */
package com.drararia.push.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoragePathsTest {

    @Test
    public void iconDirFollowsTheMountStateAndConfigIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        // getIconDir is called again after each switch of the shadowed mount state, so the choice
        // is expected on every call, not made once. Removed storage gives drararia/icon in the
        // app's private storage; mounted storage gives the same path under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File dir = StoragePaths.getIconDir(context);
        assertEquals(new File(context.getDir("drararia", Context.MODE_PRIVATE), "icon"), dir);
        assertTrue(dir.isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = StoragePaths.getIconDir(context);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "drararia/icon"), dir);
        assertTrue(dir.isDirectory());
        assertTrue(StoragePaths.getApkDir(context).getPath().endsWith("drararia/downApk"));

        // An unset key reads as an empty string rather than null, and setConfig reports success
        // with true.
        assertEquals("", StoragePaths.getConfig(context, StoragePaths.TOKEN_KEY));
        assertTrue(StoragePaths.setConfig(context, StoragePaths.TOKEN_KEY, "token-1"));
        assertEquals("token-1", StoragePaths.getConfig(context, StoragePaths.TOKEN_KEY));
    }
}
