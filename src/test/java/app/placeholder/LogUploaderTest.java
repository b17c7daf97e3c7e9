/*
 * Tests LogUploader against a stub HTTP server. An accepted upload resets session and id state and
 * tells the listener. An unanswered upload is kept unless caching is off, a log with a foreign app
 * key is rejected, and with no pending log the stored one is sent. setUp clears the
 * DeviceIdManager and UploadQueue singletons and h.a(app).saved, then starts the server.
 */
package app.placeholder;

import android.app.Application;
import android.util.Base64;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.h;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.PlaceholderRoutes;
import stubserver.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploaderTest {
    private Application app;
    private StubServer server;
    private String key;
    private final StringBuilder told = new StringBuilder();

    /**
     * Appends each call in order to told. shouldReset always answers true, so any reset the
     * uploader asks about goes ahead.
     */
    private final UploadStateListener listener = new UploadStateListener() {
        public boolean shouldReset() { return true; }
        public void reset() { told.append("reset "); }
        public void onUploadFinished() { told.append("finished"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceIdManager.instance = null;
        UploadQueue.instance = null;
        h.a(app).saved.clear();
        server = StubServer.start();
        // Logs built with this key are accepted in these tests; another-key is refused.
        key = AnalyticsConfig.getAppkey(app);
    }

    private AnalyticsStore log(String appKey) {
        AnalyticsStore log = new AnalyticsStore();
        log.deviceInfo.appKey = appKey;
        AnalyticsStore.EventRecord record = new AnalyticsStore.EventRecord();
        record.type = AnalyticsStore.SendType.TYPE_SINGLE;
        record.onResult(log);
        return log;
    }

    private int logsReceived() {
        int n = 0;
        for (StubServer.Request r : server.received) {
            if (r.path.equals("/app_logs")) n++;
        }
        return n;
    }

    @Test
    public void acceptedUploadUpdatesQueueAndTellsListener() throws Exception {
        LogUploader uploader = new LogUploader(app, listener);
        uploader.setEncrypt(true);
        uploader.setPendingLog(log(key));
        AnalyticsStore.sessionTime = 5;
        uploader.upload();
        // The listener hears reset before finished.
        assertEquals("reset finished", told.toString());
        List<String> ids = PlaceholderRoutes.idSnapshots;
        IdCacheSnapshot sent = new IdCacheSnapshot();
        // The newest id snapshot the server captured is Base64-decoded into an IdCacheSnapshot,
        // showing the config record went with the log.
        new SnapshotDecoder().decode(sent, Base64.decode(ids.get(ids.size() - 1), Base64.DEFAULT));
        assertTrue(sent.getRecords().containsKey("config"));
        // An accepted upload zeroes the static session time and stores the upload payload in
        // prefs.
        assertEquals(0, AnalyticsStore.sessionTime);
        assertNotNull(PrefsUtils.getPrefs(app).getString("upload_payload", null));
        // the id changes went with the log, so they are reset
        assertNull(DeviceIdManager.getInstance(app).getCache().getItems());
        assertTrue(h.a(app).saved.isEmpty());
    }

    @Test
    public void unansweredUploadIsKeptUnlessCachingIsOff() {
        AnalyticsStore big = log(key);
        // With this 70000-character parameter the upload gets no accepted answer. One entry lands
        // in h.a(app).saved and the listener hears nothing.
        big.cache.events.get(0).events.get(0).params.put("text", new String(new char[70000]).replace('\0', 'x'));
        LogUploader uploader = new LogUploader(app, listener);
        uploader.setPendingLog(big);
        uploader.upload();
        assertEquals(1, h.a(app).saved.size());
        uploader.setCacheDisabled(true);
        // With caching off, the second failed upload adds nothing to saved.
        uploader.upload();
        assertEquals(1, h.a(app).saved.size());
        assertEquals("", told.toString());
    }

    @Test
    public void rejectedUploadOnlyTellsListener() {
        LogUploader uploader = new LogUploader(app, listener);
        uploader.setPendingLog(log("another-key"));
        AnalyticsStore.sessionTime = 5;
        uploader.upload();
        assertEquals("finished", told.toString());
        // A rejected log leaves sessionTime at 5 and saves nothing; the listener hears only
        // finished.
        assertEquals(5, AnalyticsStore.sessionTime);
        assertTrue(h.a(app).saved.isEmpty());
    }

    @Test
    public void withoutPendingLogTheStoredLogIsSent() {
        // Gives the stored log the configured key, so the server accepts it when no pending log is
        // set.
        h.a(app).j().a(new ResultCallback() {
            public void onResult(AnalyticsStore stored) {
                stored.deviceInfo.appKey = key;
            }
        });
        int before = logsReceived();
        new LogUploader(app, listener).upload();
        assertEquals(before + 1, logsReceived());
        assertEquals("reset finished", told.toString());
    }

    @Test
    public void uploadTaskSendsItsParamsThroughTrackingClient() {
        Map<String, String> params = new HashMap<>();
        params.put("ad", "banner-7");
        // The path and the ad parameter are checked on the last request the stub server received.
        new UploadTask(new AdTracker(app), params).a();
        StubServer.Request last = server.received.get(server.received.size() - 1);
        assertEquals("/app_track", last.path);
        assertEquals("banner-7", last.params.get("ad"));
    }
}
