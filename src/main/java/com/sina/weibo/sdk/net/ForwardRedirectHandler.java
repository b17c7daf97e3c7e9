/*
 * Redirect handler that follows every redirect and ignores redirect exceptions.
 */
package com.sina.weibo.sdk.net;

class ForwardRedirectHandler extends CustomRedirectHandler {

    @Override
    public boolean shouldRedirectUrl(String url) {
        return true;
    }

    @Override
    public void onReceivedException() {
    }
}
