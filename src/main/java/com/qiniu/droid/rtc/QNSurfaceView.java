package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

/**
 * Surface both the local preview and remote views render into. It carries the beauty setting and
 * the video callbacks, which RTCManagerCore moves between views when it swaps them.
 */
public class QNSurfaceView extends SurfaceViewRenderer {
    private BeautySetting beautySetting;
    private boolean beautyEnabled;
    private LocalVideoCallback localVideoCallback;
    private RemoteVideoCallback remoteVideoCallback;
    private boolean remoteCallbackEnabled;

    public QNSurfaceView(Context context) {
        super(context);
    }

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBeauty(BeautySetting beautySetting) {
        this.beautySetting = beautySetting;
    }

    public BeautySetting getBeautySetting() {
        return beautySetting;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public LocalVideoCallback getLocalVideoCallback() {
        return localVideoCallback;
    }

    public void setLocalVideoCallback(LocalVideoCallback callback) {
        setLocalVideoCallback(callback, true);
    }

    /**
     * notify false swaps the callback without telling the old one its surface went away.
     */
    public void setLocalVideoCallback(LocalVideoCallback callback, boolean notify) {
        if (notify && localVideoCallback != null && localVideoCallback != callback) {
            localVideoCallback.onSurfaceDestroyed();
        }
        localVideoCallback = callback;
        if (notify && callback != null) {
            callback.onSurfaceCreated();
        }
    }

    public RemoteVideoCallback getRemoteVideoCallback() {
        return remoteVideoCallback;
    }

    public void setRemoteVideoCallback(RemoteVideoCallback callback) {
        setRemoteVideoCallback(callback, true);
    }

    public void setRemoteVideoCallback(RemoteVideoCallback callback, boolean enabled) {
        remoteVideoCallback = callback;
        remoteCallbackEnabled = enabled;
    }

    public void resetRenderer() {
        clearImage();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        super.onFrame(frame);
        if (remoteCallbackEnabled && remoteVideoCallback != null) {
            remoteVideoCallback.onRenderingFrame(frame);
        }
    }
}
