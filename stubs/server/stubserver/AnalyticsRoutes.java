package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Analytics paths: the uploads on stats.example and the device token report on
 * analytics.example. Each takes the uuid only if deviceReport handed it out, and the records
 * only under the key the path names (the server's {@code received} keeps every request).
 */
final class AnalyticsRoutes {
    static void register(StubServer server) {
        batch(server, "errorMsgLogs", "errors");
        batch(server, "deviceAction", "opens");
        batch(server, "deviceActivity", "activitys");
        batch(server, "customEvents", "events");
        server.route("/imSdk/restfulApi/deviceTokenReport", request -> {
            JSONObject data = JSON.parseObject(request.data());
            String uuid = data.getString("uuid");
            String token = data.getString("deviceToken");
            if (!server.uuids.contains(uuid)) {
                return StubServer.Answer.status(403, "unknown uuid");
            }
            if (token == null || token.isEmpty()) {
                return StubServer.Answer.status(400, "no deviceToken");
            }
            return StubServer.Answer.json("{\"code\":200}");
        });
    }

    private static void batch(StubServer server, String path, String key) {
        server.route("/sdk/restfulApi/" + path, request -> {
            JSONObject data = JSON.parseObject(request.data());
            String uuid = data.getString("uuid");
            if (!server.uuids.contains(uuid)) {
                return StubServer.Answer.status(403, "unknown uuid");
            }
            Object batch = data.get(key);
            // HttpUtil may send a list as its JSON text
            List<Object> items = batch instanceof String ? JSON.parseArray((String) batch) : (List<Object>) batch;
            if (items == null || items.isEmpty()) {
                return StubServer.Answer.status(400, "no " + key);
            }
            return StubServer.Answer.json("{\"code\":200,\"count\":" + items.size() + "}");
        });
    }
}
