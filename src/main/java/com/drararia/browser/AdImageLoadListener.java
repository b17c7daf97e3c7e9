/*
 * Counts splash ad displays. Glide calls this when the ad image request ends, and only a
 * successful load raises the hashed "displaytimes" counter in CacheConfig.
 */
package com.drararia.browser;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drararia.browser.utils.CacheConfig;

/**
 * The splash ad image: once it is on screen the ad counts as shown (displaytimes + 1).
 */
class AdImageLoadListener implements RequestListener<String, GlideDrawable> {
    final SplashActivity activity;

    AdImageLoadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on with its own failure handling; a failed image is not
        // counted.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        // Read, then write back plus one: a stored 3 becomes 4. Returning false afterwards lets
        // Glide put the image on the target itself.
        int times = CacheConfig.getHashedInt(activity.appContext, "displaytimes", 0);
        CacheConfig.putHashedInt(activity.appContext, "displaytimes", times + 1);
        return false;
    }
}
