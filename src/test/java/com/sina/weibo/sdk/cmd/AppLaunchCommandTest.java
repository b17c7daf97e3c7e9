package com.sina.weibo.sdk.cmd;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // BrowserApp waits for the browser-start area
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
