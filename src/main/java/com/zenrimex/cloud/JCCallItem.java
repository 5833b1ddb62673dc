package com.zenrimex.cloud;

/**
 * One call of JCCall. Direction and state use the JCCall constants; talkingBeginTime is in seconds.
 */
public class JCCallItem {
    int sessId;
    String userId;
    String renderId;
    boolean video;
    int direction;
    int state = JCCall.STATE_INIT;
    int netStatus = JCCall.NET_STATUS_NORMAL;
    boolean active;
    boolean hold;
    boolean mute;
    boolean uploadVideoStreamSelf;
    boolean uploadVideoStreamOther;
    long talkingBeginTime;

    JCCallItem(int sessId, String userId, boolean video, int direction) {
        this.sessId = sessId;
        this.userId = userId;
        this.renderId = userId;
        this.video = video;
        this.direction = direction;
        this.uploadVideoStreamSelf = video;
    }

    public String getRenderId() {
        return renderId;
    }

    public boolean getVideo() {
        return video;
    }

    public int getDirection() {
        return direction;
    }

    public int getState() {
        return state;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getUploadVideoStreamSelf() {
        return uploadVideoStreamSelf;
    }

    public boolean getUploadVideoStreamOther() {
        return uploadVideoStreamOther;
    }

    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }
}
