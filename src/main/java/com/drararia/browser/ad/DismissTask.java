/*
 * Timer task for SplashAd that reports a timeout to the listener, if one is set.
 */
package com.drararia.browser.ad;

class DismissTask implements Runnable {
    final SplashAd ad;

    DismissTask(SplashAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (ad.adListener != null) {
            // adData is still null here if loadAd has not yet received a 200 reply.
            ad.adListener.onAdTimeout(ad.adData);
        }
    }
}
