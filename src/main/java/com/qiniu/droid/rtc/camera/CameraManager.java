/*
 * Sits between a WebRTC camera capturer and that capturer's own observer. openCamera builds a
 * capturer from the Camera1 enumerator with preview callbacks on, registers this class as its
 * capture listener and stores its observer; camera2 support is only logged. Each frame in
 * onFrameCaptured goes first to the local renderer, if one is set, and then, unless it is a
 * callback frame, on to the stored observer. findCapturer records the device count, which both
 * camera selection and switching depend on. switchCamera therefore refuses to run until openCamera
 * has counted at least two cameras.
 */
package com.qiniu.droid.rtc.camera;

import android.content.Context;

import com.qiniu.droid.rtc.CameraSwitchCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.renderer.video.LocalVideoRenderer;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class CameraManager implements VideoCapturer.CapturerObserver {

    private Context context;

    /**
     * The capturer's own observer, which receives the frames after this class has seen them.
     */
    private VideoCapturer.CapturerObserver observer;

    private CameraVideoCapturer capturer;

    private QNRTCSetting setting;

    /**
     * Stays 0 until findCapturer runs, so a manager built around a capturer passed to the
     * constructor cannot switch cameras.
     */
    private int cameraCount;

    /**
     * Remembered so it can be applied again when capture starts.
     */
    private boolean mirror = false;

    private LocalVideoRenderer localRenderer;

    public CameraManager(Context context, VideoCapturer capturer, QNRTCSetting setting) {
        this.context = context;
        // The cast throws ClassCastException unless the capturer passed in is a
        // CameraVideoCapturer.
        this.capturer = (CameraVideoCapturer) capturer;
        this.setting = setting;
    }

    private boolean isCamera2Supported() {
        return Camera2Enumerator.isSupported(context);
    }

    public void setLocalRenderer(LocalVideoRenderer localVideoRenderer) {
        this.localRenderer = localVideoRenderer;
    }

    public boolean turnLightOn() {
        // With no capturer this logs an error and returns false without touching the torch.
        // turnLightOff below works the same way.
        if (capturer == null) {
            Logging.e("CameraManager", "turnLightOn Error: video capture is null");
            return false;
        }
        return capturer.turnLight(true);
    }

    public boolean turnLightOff() {
        if (capturer == null) {
            Logging.e("CameraManager", "turnLightOff Error: video capture is null");
            return false;
        }
        return capturer.turnLight(false);
    }

    @Override
    public void onCapturerStarted(boolean state) {
        // Applies the stored mirror setting again on start, so a setMirror call made before
        // capture began still takes effect.
        setMirror(mirror);
    }

    @Override
    public void onCapturerStopped() {
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        // The local preview receives every frame, callback frames included.
        if (localRenderer != null) {
            localRenderer.onFrame(videoFrame);
        }

        if (!(videoFrame.isForCallback())) {
            // Fetched lazily here in case openCamera never set it, for example when the capturer
            // came through the constructor.
            if (observer == null) {
                observer = capturer.getCapturerObserver();
            }
            observer.onFrameCaptured(videoFrame);
        }
    }

    @Override
    public void onTextureFrameCaptured(int width, int height, int oesTextureId, float[]
            transformMatrix, int rotation, long timeStamp) {
    }

    @Override
    public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timeStamp) {
    }

    public CameraVideoCapturer openCamera() {
        Logging.i("CameraManager", "Creating capture using camera2: " + isCamera2Supported());

        Camera1Enumerator enumerator = new Camera1Enumerator(true);
        enumerator.setNeedPreviewCallback(true);
        // A null result from findCapturer means there were no cameras, or no camera matched the
        // wanted facing or could be created. openCamera then returns null and leaves the capturer
        // null.
        capturer = findCapturer(enumerator);
        if (capturer == null) {
            Logging.e("CameraManager", "Failed to open camera");
            return null;
        }
        // The listener must be registered before the observer is stored, so that frames pass
        // through onFrameCaptured first.
        capturer.setCaptureListener(this);
        observer = capturer.getCapturerObserver();
        return capturer;
    }

    private void doSwitchCamera(CameraSwitchCallback callback) {
        if (capturer == null) {
            Logging.e("CameraManager", "Failed to switch camera. video capture is null");
            return;
        }
        // With one camera, or none counted yet, the request is only logged and the callback is
        // never called.
        if (cameraCount < 2) {
            Logging.e("CameraManager", "Failed to switch camera. The number of camera is less than 2");
            return;
        }
        Logging.i("CameraManager", "Switch camera");
        // The adapter passes the result on to the caller's callback.
        capturer.switchCamera(new CameraSwitchAdapter(this, callback));
    }

    public void switchCamera(CameraSwitchCallback callback) {
        doSwitchCamera(callback);
    }

    public void manualFocus(float x, float y, int viewWidth, int viewHeight) {
        if (capturer == null) {
            Logging.e("CameraManager", "manualFocus Error: video capture is null");
            return;
        }
        capturer.manualFocus(x, y, viewWidth, viewHeight);
    }

    public void setMirror(boolean mirror) {
        // The value is stored even when no capturer exists yet, and is applied later by
        // onCapturerStarted.
        this.mirror = mirror;
        if (capturer != null) {
            capturer.setMirror(mirror);
        }
    }

    private boolean isTargetCamera(CameraEnumerator enumerator, String deviceName) {
        // With a single camera, that camera is used whatever facing the setting asks for.
        if (cameraCount == 1) {
            return true;
        }
        // Otherwise the device must match the configured facing. For example, with two cameras and
        // FRONT set, only front-facing names pass, and any other setting selects the non-front
        // cameras.
        return setting.getCameraFacingId() == QNRTCSetting.CAMERA_FACING_ID.FRONT ? enumerator.isFrontFacing(deviceName) :
                !enumerator.isFrontFacing(deviceName);
    }

    private CameraVideoCapturer findCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // Saved before the search, so switching can later check that at least two cameras exist.
        cameraCount = deviceNames.length;
        if (cameraCount == 0) {
            Logging.e("CameraManager", "Error: no camera!");
            return null;
        }

        Logging.d("CameraManager", "Looking for cameras.");
        // The first matching device whose capturer is created successfully wins. A matching device
        // that yields null does not stop the search.
        for (String deviceName : deviceNames) {
            if (isTargetCamera(enumerator, deviceName)) {
                Logging.i("CameraManager", "Creating camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }
}
