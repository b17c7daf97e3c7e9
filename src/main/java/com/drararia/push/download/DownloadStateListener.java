/*
 * Callback that receives an AppInfo whose state has changed.
 */
package com.drararia.push.download;

import com.drararia.push.bean.AppInfo;

public interface DownloadStateListener {
	void onStateChanged(AppInfo appInfo);
}
