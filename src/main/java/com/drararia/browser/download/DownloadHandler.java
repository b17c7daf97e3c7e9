/*
 * Web view download listener that does not download at once. It shows a confirmation dialog titled
 * with the guessed file name. One DownloadDialogListener serves both buttons and starts the
 * download only when the positive button is pressed.
 */
package com.drararia.browser.download;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.drararia.browser.R;

public class DownloadHandler implements DownloadListener {

    final Activity activity;

    public DownloadHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {

        // guessFileName uses the Content-Disposition header first, then the URL and MIME type. For
        // example, a URL ending in /report.pdf with no disposition yields report.pdf.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadDialogListener downloader = new DownloadDialogListener(this, url, userAgent, contentDisposition, mimetype);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(fileName);
        builder.setMessage(activity.getResources().getString(R.string.dialog_download));
        builder.setPositiveButton(activity.getResources().getString(R.string.action_download), downloader);
        builder.setNegativeButton(activity.getResources().getString(R.string.action_cancel), downloader);
        builder.show();
        // This is logged when the dialog is shown, before the user chooses, so it appears even for
        // cancelled downloads.
        Log.i("Browser", "Downloading" + fileName);
    }
}
