// Stand-in for the JusTalk media (zmf) video device: the camera "starts" but yields no frames, and renders draw nothing.
package com.justalk.cloud.zmf;

public class ZmfVideo {
    public static String CaptureFront() {
        return "front";
    }

    public static String CaptureBack() {
        return "back";
    }

    public static int captureStart(String captureId, int width, int height, int frameRate) {
        return 0;
    }

    public static int captureStop(String captureId) {
        return 0;
    }

    public static int renderStart(Object view) {
        return 0;
    }

    public static int renderAdd(Object view, String renderId, int sourceType, int renderMode) {
        return 0;
    }

    public static int renderRemove(Object view, String renderId) {
        return 0;
    }

    public static int renderStop(Object view) {
        return 0;
    }
}
