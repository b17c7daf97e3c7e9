package com.tencent.a.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MID SDK's MID record (com.tencent.a.a.a.a.c), written from MidManager:
 * two device fields, the MID and the time it was written; stored as one line of JSON.
 */
public final class c {
    public String a = null;
    public String b = null;
    public String c = null;
    public long T = 0;

    static c parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            c info = new c();
            info.a = json.optString("a", null);
            info.b = json.optString("b", null);
            info.c = json.optString("c", null);
            info.T = json.optLong("T");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("a", a).put("b", b).put("c", c).put("T", T).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
