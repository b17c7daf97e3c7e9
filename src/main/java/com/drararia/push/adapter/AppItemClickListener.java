/*
 * Row click handler that finds the tapped AppInfo from the position tag, caches it through
 * AppInfoManager and opens AppDetailActivity with its appId and pushId as extras.
 */
package com.drararia.push.adapter;

import android.content.Intent;
import android.view.View;

import com.drararia.push.activity.AppDetailActivity;
import com.drararia.push.apps.AppInfoManager;
import com.drararia.push.bean.AppInfo;

/**
 * 列表条目的点击事件，缓存所选应用并跳转到应用详情页面
 */
class AppItemClickListener implements View.OnClickListener {
    final AppListAdapter adapter;

    AppItemClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        AppInfo info = adapter.appList.get(position);
        AppInfoManager.getInstance(adapter.context).cacheApp(info);
        Intent intent = new Intent(adapter.context, AppDetailActivity.class);
        intent.putExtra("dataa1", info.appId);
        intent.putExtra("data3", info.pushId);
        // The activity is started from the adapter's stored context, not from the clicked view's
        // context.
        adapter.context.startActivity(intent);
    }
}
