/*
 * Callbacks that SplashAd fires on click, skip or timeout; adData may be null.
 */
package com.drararia.browser.ad;

public interface SplashAdListener {
    void onAdClicked(SplashAdData adData);

    void onAdSkipped(SplashAdData adData);

    void onAdTimeout(SplashAdData adData);
}
