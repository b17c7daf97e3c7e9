// Stand-in for the Sina Weibo SDK's follow component: its follow button remembers the state
// FollowStateTask gives it.
package com.sina.weibo.sdk.component.view;

public class FollowComponent {
    final FollowButton followButton = new FollowButton();

    static class FollowButton {
        boolean mIsLoadingState;
        boolean followed;

        void showFollowButton(boolean followed) {
            this.followed = followed;
        }
    }
}
