/*
 * Fixes release build settings as compile-time constants, which the compiler inlines into any
 * class that reads them.
 */
package com.velnonix.napp;

/**
 * 构建配置
 */

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.velnonix.napp";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "dfhonxm_other";
    public static final int VERSION_CODE = 301;
    public static final String FLAVOR_SUFFIX = "";
}
