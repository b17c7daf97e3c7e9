/*
 * Click listener that finishes AppListActivity when its view is tapped.
 */
package com.drararia.push.activity;

import android.view.View;

/**
 * 应用程序列表关闭点击事件
 */
class AppListCloseListener implements View.OnClickListener {
    final AppListActivity activity;

    AppListCloseListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
