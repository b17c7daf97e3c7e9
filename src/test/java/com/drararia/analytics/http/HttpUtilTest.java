package com.drararia.analytics.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // BrowserApp waits for the push area
public class HttpUtilTest {

    @Test
    public void postReachesTheStandInThroughTheHostsFile() throws Exception {
        StubServer server = StubServer.start();
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", "com.cynolin.mxrxmtyxcpytt");

        HttpUtil.HttpResponse response = HttpUtil.sendPost("http://analytics.example:8089/imSdk/restfulApi/deviceReport", params);

        assertEquals(200, response.statusCode);
        String uuid = server.uuids.get(server.uuids.size() - 1);
        assertTrue(response.body.contains(uuid));
    }
}
