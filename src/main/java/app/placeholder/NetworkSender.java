/*
 * Wraps HttpURLConnection posting. post opens a connection, sets the timeouts and content type,
 * and writes the body. send uses post for the log URL and reads the whole answer. TrackingClient
 * reuses post for its own URL.
 */
package app.placeholder;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts an envelope to the log server; the answer's bytes, or null when there is no answer. */
public class NetworkSender {
    static final String URL_LOGS = "http://stats.example:8089/app_logs";
    private UploadStateListener listener;

    /**
     * The context is not kept.
     */
    public NetworkSender(Context context) {
    }

    public void setListener(UploadStateListener listener) {
        this.listener = listener;
    }

    public byte[] send(byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = post(URL_LOGS, "application/octet-stream", body);
            // Only 200 counts as an answer; any other status, 204 included, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return IoUtils.readBytes(in);
            } finally {
                IoUtils.closeQuietly(in);
            }
        } catch (Exception e) {
            // Any failure, from connecting to reading, is logged and gives null.
            LogUtil.error(e);
            return null;
        } finally {
            // Disconnects on every path, so a connection from post is never left open here.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Posts body to url as the given content type; the caller reads the answer and disconnects. */
    static HttpURLConnection post(String url, String type, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 10 seconds.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", type);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        // The body is fully written and its stream closed before the connection is returned; the
        // caller only reads the answer.
        out.close();
        return conn;
    }
}
