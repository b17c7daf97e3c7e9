/*
 * Dialog click handler that keeps the request details captured by DownloadHandler. On the positive
 * button it passes them, with the handler's activity, to DownloadUtils.startDownload. Any other
 * button falls through the switch and starts nothing.
 */
package com.drararia.browser.download;

import android.content.DialogInterface;

class DownloadDialogListener implements DialogInterface.OnClickListener {

    final String mimeType;
    final String url;
    final DownloadHandler handler;
    final String userAgent;
    final String contentDisposition;

    DownloadDialogListener(DownloadHandler handler, String url, String userAgent,
                           String contentDisposition, String mimetype) {
        this.handler = handler;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimetype;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The activity is read from the handler's package-private field, so this class
                // must stay in the same package as DownloadHandler.
                DownloadUtils.startDownload(handler.activity, url, userAgent, contentDisposition,
                        mimeType);
                break;
        }
    }
}
