/*
 * Holds the app IDs, secrets and key hashes passed to external SDKs as static final Strings;
 * AppRegister reads WX_APP_ID. Being compile-time constants, they are inlined into reading
 * classes, so changes need those recompiled.
 */
package com.velnonix.napp;

public class ApiKeys {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String APP_KEY_HASH = "YOUR_APP_KEY_HASH";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String SECOND_APP_ID = "YOUR_SECOND_APP_ID";
    public static final String SECOND_APP_SECRET = "YOUR_SECOND_APP_SECRET";
    public static final String PLATFORM_ID = "YOUR_PLATFORM_ID";
    public static final String SIGN_KEY_HASH = "YOUR_SIGN_KEY_HASH";

}
