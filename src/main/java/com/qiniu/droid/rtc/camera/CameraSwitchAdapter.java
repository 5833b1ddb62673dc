/*
 * Adapts WebRTC's camera-switch handler to the caller's CameraSwitchCallback. It forwards the
 * success and error results unchanged and does nothing when the callback is null.
 */
package com.qiniu.droid.rtc.camera;

import com.qiniu.droid.rtc.CameraSwitchCallback;

import org.webrtc.CameraVideoCapturer;

class CameraSwitchAdapter implements CameraVideoCapturer.CameraSwitchHandler {
    final CameraManager manager;
    final CameraSwitchCallback callback;

    CameraSwitchAdapter(CameraManager manager, CameraSwitchCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        // A null callback is allowed, so the switch result is simply dropped.
        if (callback != null) {
            callback.onCameraSwitchDone(isFrontCamera);
        }
    }

    @Override
    public void onCameraSwitchError(String errorMessage) {
        if (callback != null) {
            callback.onCameraSwitchError(errorMessage);
        }
    }
}
