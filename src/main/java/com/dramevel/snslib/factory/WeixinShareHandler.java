/*
 * Sends a WeixinShareInfo through the Weixin open SDK. share relaxes StrictMode on the calling
 * thread, then creates and registers the API for the app id. sendWeixinRequest then builds the
 * message and picks the scene from the channel. share must run first, because sendWeixinRequest
 * uses the api and platformInfo fields that share sets.
 */
package com.dramevel.snslib.factory;

import android.os.Build;
import android.os.StrictMode;

import com.dramevel.snslib.weixin.WeixinMessageBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinShareHandler extends PlatformConfig {
    private WeixinShareInfo platformInfo;
    private IWXAPI api;

    public WeixinShareHandler() {
    }

    @Override
    public void share(ShareInfo shareInfo) {
        super.share(shareInfo);
        // the message is built on the calling thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // The permit-all policy stays in force on this thread after share returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        api = WXAPIFactory.createWXAPI(getActivity(), getAppId());
        api.registerApp(getAppId());
        platformInfo = (WeixinShareInfo) shareInfo;
        sendWeixinRequest();
    }

    public void sendWeixinRequest() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("weixin");
        req.message = WeixinMessageBuilder.buildMessage(getActivity(), platformInfo);
        // Only WEIXIN_FRIENDS posts to the timeline; WEIXIN or a null channel sends to a chat
        // session.
        req.scene = platformInfo.getChannel() == ShareChannel.WEIXIN_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // For example, "weixin" at 12345 ms gives "weixin12345"; a null type gives only the
        // milliseconds.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
