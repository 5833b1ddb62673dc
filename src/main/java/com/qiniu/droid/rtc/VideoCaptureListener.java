/*
 * Adds two frame delivery paths to the lifecycle hooks: GL texture frames, which return an int,
 * and byte frames that carry a format code.
 */
package com.qiniu.droid.rtc;

import org.webrtc.VideoFrame;

public interface VideoCaptureListener extends CapturerLifecycle {
    int deliverTextureFrame(int textureId, int width, int height, VideoFrame.TextureBuffer.Type type, long timestamp);

    void deliverByteFrame(byte[] data, int width, int height, int rotation, int format, long timestampNs);
}
