/*
 * Checks HttpUtil's GET, POST and download calls and NetworkUtil's URL parsing. The requests go to
 * routes registered on the StubServer, plus one JDK HttpServer on a local port that answers
 * without a length. Downloads report to a Progress listener that records every onProgress call.
 * This lets the tests inspect the first and last reports, and stop a transfer by cancelling after
 * the first one.
 */
package com.drararia.analytics.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drararia.analytics.ReportTools.NetworkUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library alone, without BrowserApp's push start
public class HttpUtilTest {

    @Test
    public void getSendsTheParamsInTheQuery() throws Exception {
        StubServer.start().route("/test/http/echo", r -> StubServer.Answer.json(r.method + " " + r.params));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "1");
        // Spaces, ampersand, plus and equals must all be encoded in the query so the echo returns
        // the value intact.
        params.put("b", "two & 3+4=7");

        HttpUtil.HttpResponse response = HttpUtil.sendGet("http://analytics.example:8089/test/http/echo", params);

        assertEquals(200, response.statusCode);
        assertEquals("GET {a=1, b=two & 3+4=7}", response.body);
    }

    @Test
    public void postSendsTheJsonAsAFormFieldThatAFormDecoderReadsBack() throws Exception {
        StubServer.start().route("/test/http/form", r -> StubServer.Answer.json(r.data()));
        Map<String, Object> params = new LinkedHashMap<>();
        // The JSON travels inside a form field, so the plus, ampersand and percent characters must
        // survive form encoding and decoding unchanged.
        params.put("q", "1+1 & 50%");

        HttpUtil.HttpResponse response = HttpUtil.sendPost("http://analytics.example:8089/test/http/form", params);

        assertEquals("{\"q\":\"1+1 & 50%\"}", response.body);
    }

    @Test
    public void urlFileNameAndExtensionStopAtTheQuery() {
        // The query is cut off before the last path segment is taken, so the slash inside the
        // query does not change the name.
        assertEquals("app.apk", NetworkUtil.getUrlFileName("http://h.example/files/app.apk?from=a/b"));
        assertEquals(".apk", NetworkUtil.getUrlExtension("http://h.example/files/app.apk"));
        assertEquals(".apk", NetworkUtil.getUrlExtension("http://h.example/files/app.apk?v=2"));
    }

    /** Serves as many bytes as the request asks for. */
    private static String fileUrl(int size) throws Exception {
        StubServer.start().route("/test/http/file", r -> new StubServer.Answer(200, "application/octet-stream",
                new byte[Integer.parseInt(r.params.get("size"))]));
        return "http://analytics.example:8089/test/http/file?size=" + size;
    }

    private static class Progress implements DownloadListener {
        /**
         * One entry per onProgress call: current length, total length, and done as 1 or 0.
         */
        final List<long[]> calls = new ArrayList<>();
        final boolean cancelAfterFirst;

        Progress(boolean cancelAfterFirst) {
            this.cancelAfterFirst = cancelAfterFirst;
        }

        @Override
        public void onProgress(long currentLength, long totalLength, boolean done) {
            calls.add(new long[]{currentLength, totalLength, done ? 1 : 0});
        }

        @Override
        public boolean isCancelled() {
            // With cancelAfterFirst set, the download is asked to stop as soon as one progress
            // report has been made.
            return cancelAfterFirst && !calls.isEmpty();
        }
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressToTheEnd() throws Exception {
        Progress progress = new Progress(false);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();

        HttpUtil.HttpResponse response = HttpUtil.downloadFile(fileUrl(300000), dir.getPath(), "app.apk", progress);

        assertEquals(200, response.statusCode);
        // The response body is the absolute path of the written file, not the downloaded content.
        assertEquals(new File(dir, "app.apk").getAbsolutePath(), response.body);
        assertEquals(300000, new File(response.body).length());
        // The last report must show all 300000 bytes of 300000 with done set.
        long[] last = progress.calls.get(progress.calls.size() - 1);
        assertEquals(300000, last[0]);
        assertEquals(300000, last[1]);
        assertEquals(1, last[2]);
    }

    @Test
    public void downloadOfUnknownLengthIsNotDoneBeforeItsEnd() throws Exception {
        // a server that sends no Content-Length (chunked), on a port of this machine's own
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 tells the JDK server to use chunked encoding, so the client learns no
            // total in advance.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[300000]);
            }
        });
        chunked.start();
        Progress progress = new Progress(false);
        try {
            // The server was bound with port 0, so the system chose a free port, which is read
            // back here.
            HttpUtil.downloadFile("http://localhost:" + chunked.getAddress().getPort() + "/app.apk",
                    RuntimeEnvironment.getApplication().getCacheDir().getPath(), progress);
        } finally {
            chunked.stop(0);
        }
        assertTrue(progress.calls.size() > 1);
        // Without a known total, the first report must not claim done, and reporting must go on in
        // later calls.
        assertEquals(0, progress.calls.get(0)[2]);
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        Progress progress = new Progress(true);

        HttpUtil.HttpResponse response = HttpUtil.downloadFile(fileUrl(2000000),
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), progress);

        // Cancelling after the first report stops the transfer at once, so only one report exists
        // and the file holds less than the 2000000 bytes served.
        assertEquals(1, progress.calls.size());
        assertTrue(new File(response.body).length() < 2000000);
    }
}
