/*
 * Static helpers over one private SharedPreferences file holding uid, access_token and
 * expires_time. writeAccessToken and readAccessToken mirror each other field for field, and
 * clearToken wipes all three.
 */
package com.dramevel.snslib.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token between runs: written by login, read by logout and share.
 */
public class WeiboTokenStore {
    private static final String PREFS = "weibo_token";

    /** Null when no token is stored. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Whether access_token is present decides whether a token exists. A missing uid or expiry
        // then reads as empty or 0.
        if (!prefs.contains("access_token")) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        // The expiry is restored as stored, so an expired token is still returned; checking
        // validity is left to the caller.
        token.setExpiresTime(prefs.getLong("expires_time", 0));
        return token;
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new values for the next read.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    public static void clearToken(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
