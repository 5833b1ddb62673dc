package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.model.QNAudioDevice;

public interface RendererListener {
    void onRendererReady();

    void onAudioDeviceChanged(QNAudioDevice device);
}
