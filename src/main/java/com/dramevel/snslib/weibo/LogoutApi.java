/*
 * Sends one asynchronous POST to Weibo's revoke endpoint with the app key and the token's
 * access_token. The SDK runner then calls the given listener with the answer.
 */
package com.dramevel.snslib.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Revokes a Weibo token on the server; the listener gets {"result":"true"} when it is gone.
 */
public class LogoutApi {
    private static final String REVOKE_URL = "https://api.weibo.com/oauth2/revokeoauth2";

    private final Context context;
    private final String appKey;
    private final Oauth2AccessToken token;

    public LogoutApi(Context context, String appKey, Oauth2AccessToken token) {
        this.context = context;
        this.appKey = appKey;
        this.token = token;
    }

    public void logout(RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        // A null token still sends the request, with an empty access_token.
        params.put("access_token", token == null ? "" : token.getToken());
        // Nothing local is cleared here; the stored token stays until WeiboTokenStore.clearToken
        // runs.
        new AsyncWeiboRunner(context).requestAsync(REVOKE_URL, params, "POST", listener);
    }
}
