/*
 * Handles a dialog button by sending the held Message to its target Handler, whichever button was
 * pressed.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.os.Message;

class MessageSendClickListener implements DialogInterface.OnClickListener {

    final BrowserView.BrowserViewCallback outer;
    final Message message;

    MessageSendClickListener(BrowserView.BrowserViewCallback outer, Message message){
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        message.sendToTarget();
    }
}
