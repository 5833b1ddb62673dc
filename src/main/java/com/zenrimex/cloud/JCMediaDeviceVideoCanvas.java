package com.zenrimex.cloud;

import android.view.SurfaceView;

/**
 * A view showing one video: the camera (renderId is the camera's) or a remote user's stream.
 */
public class JCMediaDeviceVideoCanvas {
    final SurfaceView videoView;
    final String renderId;
    final boolean camera;

    JCMediaDeviceVideoCanvas(SurfaceView videoView, String renderId, boolean camera) {
        this.videoView = videoView;
        this.renderId = renderId;
        this.camera = camera;
    }

    public SurfaceView getVideoView() {
        return videoView;
    }
}
