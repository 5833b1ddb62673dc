/*
 * MediaProjection callback that only logs a message when the system stops screen capture.
 */
package com.qiniu.droid.rtc.screen;

import android.media.projection.MediaProjection;

import org.webrtc.Logging;

final class ScreenCaptureCallback extends MediaProjection.Callback {

    @Override
    public void onStop() {
        Logging.i("ScreenCapture", "Screen capture stopped.");
    }
}
