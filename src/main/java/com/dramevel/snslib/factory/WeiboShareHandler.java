/*
 * Sends a ShareInfo to Weibo through the Weibo SDK. share creates and registers the API for the
 * configured app key. It then turns the ShareInfo into a multi-message with WeiboMessageBuilder
 * and sends it with auth details and any stored access token. The ShareInfo is kept in a field,
 * and this handler is handed to WeiboRequestListener along with the request.
 */
package com.dramevel.snslib.factory;

import com.dramevel.snslib.weibo.WeiboMessageBuilder;
import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboShareHandler extends PlatformConfig {
    private IWeiboShareAPI weiboApi;
    ShareInfo shareInfo;

    public WeiboShareHandler() {
    }

    @Override
    public void share(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        weiboApi = WeiboShareSDK.createWeiboAPI(getActivity(), getAppKey());
        weiboApi.registerApp();
        sendMultiMessage(WeiboMessageBuilder.buildMessage(shareInfo));
    }

    private void sendMultiMessage(WeiboMultiMessage message) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, so two requests made in the same
        // millisecond get the same id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        // The auth info pairs the app key with a fixed redirect address and a comma-separated
        // permission scope list.
        AuthInfo authInfo = new AuthInfo(getActivity(), getAppKey(), "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = WeiboTokenStore.readAccessToken(getActivity());
        // When no token is stored, the request carries an empty token string rather than null.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboApi.sendRequest(getActivity(), request, authInfo, token, new WeiboRequestListener(this));
    }
}
