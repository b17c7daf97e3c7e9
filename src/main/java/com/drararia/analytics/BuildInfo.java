package com.drararia.analytics;

/**
 * Compile-time constants. DEBUG here is fixed and separate from the runtime debug flag in
 * AnalyticsConfig.
 */
public final class BuildInfo {
  public static final String APPLICATION_ID = "com.drararia.analytics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
