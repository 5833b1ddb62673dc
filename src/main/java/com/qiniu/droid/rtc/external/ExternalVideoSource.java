package com.qiniu.droid.rtc.external;

import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

/**
 * The capturer of app-supplied frames: while capturing, each delivered frame goes to its manager.
 */
public class ExternalVideoSource implements VideoCapturer {
    private ExternalVideoManager manager;
    private volatile boolean capturing;

    void setManager(ExternalVideoManager manager) {
        this.manager = manager;
    }

    void deliverFrame(VideoFrame frame) {
        ExternalVideoManager current = manager;
        if (capturing && current != null) {
            current.onFrame(frame);
        }
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
        manager = null;
    }
}
