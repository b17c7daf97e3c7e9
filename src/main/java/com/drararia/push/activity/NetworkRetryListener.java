/*
 * Retry click handler for BaseActivity's error screen. When the network is available and the
 * listener was built enabled, it shows the loading view, hides the error layout and calls onRetry.
 */
package com.drararia.push.activity;

import android.view.View;

import com.drararia.analytics.ReportTools.DeviceInfo;

/**
 * 网络异常点击事件
 */
class NetworkRetryListener implements View.OnClickListener {

    final boolean enabled;
    final BaseActivity baseActivity;

    NetworkRetryListener(BaseActivity activity, boolean enabled) {
        this.baseActivity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        if (DeviceInfo.isNetworkAvailable(baseActivity.getApplicationContext()) && enabled) {
            // The error layout is hidden only when a loading view exists; onRetry runs either way.
            if (baseActivity.loadingView != null) {
                baseActivity.loadingView.setVisibility(View.VISIBLE);
                if (baseActivity.errorLayout != null) {
                    baseActivity.errorLayout.setVisibility(View.GONE);
                }
            }
            // 执行重试
            baseActivity.onRetry();
        }
    }
}
