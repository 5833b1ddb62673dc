package com.qiniu.droid.rtc.renderer.video;

public interface VideoFrameListener {
    void onFirstFrameRendered();
}
