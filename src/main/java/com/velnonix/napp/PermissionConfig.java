/*
 * Holds the custom push-message permission name inside a nested class.
 */
package com.velnonix.napp;

public final class PermissionConfig {

    public static final class PushPermission {
        public static final String PUSH_PERMISSION = "com.velnonix.napp.permission.JPUSH_MESSAGE";
    }

}
