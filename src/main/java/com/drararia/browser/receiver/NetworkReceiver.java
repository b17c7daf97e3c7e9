/*
 * Broadcast receiver whose onReceive does nothing, plus a static check for whether the device
 * currently has a connected network.
 */
package com.drararia.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    // 检查是否连接到网络
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        // getSystemService may return null, which the check below treats as not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // With no active network, for example in airplane mode, getActiveNetworkInfo returns
            // null and the result is false.
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }
        return isConnected;
    }
}
