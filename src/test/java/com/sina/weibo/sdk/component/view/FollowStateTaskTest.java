package com.sina.weibo.sdk.component.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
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
