// Stand-in for WebRTC's CameraVideoCapturer, with the members of the fork this app used.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    interface CameraEventsHandler {
    }

    void switchCamera(CameraSwitchHandler handler);

    boolean turnLight(boolean on);

    void setCaptureListener(VideoCapturer.CapturerObserver listener);

    VideoCapturer.CapturerObserver getCapturerObserver();

    void manualFocus(float x, float y, int viewWidth, int viewHeight);

    void setMirror(boolean mirror);
}
