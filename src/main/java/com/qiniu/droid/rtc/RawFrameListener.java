/*
 * Callback that receives a track's raw frame buffer with its size, rotation and timestamp.
 */
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

public interface RawFrameListener {

    void onRawFrame(String trackId, ByteBuffer buffer, int width, int height, int degree, int timestamp);
}
