/*
 * Signs in with Weibo through the SDK's SsoHandler and, separately, revokes a stored token. login
 * builds a fresh AuthInfo and SsoHandler from the activity, app key and redirect URL held in the
 * base class, then passes the outcome to a SinaAuthListener with the caller's PlatformCallback.
 * setAuthCallback builds the same pair, sends a logout request for the token WeiboTokenStore
 * holds, and reports the result to the LoginCallback through LogoutListener. The base setters must
 * therefore run before either call.
 */
package com.dramevel.snslib.auth;

import android.text.TextUtils;

import com.dramevel.snslib.common.AppChecker;
import com.dramevel.snslib.weibo.LogoutApi;
import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboLogin extends BaseLoginPlatform {

    /**
     * A private copy alongside the one passed to setSsoHandler; clearState nulls only this copy.
     */
    private SsoHandler ssoHandler;
    Oauth2AccessToken oauthToken;

    private AuthInfo authInfo;


    private IWeiboShareAPI shareApi;

    private LoginCallback authCallback;

    private LogoutListener logoutListener = new LogoutListener();

    @Override
    public void login(PlatformCallback platformCallback) {
        super.login(platformCallback);
        this.authorize(platformCallback);
    }


    @Override
    public void setAuthCallback(LoginCallback authCallback) {
        super.setAuthCallback(authCallback);
        this.authCallback = authCallback;
        // Uses the same scope list as authorize; the pair built here replaces any earlier one held
        // by this object.
        authInfo = new AuthInfo(super.getActivity(), super.getAppKey(), super.getRedirectUrl(), "email,direct_messages_read," +
                "direct_messages_write," +
                "friendships_groups_read," +
                "friendships_groups_write," +
                "statuses_to_me_read," +
                "follow_app_official_microblog," +
                "invitation_write");
        ssoHandler = new SsoHandler(super.getActivity(), authInfo);
        setSsoHandler(ssoHandler);
        // the result arrives in logoutListener, which clears the stored token on success
        new LogoutApi(super.getActivity(), super.getAppKey(), WeiboTokenStore.readAccessToken(super.getActivity())).logout(this.logoutListener);
    }

    @Override
    public void checkAvailability(AvailabilityCallback availabilityCallback) {
        super.checkAvailability(availabilityCallback);
        AppChecker appChecker = new AppChecker(super.getActivity());
        String result = appChecker.check();
        // check() returning exactly the empty string counts as available; any other string reports
        // false.
        if("".equals(result)){
            availabilityCallback.onResult(true);
            return;
        }
        availabilityCallback.onResult(false);
    }

    private void authorize(PlatformCallback platformCallback) {
        authInfo = new AuthInfo(super.getActivity(), super.getAppKey(), super.getRedirectUrl(), "email,direct_messages_read," +
                "direct_messages_write," +
                "friendships_groups_read," +
                "friendships_groups_write," +
                "statuses_to_me_read," +
                "follow_app_official_microblog," +
                "invitation_write");
        ssoHandler = new SsoHandler(super.getActivity(), authInfo);
        setSsoHandler(ssoHandler);
        // The SsoHandler's outcome goes to a SinaAuthListener, which receives this object and the
        // caller's callback.
        ssoHandler.authorize(new SinaAuthListener(this,platformCallback));
    }

    /**
     * Drops the per-login objects so that a later login or setAuthCallback starts from new ones;
     * the settings in the base class are left as they are.
     */
    final void clearState(){
        authInfo = null;
        oauthToken = null;
        ssoHandler = null;
        authCallback = null;
        shareApi = null;
    }

    private class LogoutListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            // An empty or null response calls neither callback.
            if (!TextUtils.isEmpty(response) ){
                try {
                    JSONObject jsonObj= new JSONObject(response);
                    // parseBoolean yields true only for "true" in any letter case, so "false" or
                    // "1" fall through to onFailure, as does a JSON error.
                    boolean ret = Boolean.parseBoolean(jsonObj.getString("result"));
                    if (ret) {
                        // The stored token is removed before onSuccess runs.
                        WeiboTokenStore.clearToken(getActivity());
                        authCallback.onSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                authCallback.onFailure();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            authCallback.onFailure();
        }
    }
}
