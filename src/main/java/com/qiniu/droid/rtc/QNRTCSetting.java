package com.qiniu.droid.rtc;

/**
 * Settings read by the engine when it starts. Bitrates are in kbps.
 */
public class QNRTCSetting {
    public enum CAMERA_FACING_ID { FRONT, BACK }

    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private boolean localMirror = true;
    private boolean hwCodecEnabled = true;
    private boolean h264Preferred = true;
    private boolean screenCaptureEnabled = false;
    private boolean externalVideoInputEnabled = false;
    private boolean externalAudioInputEnabled = false;
    private int videoBitrate = 600;
    private int audioBitrate = 64;
    private int minBitrate = 100;
    private int maxBitrate = 1000;
    private int videoStartBitrate = 600;
    private int videoBandwidthLimit = 0;
    private VideoFormat captureFormat = new VideoFormat(640, 480, 20);
    private VideoFormat outputFormat = new VideoFormat(640, 480, 20);
    private CAMERA_FACING_ID cameraFacingId = CAMERA_FACING_ID.FRONT;

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public QNRTCSetting setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        return this;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isLocalMirror() {
        return localMirror;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }

    public boolean isH264Preferred() {
        return h264Preferred;
    }

    public boolean isScreenCaptureEnabled() {
        return screenCaptureEnabled;
    }

    public boolean isExternalVideoInputEnabled() {
        return externalVideoInputEnabled;
    }

    public boolean isExternalAudioInputEnabled() {
        return externalAudioInputEnabled;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getVideoStartBitrate() {
        return videoStartBitrate;
    }

    public int getVideoBandwidthLimit() {
        return videoBandwidthLimit;
    }

    public VideoFormat getCaptureFormat() {
        return captureFormat;
    }

    public VideoFormat getOutputFormat() {
        return outputFormat;
    }

    public CAMERA_FACING_ID getCameraFacingId() {
        return cameraFacingId;
    }
}
