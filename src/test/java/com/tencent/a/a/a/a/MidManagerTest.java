/*
 * Checks how MidManager keeps an id across stores that depend on whether external storage is
 * mounted. Writes go through getInstance, while reads use fresh instances built through
 * reflection, so each check reads the stores anew instead of reusing the singleton.
 */
package com.tencent.a.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MidManagerTest {

    /**
     * The constructor is not public, so it is opened with setAccessible; unlike getInstance, every
     * call gives a new instance.
     */
    private static MidManager newManager() throws Exception {
        Constructor<MidManager> constructor = MidManager.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        return constructor.newInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void updateMidIsReadBackFromTheFirstStoreHoldingOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNull(newManager().getMidInfo().c);

        MidManager.getInstance(RuntimeEnvironment.getApplication()).updateMid("first");
        // With storage removed, the second write can reach only stores that need no external
        // storage, and a read in that state is expected to see second. Once storage is mounted
        // again, the read is expected to see first, so the value written while mounted wins.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MidManager.getInstance(RuntimeEnvironment.getApplication()).updateMid("second");
        assertEquals("second", newManager().getMidInfo().c);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        c info = newManager().getMidInfo();
        assertEquals("first", info.c);
        assertEquals(Build.MODEL, info.b);
        assertTrue(info.T > 0);
    }
}
