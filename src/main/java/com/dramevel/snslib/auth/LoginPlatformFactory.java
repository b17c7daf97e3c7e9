package com.dramevel.snslib.auth;

import android.util.Log;

import com.dramevel.snslib.common.PlatformType;

public class LoginPlatformFactory {

    /**
     * Returns null for any other type. A null param throws at the log call.
     */
    public static BaseLoginPlatform createPlatform(PlatformType param){
        Log.i("param-----------",param.name());
        return param == PlatformType.QQ ? new QqLogin() : (param == PlatformType.SINA_WEIBO ? new SinaWeiboLogin() : (param == PlatformType.BAIDU ? new BaiduPlatform() : (param == PlatformType.WEIXIN ? new AuthCallback() : null)));
    }

}
