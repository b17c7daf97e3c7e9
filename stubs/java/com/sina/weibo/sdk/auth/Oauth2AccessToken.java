// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a sign-in's token, user id and expiry.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Unlike the SDK's Oauth2AccessToken, this stub reads only the token, uid and expiry from a
 * sign-in answer and keeps no refresh token.
 */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    /** Reads access_token, uid and expires_in (seconds from now) from a sign-in answer. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setToken(values.getString("access_token", ""));
        accessToken.setUid(values.getString("uid", ""));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
