/*
 * Provides static helpers for the state of the active network and for extracting the file name or
 * extension from a URL string.
 */
package com.drararia.analytics.ReportTools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    public static String getConnectedTypeName(Context c) {
        // Stays "" unless the active network is connected; otherwise it is the type name, e.g.
        // "WIFI".
        String typeName = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            typeName = activeNetInfo.getTypeName();
        }
        return typeName;
    }

    public static String getUrlFileName(String url) {
        String fileName = "";
        int queryIndex = url.lastIndexOf("?");
        int slashIndex = queryIndex >= 0 ? url.lastIndexOf("/", queryIndex) : url.lastIndexOf("/");

        if (slashIndex >= 0) {
            fileName = url.substring(slashIndex + 1);
            if (queryIndex >= 0) {
                fileName = url.substring(slashIndex + 1, queryIndex);
            }
        }

        return fileName;
    }

    public static String getUrlExtension(String url) {
        String extension = "";
        // A null url gives null rather than "".
        if (url == null) {
            extension = null;
        } else {
            int dotIndex = url.lastIndexOf(".");
            int queryIndex = url.lastIndexOf("?");

            // A dot that comes after the '?' belongs to the query and yields ""; e.g. "a.png?v=1"
            // gives ".png", but "a?v=1.2" gives "".
            if (dotIndex >= 0 && (queryIndex < 0 || dotIndex < queryIndex)) {
                extension = url.substring(dotIndex);
                if (queryIndex >= 0) {
                    extension = url.substring(dotIndex, queryIndex);
                }
            }
        }

        return extension;
    }
}
