/*
 * Screen capture in three steps: requestCapturePermission shows the system consent screen, the
 * host activity forwards its result to handleActivityResult, and createCapturer then builds a
 * WebRTC screen capturer from the saved result intent. Permission state is static, so it is shared
 * by every caller in the process.
 */
package com.qiniu.droid.rtc.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.qiniu.droid.rtc.ScreenCaptureUtil;

import org.webrtc.Logging;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.VideoCapturer;

@TargetApi(21)
public final class ScreenCapturer {

    private static boolean permissionGranted = false;

    private static Intent permissionData = null;

    public static void requestCapturePermission(Activity host) {
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) host.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // REQUEST_CODE is the request code handleActivityResult() checks for.
        host.startActivityForResult(projectionManager.createScreenCaptureIntent(), ScreenCaptureUtil.REQUEST_CODE);
    }

    /**
     * Results with other request codes leave the state unchanged and return the current flag; a
     * denial clears the flag but keeps any earlier intent, which createCapturer then won't use.
     */
    public static boolean handleActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == ScreenCaptureUtil.REQUEST_CODE) {
            permissionGranted = (responseCode == Activity.RESULT_OK);
            if (permissionGranted)
                permissionData = data;
        }
        return permissionGranted;
    }

    public static VideoCapturer createCapturer() {
        if (!permissionGranted) {
            Logging.e("ScreenCapture", "User didn't approve permission to screen capture.");
            return null;
        }
        return new ScreenCapturerAndroid(permissionData, new ScreenCaptureCallback());
    }
}
