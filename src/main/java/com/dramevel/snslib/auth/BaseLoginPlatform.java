/*
 * Holds the settings every login platform shares behind plain getters and setters: the host
 * Activity, app key, redirect URL, access token, user id and a Weibo SsoHandler. The string fields
 * start as empty strings rather than null. The LoginPlatform methods and onActivityResult are
 * empty here, so a subclass that does not override one does nothing when it is called. Subclasses
 * such as SinaWeiboLogin call these no-ops first and then read the stored settings, so the setters
 * must run before them.
 */
package com.dramevel.snslib.auth;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public abstract class BaseLoginPlatform implements LoginPlatform {

    private Activity activity;

    private String userId = "";

    private String appKey = "";

    private String accessToken = "";

    private String redirectUrl = "";

    private SsoHandler ssoHandler;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public void login(PlatformCallback platformCallback) {}

    @Override
    public void setAuthCallback(LoginCallback authCallback) {}

    @Override
    public void checkAvailability(AvailabilityCallback availabilityCallback) {

    }

    public void onActivityResult(Intent data) {
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }
}
