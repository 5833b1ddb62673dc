package com.qiniu.droid.rtc.core;

/**
 * One stream published in the room, as the signaling server describes it.
 */
public class StreamInfo {
    public String streamId;
    public String userId;
    public String connId;
    public String mediaType;
    public boolean audioEnabled;
    public boolean videoEnabled;
    public boolean audioMuted;
    public boolean videoMuted;
    public boolean subscribed;
}
