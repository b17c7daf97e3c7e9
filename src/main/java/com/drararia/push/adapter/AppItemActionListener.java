/*
 * Click handler for a list row's action button. It reads the row position from the view tag and
 * looks up that AppInfo in the adapter's list. By the entry's numeric state it then starts a
 * download, opens the app, installs the file or cancels the download.
 */
package com.drararia.push.adapter;

import android.view.View;

import com.drararia.push.download.DownloadManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.util.FileUtil;

/**
 * 列表中下载按钮的点击事件，根据应用程序的状态开始下载、打开应用、安装或取消下载
 */
class AppItemActionListener implements View.OnClickListener {

    final AppListAdapter adapter;

    AppItemActionListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position stored by AppListAdapter.bindItem; a state not listed
        // below makes the click do nothing.
        int position = (Integer) view.getTag();
        AppInfo info = adapter.appList.get(position);
        if (info.state == 126
                || info.state == 124
                || info.state == 128) {
            // 通知应用程序开始下载
            DownloadManager.getInstance(adapter.context).startDownload(info);
        } else if (info.state == 130) {
            FileUtil.openApp(adapter.context, info.packageName);
        } else if (info.state == 127) {
            // 安装APP
            FileUtil.installApk(adapter.context, info.filePath);
        } else if (info.state == 123
                || info.state == 132) {
            // 取消当前的下载
            DownloadManager.getInstance(adapter.context).cancelDownload(info);
        }
    }
}
