package com.drararia.push.activity;

import android.os.Handler;
import android.os.Message;

import com.drararia.push.bean.AppInfo;

/**
 * 应用程序列表处理类，用于更新列表中的条目数据
 */
class AppListHandler extends Handler {

    final AppListActivity activity;

    AppListHandler(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only MSG_UPDATE_APP is handled. Its obj is the changed AppInfo, and it is ignored until
            // the adapter exists.
            case AppListActivity.MSG_UPDATE_APP:
                if (activity.adapter != null) {
                    activity.refreshItem((AppInfo) msg.obj);
                }
                break;
        }
    }
}
