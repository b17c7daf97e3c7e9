/*
 * Image-loading callback for AppDetailActivity that acts only on successful completion, copying
 * the bitmap into backdropView. Start, failure and cancel events are ignored, so the backdrop
 * keeps what it showed before.
 */
package com.drararia.push.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {
    final AppDetailActivity activity;

    ImageLoadListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String uri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // A null bitmap leaves the backdrop unchanged.
        if (bitmap != null) {
            activity.backdropView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
