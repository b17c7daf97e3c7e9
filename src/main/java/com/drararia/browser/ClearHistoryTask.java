/*
 * Runnable that clears the back and forward history of the web view reached through the listener's
 * browser.
 */
package com.drararia.browser;

class ClearHistoryTask implements Runnable {
    final ClearHistoryListener listener;

    ClearHistoryTask(ClearHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.browser.browserView.getWebView().clearHistory();
    }
}
