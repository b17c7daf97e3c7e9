/*
 * Runs app downloads on a three-thread pool after checking free space in the APK directory,
 * keeping each running DownloadTask by appId so that it can be cancelled later. AppInfoManager's
 * pending list decides whether a request is a duplicate. Both starting and cancelling report state
 * changes through AppInfoManager.notifyAppChanged. The only instance is created lazily and keeps
 * the first caller's context.
 */
package com.drararia.push.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.drararia.push.apps.AppInfoManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.storage.StoragePaths;
import com.drararia.push.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DownloadManager {

	/**
	 * Three core threads, so at most three downloads run at once and later tasks wait in the
	 * queue.
	 */
	private ScheduledThreadPoolExecutor executor;
	/**
	 * Keyed by appId. Entries leave the map on cancel or through removeTask.
	 */
	private Map<String, DownloadTask> tasks;

	private Context context;

	private static DownloadManager instance;

	/**
	 * Synchronized so two threads cannot build two instances. Any context passed after the first
	 * call is ignored.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	private DownloadManager(Context context) {
		this.context = context;
		// Gets the AppInfoManager instance with this context up front; the returned value is not
		// kept.
		AppInfoManager.getInstance(this.context);
		executor = new ScheduledThreadPoolExecutor(3);
		tasks = new HashMap<String, DownloadTask>();
	}

	/**
	 * Returns true only when the app was already pending and nothing new was started. Returns
	 * false both on a started download and on a storage failure. For example, with size 50,000,000
	 * and 40,960,000 bytes free, the app gets a toast and state 128, and false is returned.
	 */
	public boolean startDownload(AppInfo appInfo) {
		boolean needWait = false;
		String errorMsg = checkStorage(appInfo.size);
		// 下载失败
		if (!TextUtils.isEmpty(errorMsg)) {
			Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			appInfo.state = 128;
			AppInfoManager.getInstance(context).notifyAppChanged(appInfo);
		} else {
			// A false result means the app is already queued, so no second task is created for it.
			boolean added = AppInfoManager.getInstance(context)
					.addPendingApp(appInfo);
			if (added) {
				DownloadTask dt = new DownloadTask(appInfo, context);
				executor.execute(dt);
				tasks.put(appInfo.appId, dt);
			} else {
				Logger.e("已在下载列表中");
			}
			needWait = !added;
		}
		return needWait;
	}

	/**
	 * The cancelled flag makes a running task stop its progress updates and skip both outcome
	 * branches. executor.remove only drops a task that has not started yet. Always returns true,
	 * and it sets state 126 even when no task was found.
	 */
	public boolean cancelDownload(AppInfo app) {
		DownloadTask dt = tasks.get(app.appId);
		if (dt != null) {
			dt.cancelled = true;
			executor.remove(dt);
			tasks.remove(app.appId);
		}
		AppInfoManager.getInstance(context).removePendingApp(app);
		// cancelled
		app.state = 126;
		AppInfoManager.getInstance(context).notifyAppChanged(app);
		return true;
	}

	public void removeTask(String appId) {
		tasks.remove(appId);
	}

	/**
	 * Returns null when the download fits, otherwise a message. Free bytes are block size times
	 * available blocks: 4096 × 10000 = 40,960,000.
	 */
	private String checkStorage(long size) {
		String errorMsg = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			errorMsg = "没有发现存储卡";
		} else {

			File dir = StoragePaths.getApkDir(context);
			StatFs sf = new StatFs(dir.getAbsolutePath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			long storage = blockSize * blockCount;
			if (size > storage) {
				errorMsg = "存储卡空间不足";
			}
		}
		return errorMsg;
	}

}
