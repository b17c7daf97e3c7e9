/*
 * Runnable that TencentShareHandler posts to send a prepared bundle to QQ. It reads the handler's
 * tencent field when it runs and passes no listener.
 */
package com.dramevel.snslib.factory;

import android.os.Bundle;

class QqShareTask implements Runnable {
    final TencentShareHandler handler;
    final Bundle params;

    QqShareTask(TencentShareHandler tencentShareHandler, Bundle bundle) {
        this.handler = tencentShareHandler;
        this.params = bundle;
    }

    @Override
    public void run() {
        handler.tencent.shareToQQ(handler.getActivity(), params, null);
    }
}
