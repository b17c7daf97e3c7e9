/*
 * Runnable that applies a fetched follow state to the owner's follow button and then leaves the
 * loading state.
 */
package com.sina.weibo.sdk.component.view;

import org.json.JSONObject;

class FollowStateTask implements Runnable {
    final FollowComponent owner;
    private final JSONObject info;

    FollowStateTask(FollowComponent owner, JSONObject info) {
        super();
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        if(this.info != null) {
            this.owner.followButton.showFollowButton(this.info.optBoolean("followed_by", false));
        }

        // Cleared even when info is null, so the loading flag never sticks.
        this.owner.followButton.mIsLoadingState = false;
    }
}
