/*
 * Drives WeChat login in two steps. login registers the app, sends a SendAuth request and parks
 * this object in a static field. The later static onResult picks it up, clears it and maps the
 * error code to success, cancel or failure. Only one login can wait at a time: a second login
 * replaces the first, whose callback then never hears back.
 */
package com.dramevel.snslib.auth;

import android.os.Handler;
import android.os.Looper;

import com.dramevel.snslib.common.LoginPlatform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login: sends a SendAuth request to the WeChat app; WXEntryActivity hands the reply back
 * through onResult, which reports it to the login that is waiting.
 */
public class AuthCallback extends BaseLoginPlatform {
    /** The login waiting for WeChat's reply; WXEntryActivity has no other way to reach it. */
    private static AuthCallback pending;

    private PlatformCallback callback;

    @Override
    public void login(PlatformCallback platformCallback) {
        super.login(platformCallback);
        IWXAPI api = createApi();
        // Without WeChat, only the toast is posted to the main thread; the callback is neither
        // stored nor called.
        if (!api.isWXAppInstalled()) {
            new Handler(Looper.getMainLooper()).post(new WeixinInstallToast(this));
            return;
        }
        this.callback = platformCallback;
        // Parked before sendReq, so a reply cannot arrive before the login is waiting for it.
        pending = this;
        api.registerApp(getAppKey());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * WeChat keeps no session for the app, so logout only drops the registration.
     */
    @Override
    public void setAuthCallback(LoginCallback authCallback) {
        super.setAuthCallback(authCallback);
        createApi().unregisterApp();
        // Success is reported at once, right after unregistering.
        authCallback.onSuccess();
    }

    @Override
    public void checkAvailability(AvailabilityCallback availabilityCallback) {
        super.checkAvailability(availabilityCallback);
        availabilityCallback.onResult(createApi().isWXAppInstalled());
    }

    /**
     * WeChat's reply to the login: the auth code on success, else the error code alone.
     */
    public static void onResult(int errCode, String code) {
        AuthCallback login = pending;
        if (login == null) {
            return;
        }
        // Cleared before dispatch, so a repeated reply for the same login is ignored.
        pending = null;
        PlatformCallback callback = login.callback;
        login.callback = null;
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", code);
            callback.onResult(map, LoginPlatform.WEIXIN);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("error_code", errCode);
            callback.onFailure(map, LoginPlatform.WEIXIN);
        }
    }

    /**
     * A new API object on each call, bound to the current activity and app key.
     */
    private IWXAPI createApi() {
        return WXAPIFactory.createWXAPI(getActivity(), getAppKey(), false);
    }
}
