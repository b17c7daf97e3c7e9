/*
 * Reports whether a logout succeeded; BaiduPlatform calls onSuccess after logging out.
 */
package com.dramevel.snslib.auth;

public interface LoginCallback {
	/**
	 * 登出成功
	 */
	void onSuccess();

	/**
	 * 登出失败
	 */
	void onFailure();
}
