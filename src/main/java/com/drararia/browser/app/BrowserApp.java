/*
 * Application subclass that stores the application context in a static field and initializes
 * xUtils at startup.
 */
package com.drararia.browser.app;

import android.content.Context;

import com.drararia.push.setup.PushApplication;

import org.xutils.x;

public class BrowserApp extends PushApplication {
    /**
     * Null until onCreate runs, so getAppContext returns null before then.
     */
    private static Context appContext;

    static boolean initialized2 = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the other setup steps, so code they trigger can already read it.
        appContext = getApplicationContext();
        initComponents();
        // xUtils' x.Ext.init must run before the library's other features are used.
        x.Ext.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initComponents() {

    }
}
