/*
 * Receives the result of the app info request started by AppListActivity.loadApps, and both
 * variants hide the loading view first. The message variant shows the network error with retry.
 * The object variant either builds the adapter from a non-empty list or shows an empty or
 * data-error view, then logs the raw result.
 */
package com.drararia.push.activity;

import com.drararia.push.R;
import com.drararia.push.apps.ResultCallback;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.util.Logger;

import java.util.List;

class AppListCallback implements ResultCallback {
    final AppListActivity activity;

    AppListCallback(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String msg) {
        activity.showLoading(false);
        activity.showNetworkError();
    }

    @Override
    public void onResult(int code, Object result) {
        try {
            activity.showLoading(false);
            // The generic cast is unchecked, so wrong element types would fail only when elements
            // are used. A result that is not a List throws here and reaches the catch, which shows
            // the data-error view.
            List<AppInfo> apps = (List<AppInfo>)result;
            if (apps != null && apps.size() > 0) {
                // Push states for pushId are applied before the adapter is built, so the first
                // draw already shows them.
                activity.presenter.applyPushStates(apps, activity.pushId);
                activity.appList = apps;
                activity.setupAdapter();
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
