package stubserver;

import app.placeholder.AnalyticsStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The servers of app.placeholder: the log server LogUploader's NetworkSender posts envelopes
 * to, and the tracking server of TrackingClient.
 */
public final class PlaceholderRoutes {
    /** Envelopes larger than this get 413 and no Response. */
    static final int MAX_ENVELOPE = 64 * 1024;
    /** Logs taken per app key. */
    static final Map<String, Integer> taken = new ConcurrentHashMap<>();
    /** The id snapshot (Base64) each taken log carried, oldest first. */
    public static final List<String> idSnapshots = new CopyOnWriteArrayList<>();

    static void register(StubServer server) {
        server.route("/app_logs", PlaceholderRoutes::logs);
        server.route("/app_track", PlaceholderRoutes::track);
    }

    /**
     * Reads the envelope (app key, encrypted flag, length, message; AES keyed by the MD5 of the
     * app key when encrypted) and the log it carries. Status 1 when the log's header names the
     * envelope's app key, 0 otherwise; the payload of status 1 counts the logs taken for the key.
     */
    private static StubServer.Answer logs(StubServer.Request request) throws Exception {
        if (request.body.length > MAX_ENVELOPE) {
            return StubServer.Answer.status(413, "envelope too large");
        }
        String appkey;
        AnalyticsStore log;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.body));
            appkey = in.readUTF();
            boolean encrypted = in.readBoolean();
            byte[] message = new byte[in.readInt()];
            in.readFully(message);
            if (encrypted) {
                byte[] key = MessageDigest.getInstance("MD5").digest(appkey.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                message = cipher.doFinal(message);
            }
            log = (AnalyticsStore) new ObjectInputStream(new ByteArrayInputStream(message)).readObject();
        } catch (Exception e) {
            return StubServer.Answer.status(400, "bad envelope: " + e);
        }
        if (appkey.isEmpty() || !appkey.equals(log.deviceInfo.appKey)) {
            return response(0, "app key " + appkey + " does not match the log's " + log.deviceInfo.appKey, "");
        }
        int count = taken.merge(appkey, 1, Integer::sum);
        idSnapshots.add(String.valueOf(log.deviceInfo.idSnapshot));
        return response(1, "log taken for " + appkey + " with " + log.cache.events.size() + " event groups", String.valueOf(count));
    }

    private static StubServer.Answer response(int status, String message, String payload) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(status);
        out.writeUTF(message);
        out.writeUTF(payload);
        out.close();
        return new StubServer.Answer(200, "application/octet-stream", bytes.toByteArray());
    }

    /** Takes form params; 400 without any. */
    private static StubServer.Answer track(StubServer.Request request) {
        if (request.params.isEmpty()) {
            return StubServer.Answer.status(400, "no params");
        }
        return StubServer.Answer.json("{\"tracked\":" + request.params.size() + "}");
    }
}
