// Stand-in for com.umeng.analytics.AnalyticsConfig of Umeng's analytics SDK (not served in the
// form called): the wrapper fields and the app key, read from the manifest's UMENG_APPKEY.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    public static String mWrapperType = null;
    public static String mWrapperVersion = null;

    public static String getAppkey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
