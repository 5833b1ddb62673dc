/*
 * Holds the app's custom permission name strings used by two push channels, grouped in a nested
 * constant class.
 */
package cn.ixneto.appring;

public final class Permissions {
    public static final class PushPermissions {
        public static final String JPUSH_MESSAGE_PERMISSION = "cn.ixneto.appring.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE_PERMISSION = "cn.ixneto.appring.permission.MIPUSH_RECEIVE";
    }
}
