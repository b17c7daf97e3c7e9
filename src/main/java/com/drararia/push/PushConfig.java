/*
 * Fixed build constants for the push package. As static final primitives and strings, they are
 * inlined into any code that reads them at compile time.
 */
package com.drararia.push;

public final class PushConfig {

    public static final String PACKAGE = "com.drararia.push";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final String VERSION_NAME = "1.1";

    public static final int RETRY_COUNT = 3;
}
