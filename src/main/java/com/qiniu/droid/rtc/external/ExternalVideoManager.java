/*
 * Bridges app-supplied video into WebRTC: inputVideoFrame wraps raw NV21 bytes in a VideoFrame and
 * hands it to the ExternalVideoSource made by createSource, while frames given to onFrame as a
 * VideoSink are forwarded to the local renderer when one is set.
 */
package com.qiniu.droid.rtc.external;

import org.webrtc.Logging;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import com.qiniu.droid.rtc.renderer.video.LocalVideoRenderer;

public class ExternalVideoManager implements VideoSink {
    private ExternalVideoSource source;
    private LocalVideoRenderer sink;

    public void setSink(LocalVideoRenderer mSink) {
        sink = mSink;
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        if (sink != null) {
            sink.onFrame(videoFrame);
        }
    }

    /**
     * createSource must run first, since source is only assigned there; null data is logged and
     * skipped.
     */
    public void inputVideoFrame(byte[] data, int width, int height, int rotation, long timestampNs) {
        if (data == null) {
            Logging.e("ExternalVideoManager", "inputVideoFrame error : frame data can't be null!");
            return;
        }

        VideoFrame.Buffer buffer = new NV21Buffer(data, width, height, null);
        VideoFrame videoFrame = new VideoFrame(buffer, rotation, timestampNs);
        source.deliverFrame(videoFrame);
    }

    public ExternalVideoSource createSource() {
        source = new ExternalVideoSource();
        source.setManager(this);
        return source;
    }
}
