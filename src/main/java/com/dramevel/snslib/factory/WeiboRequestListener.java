/*
 * Adapts the Weibo SDK's auth-style listener to the ShareCallback of handler.shareInfo, so a share
 * answer ends in onSuccess, onFailure or onCancel.
 */
package com.dramevel.snslib.factory;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Hands the Weibo share result to the callback of the handler's share info.
 */
class WeiboRequestListener implements WeiboAuthListener {
    final WeiboShareHandler handler;

    WeiboRequestListener(WeiboShareHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onComplete(Bundle values) {
        // The returned bundle is not inspected; every completion counts as a success.
        handler.shareInfo.getCallback().onSuccess();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        handler.shareInfo.getCallback().onFailure(e.getMessage());
    }

    @Override
    public void onCancel() {
        handler.shareInfo.getCallback().onCancel();
    }
}
