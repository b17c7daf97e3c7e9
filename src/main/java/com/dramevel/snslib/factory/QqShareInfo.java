/*
 * Share data for the Tencent handler, adding a target that picks between a QQ share and a Qzone
 * share.
 */
package com.dramevel.snslib.factory;

import com.dramevel.snslib.listener.ShareCallback;

public class QqShareInfo extends ShareInfo {
    private ShareTarget target;

    public QqShareInfo(ShareTarget target, ShareCallback callback) {
        super(callback);
        this.target = target;
    }

    public ShareTarget getTarget() {
        return target;
    }
}
