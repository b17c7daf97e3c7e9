/*
 * Receives the result of loading one app's detail for AppDetailActivity. The error callback shows
 * the network error view. On success it applies push states to the returned list, takes the first
 * entry as the activity's appInfo and then calls onAppLoaded.
 */
package com.drararia.push.activity;

import com.drararia.push.R;
import com.drararia.push.apps.ResultCallback;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.util.Logger;

import java.util.List;

/**
 * 应用详情加载回调
 */
class AppDetailLoadListener implements ResultCallback {
    final AppDetailActivity activity;

    AppDetailLoadListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, String error) {
        activity.showNetworkError();
    }

    @Override
    public void onResult(int statusCode, Object result) {
        try {
            // A null or empty list shows the empty view. Any exception from the cast or the calls
            // below shows the data error view instead, and the raw result is logged in every case.
            List<AppInfo> apps = (List<AppInfo>) result;
            if (apps != null && apps.size() > 0) {
                activity.appInfoLoader.applyPushStates(apps, activity.pushId);
                activity.appInfo = apps.get(0);
                activity.onAppLoaded();
            } else {
                activity.showErrorView(R.drawable.empt, "没有数据", false);
            }
        } catch (Exception e) {
            Logger.i(e.getLocalizedMessage(), e);
            activity.showErrorView(R.drawable.empt, "数据异常", false);
        }
        Logger.i(String.valueOf(result));
    }
}
