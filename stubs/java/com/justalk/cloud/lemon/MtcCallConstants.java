// Stand-in for the JusTalk Cloud (lemon) call notification names and keys.
package com.justalk.cloud.lemon;

public class MtcCallConstants {
    public static final String MtcCallIncomingNotification = "MtcCallIncomingNotification";
    public static final String MtcCallTalkingNotification = "MtcCallTalkingNotification";
    public static final String MtcCallTermedNotification = "MtcCallTermedNotification";
    public static final String MtcCallDidTermNotification = "MtcCallDidTermNotification";
    public static final String MtcCallNetworkStatusChangedNotification = "MtcCallNetworkStatusChangedNotification";
    public static final String MtcCallVideoReceiveStatusChangedNotification = "MtcCallVideoReceiveStatusChangedNotification";
    public static final String MtcCallIdKey = "MtcCallIdKey";
    public static final String MtcCallUserUriKey = "MtcCallUserUriKey";
    public static final String MtcCallIsVideoKey = "MtcCallIsVideoKey";
    public static final String MtcCallNetworkStatusKey = "MtcCallNetworkStatusKey";
    public static final String MtcCallVideoReceiveStatusKey = "MtcCallVideoReceiveStatusKey";
    public static final String MtcCallStatusCodeKey = "MtcCallStatusCodeKey";
}
