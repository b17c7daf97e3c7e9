/*
 * Tests how AnalyticsStore records file themselves through onResult into event groups, pending
 * batches, error records and page sessions, and what isComplete and reset require.
 */
package app.placeholder;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static app.placeholder.AnalyticsStore.SendType.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsStoreTest {

    /**
     * Builds a record of the given send type and id and lets it add itself to store.
     */
    private static AnalyticsStore.EventRecord event(AnalyticsStore store, int type, String id) {
        AnalyticsStore.EventRecord record = new AnalyticsStore.EventRecord();
        record.type = type;
        record.eventId = id;
        record.onResult(store);
        return record;
    }

    @Test
    public void recordsFileThemselvesIntoTheirGroups() {
        AnalyticsStore store = new AnalyticsStore();
        // Trace of the groups: e gives [e]; f gives [e, f]; the second e matches and moves, giving
        // [f, e×2]; the unnamed record appends [f, e×2, unnamed]. The default-type d adds no group
        // to either list.
        event(store, TYPE_SINGLE, "e");
        event(store, TYPE_SINGLE, "f");
        event(store, TYPE_SINGLE, "e");
        event(store, TYPE_BATCH, "b");
        event(store, TYPE_BATCH, "b");
        event(store, TYPE_DEFAULT, "d");
        AnalyticsStore.EventRecord unnamed = event(store, TYPE_SINGLE, null);
        new AnalyticsStore.ErrorRecord().onResult(store);
        new AnalyticsStore.PageSession().onResult(store);

        // the matched group moves to the end; a record without id gets one and its own group
        assertNotNull(unnamed.eventId);
        assertEquals(3, store.cache.events.size());
        assertEquals("f", store.cache.events.get(0).eventKey);
        assertEquals(2, store.cache.events.get(1).events.size());
        assertEquals(unnamed.eventId, store.cache.events.get(2).eventKey);
        // Both batch records share the b group, so there is one pending group holding two events.
        assertEquals(1, store.cache.pendingEvents.size());
        assertEquals(2, store.cache.pendingEvents.get(0).events.size());
        assertEquals(1, store.cache.errorRecords.size());
        assertEquals(1, store.cache.pages.size());
    }

    @Test
    public void isCompleteNeedsEightFieldsAndResetStartsOver() {
        AnalyticsStore store = new AnalyticsStore();
        AnalyticsStore.DeviceInfo d = store.deviceInfo;
        d.appVersion = d.channel = d.carrier = d.appKey = d.deviceId = d.ipAddress = d.macAddress = "";
        assertFalse(store.isComplete());
        // Seven fields are not enough; iccid, the eighth, makes the info complete.
        d.iccid = "";
        assertTrue(store.isComplete());

        event(store, TYPE_SINGLE, "e");
        // reset installs a new cache instead of clearing this one, so the old reference still
        // holds its event. It also clears the device info and zeroes the static sessionTime.
        AnalyticsStore.StatsCache old = store.cache;
        AnalyticsStore.sessionTime = 9;
        store.reset();
        assertFalse(store.isComplete());
        assertTrue(store.cache.events.isEmpty());
        assertEquals(1, old.events.size());
        assertEquals(0, AnalyticsStore.sessionTime);
    }
}
