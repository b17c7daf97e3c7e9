/*
 * Holds a boolean and, when run, passes it to onStateChanged on the listener reached through the
 * owner's browserView.
 */
package com.drararia.browser.view;

class DeferredStateRunnable implements  Runnable {
    final BrowserView.InJavaScriptLocalObj owner;
    final boolean value;
    DeferredStateRunnable(BrowserView.InJavaScriptLocalObj owner, boolean value){
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.browserView.browserListener.onStateChanged(value);
    }
}
