// Stand-in for the Sina Weibo SDK's SsoHandler (sign-in through the Weibo client). It has no
// users of its own: authorize answers with what a test set in reply.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    /**
     * The Weibo client's next answer: a Bundle of sign-in values (access_token, uid, expires_in),
     * a WeiboException, or null for a sign-in the user cancelled.
     */
    public static Object reply;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Object answer = reply;
        reply = null;
        if (answer instanceof Bundle) {
            listener.onComplete((Bundle) answer);
        } else if (answer instanceof WeiboException) {
            listener.onWeiboException((WeiboException) answer);
        } else {
            listener.onCancel();
        }
    }
}
