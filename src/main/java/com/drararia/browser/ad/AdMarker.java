/*
 * Empty marker interface, implemented by SplashAd, with no methods.
 */
package com.drararia.browser.ad;

public interface AdMarker {
}
