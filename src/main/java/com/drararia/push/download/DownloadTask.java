/*
 * Downloads one APK on a pool thread and streams progress through a ProgressListener tied to this
 * task. On HTTP 200 it moves the app from pending to downloaded, stores it, starts the installer
 * and reports an analytics event. On any other status it marks the download failed and posts a
 * toast to the main thread. The cancelled flag, set by DownloadManager, suppresses both outcomes.
 */
package com.drararia.push.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drararia.analytics.Analytics;
import com.drararia.analytics.db.AppInfoDb;
import com.drararia.analytics.http.HttpUtil;
import com.drararia.analytics.http.HttpUtil.HttpResponse;
import com.drararia.push.R;
import com.drararia.push.apps.AppInfoManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.storage.StoragePaths;
import com.drararia.push.util.FileUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class DownloadTask implements Runnable {

	AppInfo appInfo;
	private Context context;

	AppInfoManager store;
	/**
	 * Volatile so that a write from the cancelling thread is seen by the download thread without
	 * locking.
	 */
	public volatile boolean cancelled = false;
	/**
	 * Throttle state for ProgressListener: the time of the last notify and the minimum gap between
	 * notifies, in milliseconds.
	 */
	long lastNotifyTime = 0l;
	long notifyInterval = 500l;

	public DownloadTask(AppInfo appInfo, Context c) {
		this.appInfo = appInfo;
		this.context = c;
		store = AppInfoManager.getInstance(context);
	}

	@Override
	public void run() {
		HttpResponse response = HttpUtil.downloadFile(appInfo.downloadUrl,
				StoragePaths.getApkDir(context).toString(),
				new ProgressListener(this));
		// On success the response body is the saved file's path, which is used below.
		if (response.statusCode == HttpURLConnection.HTTP_OK) {
			// A download cancelled mid-way leaves its state as set by cancelDownload, even if the
			// file finished.
			if (!cancelled) {
				store.removePendingApp(appInfo);
				store.addDownloadedApp(appInfo);
				// Must be set before the database insert and the install, because both read
				// filePath.
				appInfo.filePath = response.body;
				// download finished
				appInfo.state = 127;
				AppInfoDb.getInstance(context).insertAppinfo(appInfo);
				store.notifyAppChanged(appInfo);
				FileUtil.installApk(context, appInfo.filePath);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pushId", appInfo.pushId);
				params.put("packageName", appInfo.packageName);
				params.put("appName", appInfo.title);
				Analytics.reportEvent(context, "pushDownload",
						params);
			}

		} else {
			// A cancelled failure reports nothing, since cancelDownload already set state 126.
			if (!cancelled) {
				store.removePendingApp(appInfo);
				// download failed
				appInfo.state = 128;
				store.notifyAppChanged(appInfo);
				// a toast needs a looper, so show it on the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.drararia_downerror,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
