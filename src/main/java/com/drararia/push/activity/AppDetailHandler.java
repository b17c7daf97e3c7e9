/*
 * Handler bound to the looper of the thread that constructs it. MSG_UPDATE_APP messages carry an
 * AppInfo that goes to activity.updateDownloadState, and other codes are ignored.
 */
package com.drararia.push.activity;

import android.os.Handler;
import android.os.Message;

import com.drararia.push.bean.AppInfo;

class AppDetailHandler extends Handler {
    final AppDetailActivity activity;

    AppDetailHandler(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // obj must be an AppInfo.
            case AppDetailActivity.MSG_UPDATE_APP:
                activity.updateDownloadState((AppInfo) msg.obj);
                break;
        }
    }
}
