/*
 * Handles a Baidu user-info reply. It takes the access token from the owning BaiduPlatform's
 * client, parses uid and uname from the raw JSON, and reports them through the owner's callback as
 * a BAIDU result, or as a failure on a parse error. The owner's references are cleared after
 * either outcome.
 */
package com.dramevel.snslib.auth;

import android.util.Log;

import com.dramevel.snslib.common.LoginPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoTask implements Runnable {

    final BaiduPlatform.UserInfoCallback listener;
    final String responseJson;

    UserInfoTask(BaiduPlatform.UserInfoCallback listener, String responseJson) {
        this.listener = listener;
        this.responseJson = responseJson;
    }

    @Override
    public void run() {
        // The token is read before any parsing and comes from the client's token manager, not from
        // the response.
        String accessToken = listener.owner.baiduClient.getAccessTokenManager().getAccessToken();
        Log.i("value--------------",responseJson);
        try {
            JSONObject json = new JSONObject(responseJson);
            // Both "uid" and "uname" are required. A missing one throws and is reported as a failure.
            String uid = json.getString("uid");
            Map<String, Object> param = new HashMap<>();
            param.put("uid",uid);
            param.put("accessToken",accessToken);
            // json.get keeps uname as whatever type the JSON holds, while uid is read with
            // getString.
            param.put("userName",json.get("uname"));
            listener.owner.callback.onResult(param,LoginPlatform.BAIDU);
            listener.owner.clearReferences();
        } catch (JSONException e) {
            e.printStackTrace();
            Map<String, Object> map = new HashMap<>();
            // Only the exception message is passed back, under "error_message".
            map.put("error_message", e.getMessage());
            listener.owner.callback.onFailure(map, LoginPlatform.BAIDU);
            listener.owner.clearReferences();
        }

    }

}
