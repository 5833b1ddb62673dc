// Stand-in for WebRTC's Camera1Enumerator: lists the platform's cameras; its capturers open no camera and deliver no frames.
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    public void setNeedPreviewCallback(boolean need) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(i);
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(isFrontFacing(deviceName));
    }

    private static final class Capturer implements CameraVideoCapturer {
        private boolean front;
        private VideoCapturer.CapturerObserver listener;

        Capturer(boolean front) {
            this.front = front;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            if (listener != null) listener.onCapturerStarted(true);
        }

        @Override
        public void stopCapture() {
            if (listener != null) listener.onCapturerStopped();
        }

        @Override
        public void dispose() {
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            front = !front;
            if (handler != null) handler.onCameraSwitchDone(front);
        }

        @Override
        public boolean turnLight(boolean on) {
            return false;
        }

        @Override
        public void setCaptureListener(VideoCapturer.CapturerObserver listener) {
            this.listener = listener;
        }

        @Override
        public VideoCapturer.CapturerObserver getCapturerObserver() {
            return null;
        }

        @Override
        public void manualFocus(float x, float y, int viewWidth, int viewHeight) {
        }

        @Override
        public void setMirror(boolean mirror) {
        }
    }
}
