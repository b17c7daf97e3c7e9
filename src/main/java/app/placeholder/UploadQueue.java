/*
 * A shared singleton holding queued messages and the last payload; every method synchronizes on
 * the instance. update keeps the payload in memory only; save writes it with a synchronous commit
 * on the calling thread.
 */
package app.placeholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages waiting to go, and the payload of the server's last accepting answer, which save()
 * keeps in preferences under "upload_payload".
 */
public class UploadQueue {
    static UploadQueue instance;
    private final Context context;
    private final List<QueuedMessage> messages = new ArrayList<QueuedMessage>();
    private String payload;

    private UploadQueue(Context context) {
        this.context = context;
    }

    public static synchronized UploadQueue getInstance(Context context) {
        // Keeps the first caller's context; later arguments are ignored.
        if (instance == null) {
            instance = new UploadQueue(context);
        }
        return instance;
    }

    public synchronized void add(QueuedMessage message) {
        messages.add(message);
    }

    public synchronized void update(String payload) {
        this.payload = payload;
    }

    public synchronized void save() {
        // A null payload removes the key rather than storing null.
        PrefsUtils.getPrefs(context).edit().putString("upload_payload", payload).commit();
    }
}
