/*
 * Turns the Weibo SDK's sign-in answer into PlatformCallback calls tagged SINA_WEIBO. onComplete
 * parses the bundle into a token. A valid token is kept on the owning SinaWeiboLogin and written
 * to WeiboTokenStore. It is then reported twice: first as the bare token, then as a map with uid,
 * accessToken and userName. Errors and cancel go straight to the callback.
 */
package com.dramevel.snslib.auth;

import android.os.Bundle;

import com.dramevel.snslib.common.LoginPlatform;
import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;
import java.util.Map;

/**
 * Weibo sign-in answer: a valid token is stored and reported with the user id; anything else is a
 * failure.
 */
class SinaAuthListener implements WeiboAuthListener {
    final SinaWeiboLogin owner;
    final PlatformCallback callback;

    SinaAuthListener(SinaWeiboLogin owner, PlatformCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        // An invalid session stops here and reports the bundle's code and error strings, each
        // empty when absent; nothing is stored and the owner's state is left as it is.
        if (!token.isSessionValid()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("error_code", values.getString("code", ""));
            map.put("error_message", values.getString("error", ""));
            callback.onFailure(map, LoginPlatform.SINA_WEIBO);
            return;
        }
        // The token is kept on the owner and written to the store before either callback runs;
        // clearState runs only after both callbacks return.
        owner.oauthToken = token;
        WeiboTokenStore.writeAccessToken(owner.getActivity(), token);
        callback.onTokenReceived(token.getToken(), LoginPlatform.SINA_WEIBO);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", token.getUid());
        map.put("accessToken", token.getToken());
        map.put("userName", values.getString("userName", ""));
        callback.onResult(map, LoginPlatform.SINA_WEIBO);
        owner.clearState();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the exception message is passed on, so on this path the map has no error_code key.
        map.put("error_message", e.getMessage());
        callback.onFailure(map, LoginPlatform.SINA_WEIBO);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }
}
