/*
 * Tests DeviceIdManager under Robolectric: which id providers produce records, how providers that
 * give no id are remembered in prefs, how the cache snapshot file is written and read back, the
 * refresh interval, and resetCachedIds. setUp clears the singleton and sets the Android ID to a1,
 * so every test starts from a fresh manager reading a known id.
 */
package app.placeholder;

import android.app.Application;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceIdManager.instance = null;
        androidId("a1");
    }

    private void androidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private String recorded(DeviceIdManager m, String provider) {
        return m.getCache().getRecords().get(provider).value;
    }

    @Test
    public void providersSkipInvalidIdsAndSnapshotFileIsReadBack() {
        PrefsUtils.getPrefs(app).edit().putString("invld_id", "serial").commit();
        DeviceIdManager m = DeviceIdManager.getInstance(app);
        m.refresh();
        // serial was marked invalid before; imei, mac and bluetooth give no id here
        assertEquals(new HashSet<>(Arrays.asList("process", "idmd5", "android_id", "config")), m.getCache().getRecords().keySet());
        // The invalid list is kept as one comma-separated prefs string, so it is split and
        // compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("serial", "imei", "mac", "bluetooth")),
                new HashSet<>(Arrays.asList(PrefsUtils.getPrefs(app).getString("invld_id", "").split(","))));
        assertTrue(new File(app.getFilesDir(), "umeng_it.cache").exists());

        DeviceIdManager.instance = null;
        androidId("a2");
        // A fresh instance loads the snapshot file, so android_id stays a1 although the system now
        // reports a2. The four items come back with it.
        DeviceIdManager again = DeviceIdManager.getInstance(app);
        assertEquals("a1", recorded(again, "android_id"));
        assertEquals(4, again.getCache().getItems().size());
    }

    @Test
    public void refreshOnceADayAndResetCachedIds() {
        DeviceIdManager m = DeviceIdManager.getInstance(app);
        m.refresh();
        androidId("a2");
        // This second refresh falls within the refresh interval and keeps a1; a2 is read only
        // after setRefreshInterval(0).
        m.refresh();
        assertEquals("a1", recorded(m, "android_id"));
        m.setRefreshInterval(0);
        m.refresh();
        assertEquals("a2", recorded(m, "android_id"));
        boolean change = false;
        // The change item records the old and new value of android_id.
        for (IdItem item : m.getCache().getItems()) {
            change |= item.name.equals("android_id") && "a1".equals(item.oldId) && item.newId.equals("a2");
        }
        assertTrue(change);

        m.resetCachedIds();
        // resetCachedIds leaves the items null in memory. A fresh instance reads them back as an
        // empty list, while its record keeps a2.
        assertNull(m.getCache().getItems());
        DeviceIdManager.instance = null;
        DeviceIdManager again = DeviceIdManager.getInstance(app);
        assertTrue(again.getCache().getItems().isEmpty());
        assertEquals("a2", recorded(again, "android_id"));
    }
}
