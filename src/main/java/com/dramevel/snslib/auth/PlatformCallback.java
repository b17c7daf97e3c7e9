/*
 * Receives login progress and results; user info and error details arrive as string-keyed maps
 * tagged with their platform.
 */
package com.dramevel.snslib.auth;

import com.dramevel.snslib.common.LoginPlatform;

import java.util.Map;

public interface PlatformCallback {
	void onResult(Map<String, Object> userinfo, LoginPlatform platform);
	void onStart();
	void onCancel();
	void onTokenReceived(String token, LoginPlatform platform);
	void onFailure(Map<String, Object> errInfo, LoginPlatform platform);
}
