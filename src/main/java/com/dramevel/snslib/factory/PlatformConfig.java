/*
 * Holds one platform's app id, app key, scope and activity for login and share code. The three
 * strings start empty rather than null, and the activity starts null until set.
 */
package com.dramevel.snslib.factory;

import android.app.Activity;

/**
 * 平台配置，直接实现ShareHandler
 */
public class PlatformConfig implements ShareHandler {
	private String appId = "";
	private String appKey = "";
	private String scope = "";
	private Activity activity;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shares nothing at this level.
	 */
	@Override
	public void share(ShareInfo shareInfo) {}
}
