/*
 * Checks that AppLaunchCommand, built from JSON, reads the package, scheme and url keys and
 * returns them unchanged from getPackageName, getScheme and getUrl.
 */
package com.sina.weibo.sdk.cmd;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchCommandTest {

    @Test
    public void commandIsFilledFromItsJson() throws Exception {
        AppLaunchCommand command = new AppLaunchCommand(new JSONObject(
                "{\"package\":\"com.sina.weibo\",\"scheme\":\"sinaweibo://\",\"url\":\"http://weibo.example/\"}"));
        assertEquals("com.sina.weibo", command.getPackageName());
        assertEquals("sinaweibo://", command.getScheme());
        assertEquals("http://weibo.example/", command.getUrl());
    }
}
