/*
 * Writes an EventTracker with Java serialization to a fixed file in the app's files directory,
 * replacing what was there.
 */
package app.placeholder;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/** Keeps an EventTracker in the app files directory (Java serialization). */
public class TrackerStore {
    static final String FILE_NAME = "event_tracker.cache";
    private final File file;

    public TrackerStore(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    /** Saves at once; the tracker's only call passes async false. */
    public void save(EventTracker tracker, boolean async) {
        ObjectOutputStream out = null;
        try {
            // Opening the stream empties the file first, so a failed write leaves it empty or
            // partial.
            out = new ObjectOutputStream(new FileOutputStream(file));
            // Holding the tracker's lock during writeObject keeps code that synchronizes on it
            // from changing it mid-write.
            synchronized (tracker) {
                out.writeObject(tracker);
            }
        } catch (Exception e) {
            // Failures are only logged; the caller is not told.
            LogUtil.error(e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
