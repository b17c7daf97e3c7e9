package com.dramevel.snslib.auth;

/**
 * Logout result; BaiduPlatform.logout only ever calls onSuccess.
 */
public interface LogoutCallback {
	/**
	 * 登出成功
	 */
	void onSuccess();

	/**
	 * 登出失败
	 */
	void onFailure();
}
