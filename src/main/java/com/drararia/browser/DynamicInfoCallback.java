/*
 * Receives the xUtils reply to the dynamic settings request. A reply body goes as it is to
 * SplashActivity.parseDynamicInfo, an error is only logged, and cancel or finish do nothing. In
 * every case but success the splash goes on with its cached settings.
 */
package com.drararia.browser;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * The getDynamicInfo reply: its JSON goes to parseDynamicInfo; a failure keeps the cached settings.
 */
class DynamicInfoCallback implements Callback.CommonCallback<String> {
    final SplashActivity activity;

    DynamicInfoCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.parseDynamicInfo(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("SplashActivity", "getDynamicInfo failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
