package com.qiniu.droid.rtc;

/**
 * Listed in the order of org.webrtc.Logging.Severity; RtcCore maps one to the other by ordinal.
 */
public enum QNLogLevel {
    VERBOSE, INFO, WARNING, ERROR, NONE
}
