/*
 * Click handler for a dialog button that reports a cancel to an optional download listener.
 */
package com.sina.weibo.sdk.api.share;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    private final IWeiboDownloadListener listener;

    CancelClickListener(IWeiboDownloadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null listener turns the click into a no-op.
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }
}
