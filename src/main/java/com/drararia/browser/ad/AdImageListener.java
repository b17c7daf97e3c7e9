/*
 * Shows the splash ad once its image has arrived. ImageLoader calls this listener while it fetches
 * the ad image. Only a completed load does anything: the view becomes visible and the bitmap goes
 * into adImage. A failed or cancelled load leaves the view's visibility as it was.
 */
package com.drararia.browser.ad;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AdImageListener implements ImageLoadingListener {
    /**
     * The view that owns adImage, which is updated when the load completes.
     */
    final SplashAd splashAd;

    AdImageListener(SplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The view is made visible before the bitmap is set, so the image appears in a view that
        // is already showing.
        this.splashAd.setVisibility(View.VISIBLE);
        this.splashAd.adImage.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
