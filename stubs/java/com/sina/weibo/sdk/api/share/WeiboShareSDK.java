// Stand-in for the Sina Weibo SDK's WeiboShareSDK and the share API it makes. It posts nowhere:
// it keeps the last request and answers from what its caller gives it (a post needs a token and
// some text or a picture).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    /** The last request sent, for a test to read. */
    public static SendMultiMessageToWeiboRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = !TextUtils.isEmpty(appKey);
                return registered;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                lastRequest = request;
                if (!registered || TextUtils.isEmpty(token)) {
                    listener.onWeiboException(new WeiboException(registered ? "no access token" : "app not registered"));
                    return false;
                }
                if (request.multiMessage == null
                        || (request.multiMessage.textObject == null && request.multiMessage.imageObject == null)) {
                    listener.onWeiboException(new WeiboException("empty message"));
                    return false;
                }
                Bundle values = new Bundle();
                values.putString("transaction", request.transaction);
                listener.onComplete(values);
                return true;
            }
        };
    }
}
