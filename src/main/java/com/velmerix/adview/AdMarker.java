/*
 * Empty marker interface; SplashAd implements it.
 */
package com.velmerix.adview;

public interface AdMarker {
}
