/*
 * Receives the result of the Baidu authorization dialog started by BaiduPlatform.login. On success
 * it asks for the logged-in user's info with the platform's client and hands the reply to the
 * platform's inner UserInfoCallback. Errors are packed into an error_code and error_message map
 * and sent to the platform callback's onFailure. A cancel is passed straight on.
 */
package com.dramevel.snslib.auth;

import android.os.Bundle;
import android.util.Log;

import com.dramevel.snslib.baiduapi.BaiduDialog;
import com.dramevel.snslib.baiduapi.BaiduDialogError;
import com.dramevel.snslib.baiduapi.BaiduException;
import com.dramevel.snslib.baiduapi.BaiduRequestRunner;
import com.dramevel.snslib.common.LoginPlatform;

import java.util.HashMap;
import java.util.Map;

class BaiduLoginListener implements BaiduDialog.BaiduDialogListener {
	final BaiduPlatform platform;

	BaiduLoginListener(BaiduPlatform platform) {
		this.platform = platform;
	}

	@Override
	public void onComplete(Bundle values) {
		// 只记录键名，不记录令牌等值
		Log.i("baidu---", values.keySet().toString());
		BaiduRequestRunner requestGetUserInfo = new BaiduRequestRunner(platform.baiduClient);
		String url = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser";

		// UserInfoCallback is bound to this platform instance, so the reply reaches the same
		// stored callback and handler.
		requestGetUserInfo.request(url, null, "POST", platform.new UserInfoCallback());

	}

	@Override
	public void onError(BaiduException error) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("error_code", error.getErrorCode());
		map.put("error_message", error.getMessage());
		platform.callback.onFailure(map, LoginPlatform.BAIDU);
		// Drops the client, handler and callback once failure has been reported.
		platform.clearReferences();
	}

	@Override
	public void onIoError(BaiduDialogError error) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("error_code", error.getErrorCode());
		map.put("error_message", error.getMessage());
		platform.callback.onFailure(map, LoginPlatform.BAIDU);
	}

	@Override
	public void onCancel() {
		platform.callback.onCancel();
	}
}
