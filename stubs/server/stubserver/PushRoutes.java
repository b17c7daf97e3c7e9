package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * push.example:8089 paths: appDetail answers the apps asked for from push-apps.json (beside this
 * file), each with its recommended apps; every app's downloadUrl serves a file of the app's size,
 * and each image URL of an app (appIcon, backgroundIcon, screenshots) a plain PNG of one colour.
 */
final class PushRoutes {
    private PushRoutes() {
    }

    static void register(StubServer server) throws java.io.IOException {
        File data = new File(System.getProperty("basedir", "."), "stubs/server/stubserver/push-apps.json");
        Map<String, JSONObject> apps = new LinkedHashMap<>();
        for (Object o : JSON.parseArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8))) {
            JSONObject app = (JSONObject) o;
            apps.put(app.getString("appId"), app);
            int size = app.getIntValue("size");
            server.route(new URL(app.getString("downloadUrl")).getPath(), request -> {
                byte[] apk = new byte[size];
                for (int i = 0; i < size; i++) {
                    apk[i] = (byte) (app.getString("packageName").charAt(i % app.getString("packageName").length()) + i);
                }
                return new StubServer.Answer(200, "application/vnd.android.package-archive", apk);
            });
            JSONArray images = new JSONArray();
            images.add(app.getString("appIcon"));
            images.add(app.getString("backgroundIcon"));
            images.addAll(app.getJSONArray("screenshots"));
            for (Object image : images) {
                Color color = new Color(image.hashCode());
                server.route(new URL((String) image).getPath(), request -> BrowserRoutes.png(color, 48, 48));
            }
        }
        server.route("/imSdk/restfulApi/appDetail", request -> appDetail(apps, request));
    }

    /** Answers the apps whose ids the request names; ids that are not numbers are a bad request. */
    private static StubServer.Answer appDetail(Map<String, JSONObject> apps, StubServer.Request request) {
        JSONObject data = request.data() == null ? null : JSON.parseObject(request.data());
        JSONArray ids = data == null ? null : data.getJSONArray("appId");
        if (ids == null || ids.isEmpty()) {
            return StubServer.Answer.status(400, "no appId");
        }
        JSONArray list = new JSONArray();
        for (Object id : ids) {
            if (!String.valueOf(id).matches("\\d+")) {
                return StubServer.Answer.status(400, "bad appId " + id);
            }
            JSONObject app = apps.get(String.valueOf(id));
            if (app != null) {
                JSONObject answer = (JSONObject) app.clone();
                JSONArray recommendList = new JSONArray();
                for (Object rid : app.getJSONArray("recommends")) {
                    if (apps.containsKey(String.valueOf(rid))) {
                        recommendList.add(apps.get(String.valueOf(rid)));
                    }
                }
                answer.put("recommendList", recommendList);
                list.add(answer);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 200);
        answer.put("appDetailList", list);
        // Without reference detection an app that appears twice goes out whole, not as {"$ref": ...}.
        return StubServer.Answer.json(JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
    }
}
