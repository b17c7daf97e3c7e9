/*
 * Every message reads and writes SplashActivity's waitingForTimer, remainingSeconds and
 * countdownText, so it has to run on the main thread with them.
 */
package com.drararia.browser;

import android.os.Handler;
import android.os.Message;

/**
 * The splash countdown: one tick a second lowers the seconds left and repaints "跳过(NS)"; at
 * zero it goes on to the browser, waiting while the screen is not resumed. A skip or an ad tap
 * clears waitingForTimer and ends the ticks; so does the screen finishing.
 */
class TimerHandler extends Handler {
    final SplashActivity activity;

    TimerHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.waitingForTimer || activity.isFinishing()) {
            return;
        }
        // Example: with 3 left, ticks show 2S, then 1S; the next tick finds 1 and proceeds, so the
        // text never shows 0.
        if (activity.remainingSeconds > 1) {
            activity.remainingSeconds--;
            activity.countdownText.setText("跳过(" + activity.remainingSeconds + "S)");
            sendMessageDelayed(obtainMessage(-1), 1000);
        } else if (activity.resumed) {
            // Cleared before proceeding, so any tick still queued stops at the guard above.
            activity.waitingForTimer = false;
            activity.proceedToBrowser();
        } else {
            sendMessageDelayed(obtainMessage(-1), 1000);
        }
    }
}
