/*
 * A layout-less activity that lives only for one share. onCreate reads the "Style", "webTitle",
 * "Desc", "webUrl" and "imageurl" extras and builds a QqShareInfo or WeixinShareInfo with the
 * matching target. It then gets the platform from PlatformFactory and starts the share. For
 * WeChat, the app id comes from the hashed "wxAppID" setting. The ShareCallback methods close the
 * activity on success, on cancel, or on failure after a toast.
 */
package com.drararia.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dramevel.snslib.common.LoginPlatform;
import com.dramevel.snslib.factory.PlatformConfig;
import com.dramevel.snslib.factory.PlatformFactory;
import com.dramevel.snslib.factory.QqShareInfo;
import com.dramevel.snslib.factory.ShareChannel;
import com.dramevel.snslib.factory.ShareInfo;
import com.dramevel.snslib.factory.ShareTarget;
import com.dramevel.snslib.factory.WeixinShareInfo;
import com.dramevel.snslib.listener.ShareCallback;
import com.drararia.browser.R;

/**
 * Shares the page ShareLauncher hands over (title, description, URL, image) through the snslib
 * share handler its ShareStyle names, and closes when the share is done.
 */
public class ShareToTencent extends Activity implements ShareCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives null, which is neither QQ style and is not WEIXIN_FRIENDS, so it
        // is shared as a plain WeChat chat.
        ShareStyle style = (ShareStyle) intent.getSerializableExtra("Style");
        boolean qq = style == ShareStyle.QQ || style == ShareStyle.QQ_ZONE;
        ShareInfo info;
        PlatformConfig platform;
        if (qq) {
            // QQ goes to a QQ chat and QQ_ZONE to Qzone, both through the QQ platform.
            info = new QqShareInfo(style == ShareStyle.QQ ? ShareTarget.QQ : ShareTarget.QQ_ZONE, this);
            platform = PlatformFactory.createPlatform(LoginPlatform.QQ);
        } else {
            info = new WeixinShareInfo(style == ShareStyle.WEIXIN_FRIENDS ? ShareChannel.WEIXIN_FRIENDS
                    : ShareChannel.WEIXIN, this);
            platform = PlatformFactory.createPlatform(LoginPlatform.WEIXIN);
            // An empty id is used when the setting was never stored.
            platform.setAppId(CacheConfig.getHashedString(this, "wxAppID", ""));
        }
        String url = intent.getStringExtra("webUrl");
        info.setTitle(intent.getStringExtra("webTitle"));
        info.setSummary(intent.getStringExtra("Desc"));
        // The same URL serves as both the page URL and the target URL.
        info.setPageUrl(url);
        info.setTargetUrl(url);
        info.setImageUrl(intent.getStringExtra("imageurl"));
        platform.setActivity(this);
        platform.share(info);
        // Only Qzone answers through this callback; QQ chat does not answer and WeChat answers
        // through WXEntryActivity.
        if (style != ShareStyle.QQ_ZONE) {
            finish();
        }
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onFailure(String message) {
        // The platform's message is appended directly to the browser_share_failed text.
        Toast.makeText(this, getString(R.string.browser_share_failed) + message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }
}
