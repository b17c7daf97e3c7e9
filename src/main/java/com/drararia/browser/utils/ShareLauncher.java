/*
 * Opens the ShareToTencent activity with the page title, description, URLs and share style passed
 * as intent extras.
 */
package com.drararia.browser.utils;

import android.app.Activity;
import android.content.Intent;

public class ShareLauncher {
    /**
     * Holds the most recent share Intent, replaced on each startShare call.
     */
    public static Intent shareIntent=null;
    public static void startShare(Activity activity, ShareStyle style, String webTitle, String shareDesc, String shareUrl, String imageUrl){
        shareIntent = new Intent(activity, ShareToTencent.class);
        // Extra keys are case-sensitive, so a reader must use these exact spellings, such as
        // "Style", "Desc" and "imageurl".
        shareIntent.putExtra("webTitle", webTitle);
        shareIntent.putExtra("webUrl", shareUrl);
        shareIntent.putExtra("Style", style);
        shareIntent.putExtra("Desc", shareDesc);
        shareIntent.putExtra("imageurl", imageUrl);
        // Starts the activity from the caller's activity, so no new task flag is needed.
        activity.startActivity(shareIntent);
    }
}
