/*
 * Persists one Baidu access token and its absolute expiry in private SharedPreferences: storeToken
 * turns a relative expires_in into a wall-clock deadline, and isSessionValid compares the clock
 * against it.
 */
package com.dramevel.snslib.baiduapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Keeps the Baidu access token and its expiry between runs.
 */
public class AccessTokenManager {
    private static final String PREFS = "baidu_token";

    private final SharedPreferences prefs;

    public AccessTokenManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null when no token is stored. */
    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }

    public boolean isSessionValid() {
        // An unset expiry reads as 0, so a token without an expiry counts as expired.
        return getAccessToken() != null && prefs.getLong("expires_time", 0) > System.currentTimeMillis();
    }

    /** Stores access_token and expires_in (seconds from now) of an authorize answer. */
    void storeToken(Bundle values) {
        // Example: expires_in "3600" stores now plus 3600000 ms. A missing value gives 0, so the
        // token is already expired. A non-numeric value throws NumberFormatException before
        // anything is written.
        long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
        prefs.edit().putString("access_token", values.getString("access_token"))
                .putLong("expires_time", System.currentTimeMillis() + expiresIn * 1000).apply();
    }

    void clearToken() {
        // Wipes the whole preferences file, token and expiry together.
        prefs.edit().clear().apply();
    }
}
