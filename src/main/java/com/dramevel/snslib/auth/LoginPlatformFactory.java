/*
 * Maps a common.LoginPlatform value to a new platform instance; WEIXIN maps to AuthCallback, and
 * any value without a branch yields null.
 */
package com.dramevel.snslib.auth;

import android.util.Log;

import com.dramevel.snslib.common.LoginPlatform;

public class LoginPlatformFactory {

    public static BaseLoginPlatform createPlatform(LoginPlatform param){
        Log.i("param-----------",param.name());
        return param == LoginPlatform.QQ ? new QqLogin() : (param == LoginPlatform.SINA_WEIBO ? new SinaWeiboLogin() : (param == LoginPlatform.BAIDU ? new BaiduPlatform() : (param == LoginPlatform.WEIXIN ? new AuthCallback() : null)));
    }

}
