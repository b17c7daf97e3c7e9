/*
 * Exercises the share path of each platform that PlatformFactory builds, under Robolectric. A
 * PlatformConfig is created for a LoginPlatform, given the activity and keys, and handed a
 * ShareInfo whose callback appends to results. QQ shares are checked after idling the main looper,
 * since they run from posted work. WeChat shares are read back from the intent started toward the
 * installed com.tencent.mm package, and Weibo shares from WeiboShareSDK.lastRequest.
 * Tencent.lastShare and WeiboShareSDK.lastRequest are static, so a test that reads them clears or
 * overwrites them first.
 */
package com.dramevel.snslib.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dramevel.snslib.common.LoginPlatform;
import com.dramevel.snslib.listener.ShareCallback;
import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformFactoryTest {
    private Activity activity;
    /**
     * Each callback appends one entry, so the list's toString gives the order of outcomes, e.g.
     * "[success, failure targetUrl is empty]".
     */
    private final List<String> results = new ArrayList<>();
    private final ShareCallback callback = new ShareCallback() {
        public void onSuccess() { results.add("success"); }
        public void onFailure(String message) { results.add("failure " + message); }
        public void onCancel() { results.add("cancel"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Creates the platform, sets the activity, app id and key, and fills the share info with the
     * fixed strings the tests assert on; every platform gets the same values.
     */
    private PlatformConfig platform(LoginPlatform which, ShareInfo info) {
        PlatformConfig platform = PlatformFactory.createPlatform(which);
        platform.setActivity(activity);
        platform.setAppId("wx-app");
        platform.setAppKey("app-key");
        info.setTitle("Title");
        info.setSummary("Summary");
        info.setPageUrl("http://page.example/p");
        info.setTargetUrl("http://page.example/t");
        info.setImageUrl("http://page.example/i.png");
        return platform;
    }

    @Test
    public void qqChatSharesParamsOnTheMainHandler() {
        QqShareInfo info = new QqShareInfo(ShareTarget.QQ, callback);
        platform(LoginPlatform.QQ, info).share(info);
        // Cleared after share returns but before the looper runs, so a non-null value afterwards
        // proves the QQ call is posted to the main handler rather than made inside share.
        Tencent.lastShare = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Title", Tencent.lastShare.getString("title"));
        assertEquals("http://page.example/t", Tencent.lastShare.getString("targetUrl"));
        assertEquals("http://page.example/i.png", Tencent.lastShare.getString("imageUrl"));
        // A chat share reports nothing to the callback, even once the looper is idle.
        assertTrue(results.isEmpty());
    }

    @Test
    public void qzoneResultReachesTheShareCallback() {
        QqShareInfo info = new QqShareInfo(ShareTarget.QQ_ZONE, callback);
        PlatformConfig platform = platform(LoginPlatform.QQ, info);
        platform.share(info);
        shadowOf(Looper.getMainLooper()).idle();
        // For QQ Zone the image goes as a one-element string list, not as a single string.
        assertEquals("[http://page.example/i.png]", Tencent.lastShare.getStringArrayList("imageUrl").toString());
        // An empty target URL makes the second share fail with a message instead of reaching QQ,
        // which gives the second entry of results.
        info.setTargetUrl("");
        platform.share(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success, failure targetUrl is empty]", results.toString());
    }

    @Test
    public void weixinSharesToTheSceneTheChannelPicks() throws Exception {
        // Reads the signature value held by the WeChat SDK class, so the fake com.tencent.mm
        // package below is installed with that same signature before sharing.
        java.lang.reflect.Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // Each ShareChannel gets a fresh info and platform; the 400 by 300 thumbnail must come out
        // as non-empty thumbData.
        for (ShareChannel channel : ShareChannel.values()) {
            WeixinShareInfo info = new WeixinShareInfo(channel, callback);
            PlatformConfig platform = platform(LoginPlatform.WEIXIN, info);
            info.setThumbnail(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
            platform.share(info);
            Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
            // Other activities may be started first, so intents are skipped until one addressed to
            // the WeChat package is found.
            while (sent != null && !"com.tencent.mm".equals(sent.getComponent().getPackageName())) {
                sent = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
            // WEIXIN maps to the chat scene, and every other channel maps to the timeline.
            assertEquals(channel == ShareChannel.WEIXIN ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("Title", req.message.title);
            assertEquals("Summary", req.message.description);
            assertTrue(req.message.thumbData.length > 0);
        }
    }

    @Test
    public void weiboSharesWithTheStoredToken() {
        ShareInfo info = new ShareInfo(callback);
        PlatformConfig platform = platform(LoginPlatform.SINA_WEIBO, info);
        // Shared before any token is stored, so this call fails with "no access token".
        platform.share(info);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("weibo-token");
        WeiboTokenStore.writeAccessToken(activity, token);
        platform.share(info);
        // The Weibo text joins title, summary and page URL with single spaces; the target URL is
        // not part of it.
        assertEquals("Title Summary http://page.example/p", WeiboShareSDK.lastRequest.multiMessage.textObject.text);
        assertEquals("[failure no access token, success]", results.toString());
    }

    @Test
    public void baiduSharesNothing() {
        ShareInfo info = new ShareInfo(callback);
        PlatformConfig platform = platform(LoginPlatform.BAIDU, info);
        // Both static captures are cleared, so a value left by another test cannot hide a share
        // made here.
        Tencent.lastShare = null;
        WeiboShareSDK.lastRequest = null;
        platform.share(info);
        shadowOf(Looper.getMainLooper()).idle();
        // BAIDU falls back to ShareDefaultPlatform, whose share reaches neither SDK nor the
        // callback.
        assertEquals(ShareDefaultPlatform.class, platform.getClass());
        assertTrue(results.isEmpty() && Tencent.lastShare == null && WeiboShareSDK.lastRequest == null);
    }
}
