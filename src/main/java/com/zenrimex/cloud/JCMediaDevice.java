package com.zenrimex.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

import com.justalk.cloud.zmf.ZmfVideo;

/**
 * Camera, video views and speaker of the calls. Video is captured and rendered by the zmf engine;
 * the speaker is the platform's.
 */
public class JCMediaDevice {
    private static final int CAPTURE_WIDTH = 640;
    private static final int CAPTURE_HEIGHT = 360;
    private static final int CAPTURE_FPS = 24;

    private final Context context;
    private final AudioManager audioManager;
    private String camera = ZmfVideo.CaptureFront();
    private boolean cameraOpen;
    private final Map<SurfaceView, Integer> cameraViews = new HashMap<>();

    public JCMediaDevice(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Opens the camera and returns a canvas showing it; null when the camera cannot start.
     */
    public JCMediaDeviceVideoCanvas startCameraVideo(int renderType) {
        if (!cameraOpen) {
            if (ZmfVideo.captureStart(camera, CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FPS) != 0) {
                return null;
            }
            cameraOpen = true;
        }
        return startRender(camera, renderType, true);
    }

    public JCMediaDeviceVideoCanvas startVideo(String renderId, int renderType) {
        return startRender(renderId, renderType, false);
    }

    private JCMediaDeviceVideoCanvas startRender(String renderId, int renderType, boolean isCamera) {
        SurfaceView view = new SurfaceView(context);
        ZmfVideo.renderStart(view);
        ZmfVideo.renderAdd(view, renderId, 0, renderType);
        if (isCamera) {
            cameraViews.put(view, renderType);
        }
        return new JCMediaDeviceVideoCanvas(view, renderId, isCamera);
    }

    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
        ZmfVideo.renderRemove(canvas.videoView, canvas.camera ? camera : canvas.renderId);
        ZmfVideo.renderStop(canvas.videoView);
        if (canvas.camera) {
            cameraViews.remove(canvas.videoView);
        }
        if (canvas.camera && cameraOpen) {
            ZmfVideo.captureStop(camera);
            cameraOpen = false;
        }
    }

    public boolean switchCamera() {
        String next = ZmfVideo.CaptureFront().equals(camera) ? ZmfVideo.CaptureBack() : ZmfVideo.CaptureFront();
        if (cameraOpen) {
            ZmfVideo.captureStop(camera);
            if (ZmfVideo.captureStart(next, CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FPS) != 0) {
                cameraOpen = false;
                return false;
            }
        }
        for (Map.Entry<SurfaceView, Integer> entry : cameraViews.entrySet()) {
            ZmfVideo.renderRemove(entry.getKey(), camera);
            ZmfVideo.renderAdd(entry.getKey(), next, 0, entry.getValue());
        }
        camera = next;
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        audioManager.setSpeakerphoneOn(enable);
        return true;
    }

    public boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }
}
