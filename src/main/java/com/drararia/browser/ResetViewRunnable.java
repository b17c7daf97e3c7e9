/*
 * Runnable that switches the activity to its retry screen: the retry layout is shown and the web
 * view is hidden.
 */
package com.drararia.browser;

import android.view.View;

class ResetViewRunnable implements Runnable {
    final BrowerseActivity activity;

    ResetViewRunnable(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.retryLayout.setVisibility(View.VISIBLE);
        this.activity.webView.setVisibility(View.GONE);
        // Loading empty data replaces whatever page the hidden web view still holds.
        activity.loadDataUrl("", "", false);
    }
}
