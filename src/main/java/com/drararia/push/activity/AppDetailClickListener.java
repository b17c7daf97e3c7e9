/*
 * Opens a new AppDetailActivity for the recommended app whose index is the clicked view's tag,
 * passing that app's appId under KEY_APP_IDS.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.view.View;

import com.drararia.push.bean.AppInfo;

class AppDetailClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    AppDetailClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj != null) {
            int i = (Integer) obj;
            AppInfo app = activity.recommendViews.get(i).info;
            // Caching comes before startActivity, and the new activity is only created after this
            // click returns, so the cached entry is already in place when it starts.
            activity.appInfoLoader.cacheApp(app);
            Intent intent = new Intent(activity, AppDetailActivity.class);
            intent.putExtra(BaseActivity.KEY_APP_IDS, app.appId);
            activity.startActivity(intent);
        }
    }
}
