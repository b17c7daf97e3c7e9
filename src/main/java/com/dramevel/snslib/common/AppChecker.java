/*
 * Asks PackageManager whether the Weibo package is installed and turns the answer into text: empty
 * on success, otherwise a prompt to install the client.
 */
package com.dramevel.snslib.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks that the Weibo client is installed; check() returns "" when it is, else the reason.
 */
public class AppChecker {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;

    public AppChecker(Context context) {
        this.context = context;
    }

    public String check() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return "";
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the only sign of absence that this check looks for.
            return "请先安装微博客户端";
        }
    }
}
