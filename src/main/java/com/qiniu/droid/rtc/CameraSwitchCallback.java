/*
 * Reports whether a camera switch ended on the front camera, or failed.
 */
package com.qiniu.droid.rtc;

public interface CameraSwitchCallback {
    void onCameraSwitchDone(boolean isFront);

    void onCameraSwitchError(String errorMessage);
}
