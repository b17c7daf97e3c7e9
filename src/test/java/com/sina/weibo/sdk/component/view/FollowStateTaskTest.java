package com.sina.weibo.sdk.component.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // BrowserApp waits for the browser-start area
public class FollowStateTaskTest {

    @Test
    public void followStateIsShownAndLoadingEnds() throws Exception {
        BBSSSXXXXXXXXXXXXXX view = new BBSSSXXXXXXXXXXXXXX();
        view.JJYYYYJYJYY.mIsLoadingState = true;
        new FollowStateTask(view, new JSONObject("{\"followed_by\":true}")).run();
        assertTrue(view.JJYYYYJYJYY.followed);
        assertFalse(view.JJYYYYJYJYY.mIsLoadingState);

        view.JJYYYYJYJYY.mIsLoadingState = true;
        new FollowStateTask(view, null).run();
        assertTrue(view.JJYYYYJYJYY.followed);
        assertFalse(view.JJYYYYJYJYY.mIsLoadingState);
    }
}
