// Stand-in for the Sina Weibo SDK's CustomRedirectHandler: decides whether a redirect is followed
// and hears of a failed one; only the members ForwardRedirectHandler overrides.
package com.sina.weibo.sdk.net;

public abstract class CustomRedirectHandler {

    public abstract boolean shouldRedirectUrl(String url);

    public abstract void onReceivedException();
}
