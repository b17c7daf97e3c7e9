/*
 * Dialog click handler for one URL. The positive button downloads it as an attachment when
 * write-storage permission is held, and otherwise shows a toast. The negative button opens the URL
 * in the activity.
 */
package com.drararia.browser;

import android.content.DialogInterface;

import com.drararia.browser.utils.AdUtils;
import com.drararia.browser.utils.PermissionManager;

class StoragePermissionListener implements DialogInterface.OnClickListener {
    final String url;
    final BrowerseActivity activity;

    StoragePermissionListener(BrowerseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Only the current grant is checked here; when it is missing, the user gets the
                // no-permission toast.
                if (PermissionManager.arePermissionsGranted(activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                    // The browser view's user agent goes with the request, so the download
                    // presents the same user agent as the page.
                    AdUtils.download(activity, url,
                            activity.browserView.getUserAgent(), "attachment");
                } else {
                    AdUtils.showToast(activity, R.string.no_write_premis);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                activity.openUrl(url);
                break;
        }
    }
}
