/*
 * Share data for the Weixin handler, adding the channel that chooses between a chat session and
 * the timeline.
 */
package com.dramevel.snslib.factory;

import com.dramevel.snslib.listener.ShareCallback;

public class WeixinShareInfo extends ShareInfo {
    private ShareChannel channel;

    public WeixinShareInfo(ShareChannel channel, ShareCallback callback) {
        super(callback);
        this.channel = channel;
    }

    public ShareChannel getChannel() {
        return channel;
    }
}
