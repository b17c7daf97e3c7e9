package com.drararia.browser.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.drararia.analytics.ReportTools.DeviceInfo;

public class AdUtils {

    /**
     * The splash ad needs its image from the network: a cached ad image URL and a connection.
     */
    public static boolean canShowAd(Context context) {
        return !TextUtils.isEmpty(CacheConfig.getHashedString(context, "AdImageURL", ""))
                && DeviceInfo.isNetworkAvailable(context);
    }

    /**
     * Hands the file to the system DownloadManager, saved under Downloads with the name the
     * headers or URL give.
     */
    public static void download(Activity activity, String url, String userAgent, String contentDisposition) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, null));
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
