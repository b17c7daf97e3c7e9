/*
 * Builds a new PlatformConfig subclass for a given LoginPlatform, choosing the share handler class
 * that matches the platform.
 */
package com.dramevel.snslib.factory;

import android.util.Log;

import com.dramevel.snslib.common.LoginPlatform;

public class PlatformFactory {
	/**
	 * 获取平台的具体实现类
	 * 
	 * @param platform
	 * @return TencentShareHandler/WeiboShareHandler/ShareDefaultPlatform/
	 *         WeixinShareHandler，其他平台返回null
	 */
	public static PlatformConfig createPlatform(LoginPlatform platform) {
		// A null platform throws NullPointerException here, before any comparison.
		Log.i("param-----------", platform.name());
		if (platform == LoginPlatform.QQ)
			return new TencentShareHandler();
		else if (platform == LoginPlatform.SINA_WEIBO)
			return new WeiboShareHandler();
		else if (platform == LoginPlatform.BAIDU)
			return new ShareDefaultPlatform();
		else if (platform == LoginPlatform.WEIXIN)
			return new WeixinShareHandler();
		// Any other platform value returns null, so callers must check the result.
		return null;
	}
}
