/*
 * Runs Baidu login, logout and token checks. login stores the callback, creates a Handler and
 * client, and starts authorization with a BaiduLoginListener. The inner UserInfoCallback reports
 * errors to the stored callback and clears shared state, or queues the reply as a UserInfoTask.
 * setAuthCallback and checkAvailability each build their own fresh client.
 */
package com.dramevel.snslib.auth;

import android.os.Handler;

import com.dramevel.snslib.baiduapi.Baidu;
import com.dramevel.snslib.baiduapi.BaiduException;
import com.dramevel.snslib.baiduapi.BaiduRequestRunner;
import com.dramevel.snslib.common.LoginPlatform;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduPlatform extends BaseLoginPlatform {
	/**
	 * Package-visible so BaiduLoginListener can reuse the same client for the user-info request.
	 */
	Baidu baiduClient = null;
	private boolean useSso = false;// 是否启用sso登录，设置为false就是不启用SSO
	private boolean autoLogin = true;// 是否自动登录
	private Handler handler = null;
	PlatformCallback callback;

	@Override
	public void login(PlatformCallback callback) {
		super.login(callback);
		this.callback = callback;
		// Created on the thread calling login; UserInfoCallback.onComplete posts its work here.
		handler = new Handler();
		baiduClient = new Baidu(getAppKey(), getActivity());
		BaiduLoginListener loginListener = new BaiduLoginListener(this);
		baiduClient.authorize(getActivity(), getRedirectUrl(), useSso, autoLogin, loginListener);

	}

	@Override
	public void setAuthCallback(LoginCallback loginCallback) {
		super.setAuthCallback(loginCallback);
		baiduClient = new Baidu(getAppKey(), getActivity());
		baiduClient.logout();

		// Reported right after logout, without checking any result.
		loginCallback.onSuccess();
	}

	@Override
	public void checkAvailability(AvailabilityCallback availabilityCallback) {
		super.checkAvailability(availabilityCallback);
		baiduClient = new Baidu(getAppKey(), getActivity());
		String accessToken = baiduClient.getAccessTokenManager().getAccessToken();
		// A null or empty token both count as unavailable.
		if (!"".equals(accessToken) && accessToken != null) {
			availabilityCallback.onResult(true);
		} else {
			availabilityCallback.onResult(false);
		}
	}

	/**
	 * 删除引用以释放内存
	 */
	final void clearReferences() {
		baiduClient = null;
		handler = null;
		callback = null;
	}

	/**
	 * 获取用户信息请求的回调
	 */
	public class UserInfoCallback implements BaiduRequestRunner.RequestListener {
		final BaiduPlatform owner = BaiduPlatform.this;

		@Override
		public void onIoError(IOException e) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("error_message", e.getMessage());
			callback.onFailure(map, LoginPlatform.BAIDU);
			clearReferences();
		}

		@Override
		public void onError(BaiduException error) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("error_code", error.getErrorCode());
			map.put("error_message", error.getMessage());
			callback.onFailure(map, LoginPlatform.BAIDU);
			clearReferences();
		}

		/**
		 * Queues the response on the handler instead of handling it on the request's thread.
		 */
		@Override
		public void onComplete(String response) {
			// 添加入队列
			handler.post(new UserInfoTask(this, response));
		}
	};
}
