/*
 * Drives each platform made by LoginPlatformFactory through login, availability checks and logout,
 * using stubbed SDK replies, a stub server and Robolectric shadows, and checks the exact callback
 * sequence. Recorder turns every callback into a line in events, so a whole flow is compared as
 * one string. Each platform() call builds a new platform object, so state seen across calls, such
 * as availability after a login, lives outside the instance.
 */
package com.dramevel.snslib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cynolin.mxrxmtyxcpytt.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import android.content.Intent;

import com.dramevel.snslib.common.LoginPlatform;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginPlatformFactoryTest {
    private Activity activity;
    /**
     * A CopyOnWriteArrayList, so events can be added from any thread while await polls its size.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Recorder recorder = new Recorder();

    /**
     * One object serves every callback interface. The argument-less onSuccess and onFailure are
     * the logout outcomes, recorded as logout and logout failed.
     */
    class Recorder implements PlatformCallback, LoginCallback, AvailabilityCallback {
        /**
         * TreeMap sorts the keys, so the printed map order is fixed whatever map the platform
         * passes.
         */
        public void onResult(Map<String, Object> info, LoginPlatform p) { events.add(p + " result " + new java.util.TreeMap<>(info)); }
        public void onStart() { events.add("start"); }
        public void onCancel() { events.add("cancel"); }
        public void onTokenReceived(String token, LoginPlatform p) { events.add(p + " token " + token); }
        public void onFailure(Map<String, Object> err, LoginPlatform p) { events.add(p + " failure " + new java.util.TreeMap<>(err)); }
        public void onSuccess() { events.add("logout"); }
        public void onFailure() { events.add("logout failed"); }
        public void onResult(boolean available) { events.add("available " + available); }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BaseLoginPlatform platform(LoginPlatform type) {
        BaseLoginPlatform platform = LoginPlatformFactory.createPlatform(type);
        platform.setActivity(activity);
        platform.setAppKey("app-key");
        platform.setRedirectUrl("https://app.example/callback");
        return platform;
    }

    /**
     * Runs main-looper tasks and sleeps 20 ms, up to 500 times or about ten seconds, until count
     * events exist. On timeout it returns quietly and the next assertion fails.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void qqLoginAvailabilityAndLogout() throws Exception {
        Tencent.reply = new JSONObject("{\"openid\":\"qq-1\",\"access_token\":\"qq-token\"}");
        UserInfo.reply = new JSONObject("{\"nickname\":\"Qin\"}");
        // The result maps openid to uid and nickname to userName.
        platform(LoginPlatform.QQ).login(recorder);
        platform(LoginPlatform.QQ).checkAvailability(recorder);
        // setAuthCallback ends in the logout callback here, after which QQ reports unavailable.
        platform(LoginPlatform.QQ).setAuthCallback(recorder);
        platform(LoginPlatform.QQ).checkAvailability(recorder);
        assertEquals("[QQ token qq-token, QQ result {accessToken=qq-token, uid=qq-1, userName=Qin},"
                + " available true, logout, available false]", events.toString());
    }

    @Test
    public void qqFailureAndCancel() {
        // A UiError yields a failure carrying its code and message; a null reply yields cancel.
        Tencent.reply = new UiError(110, "denied");
        platform(LoginPlatform.QQ).login(recorder);
        Tencent.reply = null;
        platform(LoginPlatform.QQ).login(recorder);
        assertEquals("[QQ failure {error_code=110, error_message=denied}, cancel]", events.toString());
    }

    @Test
    public void weiboLoginLogoutAndAvailability() throws Exception {
        StubServer server = StubServer.start();
        Bundle values = new Bundle();
        values.putString("access_token", "wb-token");
        values.putString("uid", "wb-1");
        values.putString("expires_in", "3600");
        // The bundle supplies the token and uid the login reports; userName stays empty.
        SsoHandler.reply = values;
        platform(LoginPlatform.SINA_WEIBO).login(recorder);
        // Weibo availability follows the installed app, not the login: false before com.sina.weibo
        // is installed, true after.
        platform(LoginPlatform.SINA_WEIBO).checkAvailability(recorder);
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        platform(LoginPlatform.SINA_WEIBO).checkAvailability(recorder);
        platform(LoginPlatform.SINA_WEIBO).setAuthCallback(recorder);
        // Logout sends the token to the stub server; await lets it finish before the last request
        // is checked.
        await(5);
        assertEquals("wb-token", server.received.get(server.received.size() - 1).params.get("access_token"));
        // A second logout reports failure.
        platform(LoginPlatform.SINA_WEIBO).setAuthCallback(recorder);
        await(6);
        assertEquals("[SINA_WEIBO token wb-token, SINA_WEIBO result {accessToken=wb-token, uid=wb-1, userName=},"
                + " available false, available true, logout, logout failed]", events.toString());
    }

    @Test
    public void weiboFailureAndCancel() {
        // A WeiboException fails with its message only. A bundle with a code fails with that code
        // and an empty message, and a null reply cancels.
        SsoHandler.reply = new WeiboException("sso failed");
        platform(LoginPlatform.SINA_WEIBO).login(recorder);
        Bundle refused = new Bundle();
        refused.putString("code", "21327");
        SsoHandler.reply = refused;
        platform(LoginPlatform.SINA_WEIBO).login(recorder);
        SsoHandler.reply = null;
        platform(LoginPlatform.SINA_WEIBO).login(recorder);
        assertEquals("[SINA_WEIBO failure {error_message=sso failed},"
                + " SINA_WEIBO failure {error_code=21327, error_message=}, cancel]", events.toString());
    }

    /**
     * The authorize page is the first child of the newest dialog's content view.
     */
    private WebView authorizePage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Simulates the page navigating, through its WebViewClient, to the redirect URL with the given
     * fragment.
     */
    private void redirect(String fragment) {
        WebView page = authorizePage();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://app.example/callback#" + fragment);
    }

    @Test
    public void baiduLoginAvailabilityAndLogout() throws Exception {
        StubServer.start();
        // Maps the token to a uid and user name for the stub server's user lookup.
        stubserver.SnsRoutes.baiduUsers.put("bd-token", new String[]{"bd-1", "Bai"});
        platform(LoginPlatform.BAIDU).login(recorder);
        // The authorize URL carries the app key as client_id.
        assertTrue(shadowOf(authorizePage()).getLastLoadedUrl().contains("client_id=app-key"));
        redirect("access_token=bd-token&expires_in=3600");
        await(1);
        // Unlike Weibo, Baidu availability follows the login: true after it, false after logout.
        platform(LoginPlatform.BAIDU).checkAvailability(recorder);
        platform(LoginPlatform.BAIDU).setAuthCallback(recorder);
        platform(LoginPlatform.BAIDU).checkAvailability(recorder);
        assertEquals("[BAIDU result {accessToken=bd-token, uid=bd-1, userName=Bai},"
                + " available true, logout, available false]", events.toString());
    }

    @Test
    public void baiduFailureAndCancel() throws Exception {
        StubServer.start();
        platform(LoginPlatform.BAIDU).login(recorder);
        // An unknown token fails with code 110 and the invalid-token message, and the following
        // setAuthCallback still logs out.
        redirect("access_token=unknown&expires_in=3600");
        await(1);
        platform(LoginPlatform.BAIDU).setAuthCallback(recorder);
        platform(LoginPlatform.BAIDU).login(recorder);
        // The error and its description go into the failure, with + decoded to a space.
        // access_denied becomes a cancel, and a page load error fails with its error code and
        // description.
        redirect("error=invalid_client&error_description=bad+key");
        platform(LoginPlatform.BAIDU).login(recorder);
        redirect("error=access_denied");
        platform(LoginPlatform.BAIDU).login(recorder);
        WebView page = authorizePage();
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", "https://openapi.baidu.com/");
        assertEquals("[BAIDU failure {error_code=110, error_message=Access token invalid or no longer valid}, logout,"
                + " BAIDU failure {error_code=invalid_client, error_message=bad key}, cancel,"
                + " BAIDU failure {error_code=-2, error_message=host lookup}]", events.toString());
    }

    @Test
    public void baiduUserInfoThatCannotBeFetchedIsAFailure() throws Exception {
        StubServer.start();
        ((Runnable) System.getProperties().remove("stubserver.holder")).run(); // servers down; the next start() starts anew
        platform(LoginPlatform.BAIDU).login(recorder);
        redirect("access_token=bd-token&expires_in=3600");
        await(1);
        // When the user info cannot be fetched, the flow ends in exactly one failure that carries
        // an error message.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("BAIDU failure {error_message="));
    }

    /** WeChat's reply as WeChat sends it, opened in WXEntryActivity; true when the screen closed. */
    private boolean weixinReplies(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.content = "weixin://sendresp?appid=app-key";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(activity, args);
        // The started intent is captured and opened in WXEntryActivity with the token extra added.
        Intent reply = shadowOf(activity.getApplication()).getNextStartedActivity();
        reply.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, reply).create().get().isFinishing();
    }

    @Test
    public void weixinLoginThroughWXEntryActivity() {
        platform(LoginPlatform.WEIXIN).checkAvailability(recorder);
        platform(LoginPlatform.WEIXIN).login(recorder);
        // Idles the main looper so the toast posted by the login can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信客户端再操作", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // Before com.tencent.mm is installed, availability is false and login only shows the
        // toast, adding no event.
        platform(LoginPlatform.WEIXIN).checkAvailability(recorder);
        int[] errors = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        for (int error : errors) {
            platform(LoginPlatform.WEIXIN).login(recorder);
            Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            // The login request targets the WeChat package and asks for the snsapi_userinfo scope.
            assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = error;
            resp.code = "wx-code";
            // ERR_OK gives a result with the code, ERR_USER_CANCEL a cancel, and ERR_AUTH_DENIED a
            // failure with error_code -4. Every reply closes WXEntryActivity.
            assertTrue(weixinReplies(resp));
        }
        // A share response also closes the screen but adds no event.
        assertTrue(weixinReplies(new SendMessageToWX.Resp()));
        platform(LoginPlatform.WEIXIN).setAuthCallback(recorder);
        assertEquals("[available false, available true, WEIXIN result {code=wx-code}, cancel,"
                + " WEIXIN failure {error_code=-4}, logout]", events.toString());
    }
}
