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

    public void save(final EventTracker tracker, boolean async) {
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    save(tracker, false);
                }
            }).start();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            synchronized (tracker) {
                out.writeObject(tracker);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
