/*
 * Handles the recommendation request for AppDetailActivity. On failure it shows a toast and still
 * calls populateRecommendations with whatever appInfo.recommendList already holds. On a non-empty
 * result it applies push states for the screen's pushId, stores the list on appInfo and
 * repopulates.
 */
package com.drararia.push.activity;

import android.widget.Toast;

import com.drararia.push.apps.ResultCallback;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.util.Logger;

import java.util.List;

class RecommendCallback implements ResultCallback {
    final AppDetailActivity activity;

    RecommendCallback(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String msg) {
        Toast.makeText(activity.getApplicationContext(), "获取推荐失败", Toast.LENGTH_SHORT).show();
        activity.populateRecommendations();
    }

    @Override
    public void onResult(int code, Object result) {
        try {
            List<AppInfo> apps = (List<AppInfo>)result;
            // A null or empty result leaves recommendList untouched and shows no toast.
            if (apps != null && apps.size() > 0) {
                activity.appInfoLoader.applyPushStates(apps, activity.pushId);
                activity.appInfo.recommendList = apps;
                activity.populateRecommendations();
            }
        } catch (Exception e) {
            // A failed cast or a failure while populating is logged and shown with the same toast
            // as a request failure.
            Logger.i(e.getLocalizedMessage(), e);
            Toast.makeText(activity.getApplicationContext(), "获取推荐失败", Toast.LENGTH_SHORT).show();
        }
        Logger.i(String.valueOf(result));
    }
}
