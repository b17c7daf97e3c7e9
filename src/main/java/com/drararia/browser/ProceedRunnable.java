/*
 * Posted to SplashActivity.timerHandler. Each run either moves on to the browser or, while the
 * activity is paused, posts itself again, so the switch never happens in the background.
 */
package com.drararia.browser;

/**
 * Ends the plain start image after splashTime seconds; while the screen is not resumed it tries
 * again a second later.
 */
class ProceedRunnable implements Runnable {
    final SplashActivity activity;

    ProceedRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.resumed) {
            activity.proceedToBrowser();
        } else if (!activity.isFinishing()) {
            activity.timerHandler.postDelayed(this, 1000);
        }
    }
}
