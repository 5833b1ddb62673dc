/*
 * Static helpers for screen capture. startScreenCapture asks ScreenCapturer to request capture
 * permission when the platform supports it. The Activity's result must then be handed to
 * handleActivityResult, which passes it on to ScreenCapturer.
 */
package com.qiniu.droid.rtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.qiniu.droid.rtc.screen.ScreenCapturer;

import org.webrtc.Logging;

public class ScreenCaptureUtil {

    private static final String TAG = "QNScreenCaptureUtil";

    public static final int REQUEST_CODE = 8000;

    public static boolean startScreenCapture(Activity activity) {
        // A return value of true only means the permission request was made, not that it was
        // granted.
        if (ScreenCaptureUtil.isSupported()) {
            ScreenCapturer.requestCapturePermission(activity);
            return true;
        } else {
            Logging.e(TAG, "OS API < 21, unable to use screen capture");
            return false;
        }
    }

    public static boolean isSupported() {
        // Needs API level 21 (LOLLIPOP) or later, and earlier levels make startScreenCapture
        // return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        return ScreenCapturer.handleActivityResult(requestCode, resultCode, intent);
    }
}
