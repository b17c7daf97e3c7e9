/*
 * Tests EventTracker. track counts calls per key, stamps the entry time and writes the tracker
 * through the given TrackerStore as a serialized object. add merges a CountEntry into the entry
 * with the same key.
 */
package app.placeholder;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackerTest {

    @Test
    public void trackCountsPerKeyAndSavesAddMerges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventTracker tracker = new EventTracker();
        long before = System.currentTimeMillis();
        // Counts keep rising across separate TrackerStore objects, so they live in the tracker,
        // not in the store.
        tracker.track(new TrackerStore(app), "a");
        tracker.track(new TrackerStore(app), "a");
        tracker.track(new TrackerStore(app), "b");
        assertEquals(2, tracker.getEntries().get("a").count);
        assertEquals(1, tracker.getEntries().get("b").count);
        assertTrue(tracker.getEntries().get("b").time >= before);

        // The file is read back with plain Java deserialization, so it holds the whole
        // EventTracker.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getFilesDir(), TrackerStore.FILE_NAME)))) {
            EventTracker saved = (EventTracker) in.readObject();
            assertEquals(2, saved.getEntries().get("a").count);
        }

        tracker.add(new CountEntry("a", 1, 3));
        tracker.add(new CountEntry("c", 1, 4));
        // Merging adds counts: a goes from 2 to 2 + 3 = 5, and the new key c is added with its 4.
        assertEquals(5, tracker.getEntries().get("a").count);
        assertEquals(4, tracker.getEntries().get("c").count);
    }
}
