/*
 * Sends one analytics log to the server and handles the outcome. The log is the one set with
 * setPendingLog, or else one requested from storage via StoredLogCallback. Before sending, device
 * ids are refreshed and a Base64 id snapshot is attached, and the serialized log is wrapped in a
 * plain or encrypted envelope keyed by the app key. If no reply comes back, the envelope is cached
 * unless caching is disabled. An accepted reply updates the queue and resets cached ids and
 * session time.
 */
package app.placeholder;

import android.content.Context;
import android.util.Base64;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.b;
import com.umeng.analytics.h;

public class LogUploader {
    private static final int RESULT_SAVE = 1;
    private static final int RESULT_SUCCESS = 2;
    private static final int RESULT_FAILURE = 3;

    private final int state = RESULT_SAVE;
    private DeviceIdManager storage;
    private UploadQueue queue;
    private AnalyticsStore pendingLog;
    private static Context appContext;
    UploadStateListener listener;
    NetworkSender sender;
    private boolean encrypt = false;

    boolean cacheDisabled;

    public LogUploader(final Context context, UploadStateListener listener) {
        storage = DeviceIdManager.getInstance(context);
        queue = UploadQueue.getInstance(context);
        appContext = context;
        this.listener = listener;
        sender = new NetworkSender(context);
        sender.setListener(this.listener);
    }

    public void setPendingLog(AnalyticsStore pendingLog) {
        this.pendingLog = pendingLog;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setCacheDisabled(boolean disabled) {
        cacheDisabled = disabled;
    }

    public void enqueue(QueuedMessage message) {
        queue.add(message);
    }

    /**
     * A log set through setPendingLog takes precedence and stays set after sending, so later calls
     * send it again until it is replaced.
     */
    public void upload() {
        if (pendingLog != null) {
            sendPendingLog();
        } else {
            requestStoredLog();
        }
    }

    private void requestStoredLog() {
        h.a(appContext).j().a(new StoredLogCallback(this));
    }

    private void sendPendingLog() {
        storage.refresh();
        AnalyticsStore log = pendingLog;
        try {
            // If building the snapshot fails, the error is logged and the log is still sent with
            // whatever idSnapshot it already held.
            byte[] snapshot = new SnapshotEncoder().encode(storage.getCache());
            log.deviceInfo.idSnapshot = Base64.encodeToString(snapshot, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        byte[] message = h.a(appContext).b(log);

        // When this check returns true, nothing is sent and the listener is not called.
        if (b.a(appContext, message)) {
            return;
        }

        int result = RESULT_FAILURE;
        // The body runs once, and break lets a null message skip both sending and result handling.
        do {
            if (message == null) {
                LogUtil.error("message is null");
                break;
            }
            byte[] body = null;
            if (!encrypt) {
                body = Envelope.build(appContext, AnalyticsConfig.getAppkey(appContext), message).toBytes();
            } else {
                body = Envelope.buildEncrypted(appContext, AnalyticsConfig.getAppkey(appContext), message).toBytes();
            }
            h.a(appContext).h();
            // The request bytes are kept here because body is reused for the reply, and the
            // request may still need caching.
            byte[] envelope = body;
            body = sender.send(body);
            // A missing reply maps to RESULT_SAVE, so the envelope is kept for a later upload
            // instead of being dropped.
            if (body == null) {
                result = RESULT_SAVE;
            } else {
                result = parseResponse(body);
            }

            switch (result) {
                case RESULT_SAVE:
                    if (!cacheDisabled) {
                        h.a(appContext).a(envelope);
                    }
                    break;
                case RESULT_SUCCESS:
                    if (listener.shouldReset())
                        listener.reset();
                    storage.resetCachedIds();
                    listener.onUploadFinished();
                    AnalyticsStore.sessionTime = 0L;
                    break;
                case RESULT_FAILURE:
                    listener.onUploadFinished();
                    break;
            }
        } while (false);
    }

    private int parseResponse(byte[] rawResponse) {
        Response response = new Response();
        Deserializer deserializer = new Deserializer(new WireProtocol.Factory());
        try {
            deserializer.deserialize(response, rawResponse);
            // status 1 means the server accepted the log
            if (response.status == 1) {
                queue.update(response.getPayload());
                queue.save();
            }
            LogUtil.debug("send log:" + response.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only status 1 gives RESULT_SUCCESS. Any other status, including one left after a parse
        // exception, gives RESULT_FAILURE, so this method never returns RESULT_SAVE.
        return response.status == 1 ? RESULT_SUCCESS : RESULT_FAILURE;
    }
}
