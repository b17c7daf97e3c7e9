/*
 * Runnable that TencentShareHandler posts to send a prepared bundle to Qzone. It uses the
 * handler's tencent field at run time and a QzoneShareListener built from this task.
 */
package com.dramevel.snslib.factory;

import android.os.Bundle;

class QzoneShareTask implements Runnable {
    final TencentShareHandler handler;
    final Bundle params;

    QzoneShareTask(TencentShareHandler tencentShareHandler, Bundle bundle) {
        this.handler = tencentShareHandler;
        this.params = bundle;
    }

    @Override
    public void run() {
        handler.tencent.shareToQzone(handler.getActivity(), params,
                new QzoneShareListener(this));
    }
}
