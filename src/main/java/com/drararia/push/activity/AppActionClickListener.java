/*
 * Click handler for recommendation action buttons on the app detail screen. The clicked view's tag
 * holds an index into activity.recommendViews, and that app's state picks the action.
 */
package com.drararia.push.activity;

import android.view.View;

import com.drararia.push.bean.AppInfo;
import com.drararia.push.util.FileUtil;

class AppActionClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    AppActionClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A view without a tag is ignored. A tag that is not an Integer would throw
        // ClassCastException on the cast.
        Object obj = v.getTag();
        if (obj != null) {
            int i = (Integer) obj;
            AppInfo app = activity.recommendViews.get(i).info;
            // States 126, 124 and 128 start a download, 130 opens the installed package, and 127
            // installs the file at filePath. Any other state does nothing.
            if (app.state == 126 || app.state == 124 ||
                    app.state == 128) {
                activity.startDownload(app);
            } else if (app.state == 130) {
                FileUtil.openApp(activity.getApplicationContext(), app.packageName);
            } else if (app.state == 127) {
                FileUtil.installApk(activity.getApplicationContext(), app.filePath);
            }
        }
    }
}
