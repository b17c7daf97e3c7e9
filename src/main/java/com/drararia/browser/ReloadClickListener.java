/*
 * Click listener that reloads the activity's web view and removes the retry layout, with GONE
 * freeing its space.
 */
package com.drararia.browser;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final BrowerseActivity activity;

    ReloadClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();
        activity.retryLayout.setVisibility(View.GONE);
    }
}
