// Stand-in for the QQ SDK's UserInfo (the signed-in user's profile). It has no users of its own:
// it answers with the profile a test set in reply, for a token that holds an access token.
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    /** The profile (a JSONObject with "nickname") of the user a test signed in. */
    public static JSONObject reply;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers at once from reply, unlike the QQ SDK, which fetches the profile online.
     */
    public void getUserInfo(IUiListener listener) {
        if (token == null || TextUtils.isEmpty(token.getAccessToken()) || reply == null) {
            listener.onError(new UiError(100030, "not signed in"));
            return;
        }
        listener.onComplete(reply);
    }
}
