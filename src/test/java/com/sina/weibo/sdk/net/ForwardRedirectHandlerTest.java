/*
 * Checks that ForwardRedirectHandler agrees to follow a redirect and that onReceivedException
 * returns without throwing.
 */
package com.sina.weibo.sdk.net;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForwardRedirectHandlerTest {

    @Test
    public void everyRedirectIsFollowed() {
        CustomRedirectHandler handler = new ForwardRedirectHandler();
        assertTrue(handler.shouldRedirectUrl("http://weibo.example/next"));
        handler.onReceivedException();
    }
}
