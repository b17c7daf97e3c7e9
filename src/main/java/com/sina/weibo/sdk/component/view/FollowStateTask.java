package com.sina.weibo.sdk.component.view;

import org.json.JSONObject;

class FollowStateTask implements Runnable {
    final BBSSSXXXXXXXXXXXXXX owner;
    private final JSONObject info;

    FollowStateTask(BBSSSXXXXXXXXXXXXXX owner, JSONObject info) {
        super();
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        if(this.info != null) {
            this.owner.JJYYYYJYJYY.showFollowButton(this.info.optBoolean("followed_by", false));
        }

        this.owner.JJYYYYJYJYY.mIsLoadingState = false;
    }
}
