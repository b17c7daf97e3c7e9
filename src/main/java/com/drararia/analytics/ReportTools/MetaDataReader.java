/*
 * Reads string values from this app's manifest meta-data; two helpers supply fixed key names.
 */
package com.drararia.analytics.ReportTools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataReader {
    public static String getMetaData(Context context, String name) {
        String msg = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // A missing key gives null; a missing meta-data bundle throws, the exception is
            // printed, and the result stays "".
            msg = appInfo.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "drararia_appkey");
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "channelId");
    }
}
