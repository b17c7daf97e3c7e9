/*
 * Turns a WebView download into a DownloadManager request. The file name is guessed from the URL,
 * Content-Disposition and MIME type, and the page's user agent is sent so the server sees the same
 * client. The file is saved to the public Downloads folder with a notification during and after
 * the download, and a toast says downloading has begun.
 */
package com.drararia.browser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.drararia.browser.R;

/**
 * Hands a page download to the system DownloadManager.
 */
public class DownloadUtils {

    public static void startDownload(Activity activity, String url, String userAgent,
                                     String contentDisposition, String mimeType) {
        // Example: ".../files/app.apk" with no disposition gives "app.apk", which serves as both
        // the notification title and the file name.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; progress is shown only in the system notification.
        manager.enqueue(request);
        Toast.makeText(activity, R.string.drararia_downloading, Toast.LENGTH_SHORT).show();
    }
}
