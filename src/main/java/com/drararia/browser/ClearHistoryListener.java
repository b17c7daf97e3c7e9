/*
 * Click handler that wipes the browser view's data and the web view's history, then posts a
 * ClearHistoryTask to run on the web view one second later.
 */
package com.drararia.browser;

import android.view.View;

class ClearHistoryListener implements View.OnClickListener {

    final BrowerseActivity browser;

    ClearHistoryListener(BrowerseActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        this.browser.browserView.clearData();
        // The post is queued before clearHistory runs, but the task only runs after the 1000 ms
        // delay, once this click has returned.
        browser.browserView.getWebView()
                .postDelayed(new ClearHistoryTask(this), 1000);
        browser.browserView.getWebView().clearHistory();
    }

}
