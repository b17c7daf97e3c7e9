/*
 * Helpers for the splash ad: whether it can be shown, a page download that passes no MIME type,
 * and a short toast.
 */
package com.drararia.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.drararia.analytics.ReportTools.DeviceInfo;
import com.drararia.browser.download.DownloadUtils;

public class AdUtils {

    /**
     * The splash ad needs its image from the network: a cached ad image URL and a connection.
     */
    public static boolean canShowAd(Context context) {
        return !TextUtils.isEmpty(CacheConfig.getHashedString(context, "AdImageURL", ""))
                && DeviceInfo.isNetworkAvailable(context);
    }

    public static void download(Activity activity, String url, String userAgent, String contentDisposition) {
        // With a null MIME type, the file name is guessed from the URL and Content-Disposition
        // alone.
        DownloadUtils.startDownload(activity, url, userAgent, contentDisposition, null);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
