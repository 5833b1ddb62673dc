/*
 * Adds whole VideoFrame delivery to the capturer lifecycle hooks.
 */
package com.qiniu.droid.rtc;

import org.webrtc.VideoFrame;

public interface VideoFrameListener extends CapturerLifecycle {
    void onVideoFrame(VideoFrame frame);
}
