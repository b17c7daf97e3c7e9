/*
 * Drives the Analytics facade end to end against a StubServer. Events and errors are written to
 * ReportDb and read back through findEventByState, and uploads are checked through the requests
 * the server has received. setUp rebuilds the library's static state before each test, so
 * singletons, flags, the resume time and the time offset do not leak between tests. tearDown
 * restores the default uncaught-exception handler. Background work is observed either by polling
 * with await or by waiting on an empty task queued on ReportManager's executor.
 */
package com.drararia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drararia.analytics.ReportTools.CrashReporter;
import com.drararia.analytics.bean.ErrorReport;
import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.db.ReportDb;
import com.drararia.analytics.report.ReportManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library alone, without BrowserApp's push start
public class AnalyticsTest {
    private Context context;
    private StubServer server;
    private int mark;
    private Thread.UncaughtExceptionHandler handlerBefore;

    @Before
    public void setUp() throws Exception {
        // Kept so tearDown can put back whatever handler was installed before CrashReporter
        // replaced it.
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // The server's received list can already hold requests from before this test; sent() reads
        // only from this index onward.
        mark = server.received.size();
        // each test is a new process: the library's singletons and flags start over
        setStatic(ReportManager.class, "instance", null);
        setStatic(ReportDb.class, "instance", null);
        setStatic(CrashReporter.class, "instance", null);
        setStatic(Analytics.class, "resumeTime", 0L);
        setStatic(AnalyticsConfig.class, "debug", false);
        AnalyticsConfig.initialized = false;
        // Resets the offset that eventsAndErrorsCarryTheClockPlusTheTimeOffset sets, so times in
        // other tests come from the plain clock.
        Analytics.setTimeOffset(0);
    }

    /** CrashReporter installs its handler (which exits the process) whenever it is first asked for. */
    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    /**
     * Reads a private field of owner by reflection; setStatic does the same write with a null
     * owner for static fields.
     */
    private static Object field(Class<?> c, Object owner, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Both readers return the records still in state 0; flushed records that the server accepted
     * are deleted and no longer appear.
     */
    private List<ReportEvent> events() {
        return ReportDb.getInstance(context).findEventByState(0, ReportEvent.class);
    }

    private List<ErrorReport> errors() {
        return ReportDb.getInstance(context).findEventByState(0, ErrorReport.class);
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, then asserts once more, so a timeout fails
     * the test instead of passing silently.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) Thread.sleep(25);
        assertTrue(done.getAsBoolean());
    }

    /** The data of each request to a path since the test began. */
    private String sent(String path) {
        // Each request adds one line, and String.split drops the trailing empty piece, so n
        // requests split into n parts. No request at all also yields one part, which is why
        // callers check the contents too.
        StringBuilder sb = new StringBuilder();
        for (StubServer.Request r : server.received.subList(mark, server.received.size()))
            if (r.path.endsWith("/" + path)) sb.append(r.data()).append('\n');
        return sb.toString();
    }

    @Test
    public void pageStartIsStoredAsType0() {
        Analytics.onActivityStart(context, "MainActivity");
        ReportEvent e = events().get(0);
        assertEquals(0, e.type);
        assertEquals("MainActivity", e.activityName);
    }

    @Test
    public void pauseAfterResumeStoresItsDurationAsType1() throws Exception {
        Analytics.onResume(context);
        // The 20 ms sleep sets the lower bound the stored duration must reach.
        Thread.sleep(20);
        Analytics.onPause(context);
        ReportEvent e = events().get(0);
        assertEquals(1, e.type);
        assertTrue(e.duration >= 20);
    }

    @Test
    public void pauseDropsNoResumeAndGapsOfTenDaysOrMore() throws Exception {
        // resumeTime is 0 after setUp, so this pause has no resume to measure and stores nothing.
        Analytics.onPause(context);
        // 864000000 ms is exactly ten days, so this gap is dropped; the next gap, 863000000 ms, is
        // just under that and is the only event stored.
        setStatic(Analytics.class, "resumeTime", System.currentTimeMillis() - 864000000L);
        Analytics.onPause(context);
        setStatic(Analytics.class, "resumeTime", System.currentTimeMillis() - 863000000L);
        Analytics.onPause(context);
        assertEquals(1, events().size());
    }

    @Test
    public void customEventsAreStoredAsType3WithParamsAndDuration() {
        // The two-argument call stores an empty params map; the full overload keeps both the
        // params and the 1200 duration.
        Analytics.reportEvent(context, "open");
        Map<String, Object> params = new HashMap<>();
        params.put("appName", "Maps");
        Analytics.reportEvent(context, "pushDownload", params, 1200);
        List<ReportEvent> list = events();
        assertEquals(3, list.get(1).type);
        assertEquals("pushDownload", list.get(1).eventId);
        assertEquals("Maps", list.get(1).eventParams.get("appName"));
        assertEquals(1200, list.get(1).eventDuration);
        assertTrue(list.get(0).eventParams.isEmpty());
    }

    @Test
    public void errorTextAndCaughtExceptionsAreStored() {
        Analytics.reportPageEnd(context, "page broke");
        // The text stored for a Throwable carries its exception line and the name of the method
        // that created it, here this test method.
        Analytics.reportError(context, new IllegalStateException("boom"));
        List<ErrorReport> list = errors();
        assertEquals("page broke", list.get(0).errorMsg);
        assertTrue(list.get(1).errorMsg.contains("Exception: boom"));
        assertTrue(list.get(1).errorMsg.contains("method: errorTextAndCaughtExceptionsAreStored"));
    }

    @Test
    public void eventsAndErrorsCarryTheClockPlusTheTimeOffset() {
        long before = System.currentTimeMillis();
        Analytics.reportEvent(context, "plain");
        // 3600000 ms is one hour; the offset applies to every later event and error, while the
        // event recorded before it keeps the plain clock.
        Analytics.setTimeOffset(3600000L);
        Analytics.reportEvent(context, "shifted");
        Analytics.reportPageEnd(context, "late");
        long after = System.currentTimeMillis();
        List<ReportEvent> list = events();
        assertTrue(list.get(0).time >= before && list.get(0).time <= after);
        assertTrue(list.get(1).time >= before + 3600000L && list.get(1).time <= after + 3600000L);
        assertTrue(errors().get(0).time >= before + 3600000L);
    }

    @Test
    public void setCatchExceptionRecordsUncaughtCrashes() throws Exception {
        Analytics.setCatchException(context, true);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertNotSame(handlerBefore, handler);
        // The handler runs on its own thread because it waits and then ends the process; the test
        // only needs the error it writes first.
        Thread crashed = new Thread(() -> handler.uncaughtException(Thread.currentThread(), new RuntimeException("crash")));
        crashed.start();
        await(() -> !errors().isEmpty());
        crashed.interrupt(); // ends the handler's wait before it exits the process
        crashed.join();
        assertTrue(errors().get(0).errorMsg.contains("Exception: crash"));
    }

    @Test
    public void debugModeIsKeptForTheNextStart() throws Exception {
        Analytics.setDebugMode(context, true);
        // Clearing the in-memory flag shows that onResume reads the debug mode back from what
        // setDebugMode stored.
        setStatic(AnalyticsConfig.class, "debug", false);
        Analytics.onResume(context);
        assertTrue(AnalyticsConfig.isDebug());
    }

    @Test
    public void getUuidReportsTheDeviceOnceAndKeepsTheUuid() {
        String uuid = Analytics.getUuid(context);
        // The UUID must be the last one the stub server handed out, and a second call must return
        // it without sending another device report.
        assertEquals(server.uuids.get(server.uuids.size() - 1), uuid);
        assertEquals(uuid, Analytics.getUuid(context));
        assertEquals(1, sent("deviceReport").split("\n").length);
        assertTrue(sent("deviceReport").contains("\"model\""));
        // the device ids went to the TLS front (port 443), not to the plain port 8089
        StubServer.Request report = server.received.stream().filter(r -> r.path.endsWith("/deviceReport")).reduce((a, b) -> b).get();
        assertEquals("analytics.example", report.host);
    }

    @Test
    public void reportPageSendsEachNewDeviceTokenOnce() throws Exception {
        Analytics.reportPage(context, "token-1");
        // A repeated token is not sent again; only a changed token produces a new
        // deviceTokenReport.
        Analytics.reportPage(context, "token-1");
        Analytics.reportPage(context, "token-2");
        ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor)
                field(ReportManager.class, ReportManager.getInstance(context), "executor");
        // Waits on an empty task submitted to the same executor, so the token reports queued
        // before it are expected to be done when it completes.
        executor.submit(() -> { }).get();
        String tokens = sent("deviceTokenReport");
        assertEquals(2, tokens.split("\n").length);
        assertTrue(tokens.contains("token-1") && tokens.contains("token-2") && tokens.contains(Analytics.getUuid(context)));
    }

    @Test
    public void flushSendsErrorsAndEventsByTypeWithTheUuidAndDeletesThemOn200() throws Exception {
        Analytics.onActivityStart(context, "MainActivity");
        Analytics.onResume(context);
        Analytics.onPause(context);
        Analytics.reportEvent(context, "open");
        Analytics.reportPageEnd(context, "page broke");
        // flush uploads in the background, and records leave the database only after the server
        // answers 200, which is what await waits for.
        Analytics.flush(context);
        await(() -> events().isEmpty() && errors().isEmpty());
        String uuid = "\"uuid\":\"" + Analytics.getUuid(context) + "\"";
        assertTrue(sent("errorMsgLogs").contains(uuid) && sent("errorMsgLogs").contains("page broke"));
        // Each record kind goes to its own path, and every body carries the same uuid field.
        assertTrue(sent("deviceAction").contains(uuid) && sent("deviceAction").contains("\"opens\""));
        assertTrue(sent("deviceActivity").contains(uuid) && sent("deviceActivity").contains("\"activitys\""));
        assertTrue(sent("customEvents").contains(uuid) && sent("customEvents").contains("\"events\""));
    }

    @Test
    public void theTwentyFirstPendingRecordStartsTheUpload() throws Exception {
        for (int i = 0; i < 20; i++) Analytics.reportEvent(context, "e" + i);
        // After 20 pending records and a short wait, nothing has been uploaded; the twenty-first
        // record alone triggers the upload.
        Thread.sleep(200);
        assertEquals(20, events().size());
        Analytics.reportEvent(context, "e20");
        await(() -> events().isEmpty());
        assertTrue(sent("customEvents").contains("e20"));
    }

    @Test
    public void notOkRaisesEachErrorCountAndDeletesPastMaxErrorCount() throws Exception {
        // Storing a UUID that the stub server never issued makes each upload come back not OK.
        AnalyticsConfig.savePreference(context, "uuid", "never-handed-out");
        Analytics.reportEvent(context, "open");
        Analytics.reportPageEnd(context, "page broke");
        // Each not-OK flush raises errorCount by one on every record. With a limit of 3, three
        // flushes leave counts 1, 2 and 3, and the fourth flush deletes the records, which gives
        // four customEvents requests in all.
        for (int i = 1; i <= AnalyticsConfig.MAX_ERROR_COUNT; i++) {
            int n = i;
            Analytics.flush(context);
            await(() -> events().get(0).errorCount == n && errors().get(0).errorCount == n);
        }
        Analytics.flush(context);
        await(() -> events().isEmpty() && errors().isEmpty());
        assertEquals(AnalyticsConfig.MAX_ERROR_COUNT + 1, sent("customEvents").split("\n").length);
    }
}
