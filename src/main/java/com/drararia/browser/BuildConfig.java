package com.drararia.browser;

/**
 * Compile-time constants for build configuration.
 */
public final class BuildConfig {
    public static final boolean debug = true;
    public static final String applicationId = "com.cynolin.mxrxmtyxcpytt";
    public static final String buildType = "release";
    public static final String flavor = "drararia";
    public static final int versionCode = 0;
    public static final String versionName = "1.0.2";
    
    public static final boolean enableAds = false;
    public static final boolean enableTracking = true;
    public static final boolean enableUpdates = true;
    public static final boolean enableBeta = false;
    public static final boolean enableSearch = true;
    public static final boolean enableCache = false;
    public static final boolean enableSync = false;
    public static final boolean enablePush = false;
    public static final boolean enableDebugMenu = false;
    
    public static final int maxRetries = 3;
    public static final String extraName = "";
    public static final int minVersion = 1;
    public static final String extraTag = "";
    
    public static final boolean enableLog = false;
    public static final int logLevel = 2;
}
