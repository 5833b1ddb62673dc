/*
 * Integer result codes as plain int constants, with OK as zero. The 100xx block is grouped by name
 * in decades: 10001 to 10006 for invalid arguments and state, 1001x for room join and leave, 1002x
 * for publishing, 1003x for subscribing, 1004x for capture devices and 1005x for tokens. The 20xxx
 * block holds server, network, signalling and media-server codes. The signalling codes run from
 * 20100 to 20109. INTERNAL_ERROR, at 20300, also sits in the 20xxx block.
 */
package com.qiniu.droid.rtc;

public class ErrorCode {
    public static final int OK = 0;

    public static final int INVALID_PARAMETER = 10001;
    public static final int INVALID_STATE = 10002;
    public static final int INVALID_SETTING = 10003;
    public static final int INVALID_SURFACE_VIEW = 10004;
    public static final int INVALID_TRACK = 10005;
    public static final int INVALID_USER_ID = 10006;
    public static final int INTERNAL_ERROR = 20300;
    public static final int ROOM_JOIN_FAILED = 10011;
    public static final int ROOM_LEAVE_FAILED = 10012;
    public static final int PUBLISH_FAILED = 10021;
    public static final int UNPUBLISH_FAILED = 10022;
    public static final int SUBSCRIBE_FAILED = 10031;
    public static final int UNSUBSCRIBE_FAILED = 10032;
    public static final int CAMERA_ERROR = 10041;
    public static final int MICROPHONE_ERROR = 10042;
    public static final int SCREEN_CAPTURE_ERROR = 10043;
    public static final int TOKEN_INVALID = 10051;
    public static final int TOKEN_EXPIRED = 10052;

    public static final int SERVER_ERROR = 20001;
    public static final int NETWORK_ERROR = 20051;
    public static final int SIGNAL_CONNECT_FAILED = 20100;
    public static final int SIGNAL_DISCONNECTED = 20101;
    public static final int SIGNAL_RECONNECTING = 20102;
    public static final int SIGNAL_RECONNECTED = 20103;
    public static final int SIGNAL_RECONNECT_FAILED = 20104;
    public static final int SIGNAL_TIMEOUT = 20105;
    public static final int SIGNAL_AUTH_FAILED = 20106;
    public static final int SIGNAL_ROOM_FULL = 20107;
    public static final int SIGNAL_KICKED = 20108;
    public static final int SIGNAL_MESSAGE_INVALID = 20109;
    public static final int MEDIA_SERVER_ERROR = 20200;
}
