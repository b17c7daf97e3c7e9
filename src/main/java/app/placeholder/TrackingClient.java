/*
 * Sends a params map as a form POST to the tracking URL. It reports the HTTP status, or 0 on any
 * failure, to the UploadTaskCallback once the connection is closed. One shared instance is created
 * lazily.
 */
package app.placeholder;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/** Posts tracking params, form-encoded, to the tracking server. */
public class TrackingClient {
    static final String URL_TRACK = "http://stats.example:8089/app_track";
    private static TrackingClient instance;

    public static synchronized TrackingClient getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingClient();
        }
        return instance;
    }

    public void send(UploadTaskCallback callback, Map params) {
        int status = 0;
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs follow the map's iteration order. Keys and values go through String.valueOf
            // and then URLEncoder, so a space becomes +; for example, a=1 and b=x y give
            // a=1&b=x+y.
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            conn = NetworkSender.post(URL_TRACK, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
            status = conn.getResponseCode();
        } catch (Exception e) {
            LogUtil.error(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Runs exactly once per send, after disconnect, whether or not the post succeeded.
        callback.onResult(status);
    }
}
