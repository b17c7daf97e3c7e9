/*
 * Checks that FollowStateTask, run by hand on the test thread, shows the followed_by value on the
 * view's follow button and ends its loading state.
 */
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
        FollowComponent view = new FollowComponent();
        view.followButton.mIsLoadingState = true;
        new FollowStateTask(view, new JSONObject("{\"followed_by\":true}")).run();
        assertTrue(view.followButton.followed);
        assertFalse(view.followButton.mIsLoadingState);

        view.followButton.mIsLoadingState = true;
        // A null answer must still end loading. The button keeps the followed state from the first
        // run, so a null answer is expected not to reset it.
        new FollowStateTask(view, null).run();
        assertTrue(view.followButton.followed);
        assertFalse(view.followButton.mIsLoadingState);
    }
}
