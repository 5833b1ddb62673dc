package com.qiniu.droid.rtc;

import org.webrtc.VideoFrame;

/**
 * Hooks of the local preview surface. onDrawFrame returns the texture to show, so a callback can
 * hand back a processed one.
 */
public interface LocalVideoCallback {
    void onSurfaceCreated();

    int onDrawFrame(int textureId, int width, int height, VideoFrame.TextureBuffer.Type type, long timestampNs);

    void onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestampNs);

    void onSurfaceDestroyed();

    void onSurfaceChanged(int width, int height);
}
