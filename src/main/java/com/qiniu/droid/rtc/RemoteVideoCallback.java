package com.qiniu.droid.rtc;

import org.webrtc.VideoFrame;

/**
 * Receives each frame a remote surface renders.
 */
public interface RemoteVideoCallback {
    void onRenderingFrame(VideoFrame frame);
}
