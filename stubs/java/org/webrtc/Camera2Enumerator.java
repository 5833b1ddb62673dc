// Stand-in for WebRTC's Camera2Enumerator: only its support check is asked for; the camera2 path is never taken.
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator {
    public static boolean isSupported(Context context) {
        return false;
    }
}
