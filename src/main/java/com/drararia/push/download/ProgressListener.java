/*
 * Feeds download progress into the owning task's AppInfo and throttles the change notifications
 * sent to AppInfoManager.
 */
package com.drararia.push.download;

import com.drararia.analytics.http.DownloadListener;

class ProgressListener implements DownloadListener {
	final DownloadTask task;

	ProgressListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(long amountDownload, long amountFile,
			boolean finished) {
		// Once the task is cancelled, progress is ignored, so state 126 is not overwritten by 123.
		if (!isCancelled()) {
			task.appInfo.downSize = (int) amountDownload;
			// downloading
			task.appInfo.state = 123;
			long currentTime = System.currentTimeMillis();
			// Notifies at most once per 500 ms, and always on the final callback. With the last
			// notify at t=1000, a callback at 1300 is skipped and one at 1501 notifies.
			if (currentTime - task.lastNotifyTime > task.notifyInterval
					|| finished) {
				task.store.notifyAppChanged(task.appInfo);
				task.lastNotifyTime = currentTime;
			}
		}
	}

	@Override
	public boolean isCancelled() {
		return task.cancelled;
	}
}
