package com.velmerix.model;

/**
 * The ad a SplashAd shows; handed to its SplashAdListener.
 */
public class AdData {
}
