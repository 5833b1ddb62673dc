/*
 * Start, size-change and stop hooks shared by the capture listener interfaces.
 */
package com.qiniu.droid.rtc;

public interface CapturerLifecycle {
    void start();

    void onSizeChanged(int width, int height);

    void stop();
}
