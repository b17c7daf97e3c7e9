/*
 * Runs QQ login in stages. login creates a Tencent instance and starts sign-in with
 * QqLoginListener. Its onComplete stores openid and token in userInfo, reports the token, then
 * asks for the profile through QqUserInfoListener. Error and cancel are reported at once, and
 * clearState then resets the state.
 */
package com.dramevel.snslib.auth;

import com.dramevel.snslib.common.LoginPlatform;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ login through the Tencent SDK: the sign-in gives openid and token, then QqUserInfoListener
 * adds the nickname and reports the result.
 */
public class QqLogin extends BaseLoginPlatform {
    Tencent tencent;
    PlatformCallback callback;
    Map<String, Object> userInfo = new HashMap<String, Object>();

    @Override
    public void login(PlatformCallback platformCallback) {
        super.login(platformCallback);
        // Stored before the SDK call, since the listener reads it on every outcome.
        this.callback = platformCallback;
        tencent = Tencent.createInstance(getAppKey(), getActivity());
        tencent.login(getActivity(), "all", new QqLoginListener());
    }

    @Override
    public void setAuthCallback(LoginCallback authCallback) {
        super.setAuthCallback(authCallback);
        // Logs out through a fresh instance, then reports success at once.
        Tencent.createInstance(getAppKey(), getActivity()).logout(getActivity());
        authCallback.onSuccess();
    }

    @Override
    public void checkAvailability(AvailabilityCallback availabilityCallback) {
        super.checkAvailability(availabilityCallback);
        // Available here means a fresh Tencent instance already holds a valid session, not that QQ
        // is installed.
        availabilityCallback.onResult(Tencent.createInstance(getAppKey(), getActivity()).isSessionValid());
    }

    /**
     * A fresh map, so the one handed to the callback stays as it was.
     */
    final void clearState() {
        tencent = null;
        callback = null;
        userInfo = new HashMap<String, Object>();
    }

    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            String token = json.optString("access_token");
            userInfo.put("uid", json.optString("openid"));
            userInfo.put("accessToken", token);
            // The token is reported before the profile request, so the callback gets it even if
            // that request later fails.
            callback.onTokenReceived(token, LoginPlatform.QQ);
            new UserInfo(getActivity(), tencent.getQQToken()).getUserInfo(new QqUserInfoListener(QqLogin.this));
        }

        @Override
        public void onError(UiError uiError) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("error_code", uiError.errorCode);
            map.put("error_message", uiError.errorMessage);
            callback.onFailure(map, LoginPlatform.QQ);
            // Runs after the callback is called, since clearState nulls the callback field.
            clearState();
        }

        @Override
        public void onCancel() {
            callback.onCancel();
            clearState();
        }
    }
}
