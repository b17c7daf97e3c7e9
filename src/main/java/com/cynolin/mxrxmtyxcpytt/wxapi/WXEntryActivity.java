/*
 * Receives the SDK's callbacks and reports their outcome to the app. onCreate builds the API
 * object with the app ID stored in CacheConfig, registers it and hands the launching intent to
 * handleIntent, which calls back onReq or onResp here; onNewIntent does the same for intents
 * reaching a running instance. Share results just close the screen, while every other response
 * goes to AuthCallback first.
 */
package com.cynolin.mxrxmtyxcpytt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drararia.browser.utils.CacheConfig;
import com.dramevel.snslib.auth.AuthCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, CacheConfig.getHashedString(this, "wxAppID",""), false);
        api.registerApp(CacheConfig.getHashedString(this, "wxAppID", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            finish();
        }else {
            String code = null;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Any response that is not a share result is treated as an auth response; only
                    // ERR_OK yields a code, every other error code passes null.
                    code = ((SendAuth.Resp) resp).code;
                    break;
                default:
                    break;
            }
            AuthCallback.onResult(resp.errCode, code);
            finish();
        }
    }

}
