// Stand-in for the QQ SDK's Tencent entry class. It has no users of its own: login answers with
// what a test set in reply and keeps that session per app id until logout; shares are kept in
// lastShare and answered from the params the caller gives (a link is needed).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    /**
     * QQ's next sign-in answer: a JSONObject (openid, access_token, expires_in), a UiError, or
     * null for a sign-in the user cancelled.
     */
    public static Object reply;
    /** The params of the last share, for a test to read. */
    public static Bundle lastShare;

    private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

    private String accessToken;

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent();
            instances.put(appId, tencent);
        }
        return tencent;
    }

    /**
     * Answers the listener at once from reply, unlike the QQ SDK, which opens QQ or a web page and
     * answers only after the activity result is handed back.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Object answer = reply;
        reply = null;
        if (answer instanceof JSONObject) {
            accessToken = ((JSONObject) answer).optString("access_token");
            listener.onComplete(answer);
        } else if (answer instanceof UiError) {
            listener.onError((UiError) answer);
        } else {
            listener.onCancel();
        }
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken);
    }

    public QQToken getQQToken() {
        return new QQToken(accessToken);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /**
     * Answers at once, unlike the QQ SDK, which hands the share to QQ first.
     */
    private void share(Bundle params, IUiListener listener) {
        lastShare = params;
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError(-6, "targetUrl is empty"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (org.json.JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }
}
