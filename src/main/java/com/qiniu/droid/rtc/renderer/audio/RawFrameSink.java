package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.RawFrameListener;

import java.nio.ByteBuffer;

import org.webrtc.AudioTrackSink;

/**
 * Hands one remote user's decoded audio to the app's raw frame listener.
 */
public class RawFrameSink implements AudioTrackSink {
    private final String userId;
    private final RawFrameListener listener;

    public RawFrameSink(String userId, RawFrameListener listener) {
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames) {
        listener.onRawFrame(userId, audioData, sampleRate, numberOfChannels, bitsPerSample, numberOfFrames);
    }
}
