package com.qiniu.droid.rtc.renderer.video;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Forwards frames to the view it currently targets, so the engine can move a stream between views
 * by changing the target. The first frame forwarded after setFirstFrameListener is reported.
 */
public class LocalVideoRenderer implements VideoSink {
    private volatile VideoSink target;
    private volatile boolean enabled = true;
    private volatile VideoFrameListener firstFrameListener;

    public synchronized void setTarget(VideoSink target) {
        this.target = target;
    }

    public VideoSink getTarget() {
        return target;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setFirstFrameListener(VideoFrameListener listener) {
        firstFrameListener = listener;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (!enabled || target == null) {
            return;
        }
        target.onFrame(frame);
        VideoFrameListener listener = firstFrameListener;
        if (listener != null) {
            firstFrameListener = null;
            listener.onFirstFrameRendered();
        }
    }
}
