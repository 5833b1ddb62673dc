package com.qiniu.droid.rtc.renderer.audio;

import android.content.Context;
import android.media.AudioManager;

import com.qiniu.droid.rtc.model.QNAudioDevice;

/**
 * Keeps the mirror state of the preview and remote views and tells the engine, once started,
 * which audio device plays the call.
 */
public class BeautyRenderer {
    private final AudioManager audioManager;
    private boolean localMirror;
    private boolean remoteMirror;
    private RendererListener listener;

    private BeautyRenderer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static BeautyRenderer create(Context context) {
        return new BeautyRenderer(context);
    }

    public void setLocalMirror(boolean mirror) {
        localMirror = mirror;
    }

    public void setRemoteMirror(boolean mirror) {
        remoteMirror = mirror;
    }

    public void setListener(RendererListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener == null) {
            return;
        }
        listener.onRendererReady();
        if (audioManager == null) {
            listener.onAudioDeviceChanged(QNAudioDevice.NONE);
        } else if (audioManager.isWiredHeadsetOn()) {
            listener.onAudioDeviceChanged(QNAudioDevice.WIRED_HEADSET);
        } else if (audioManager.isBluetoothScoOn()) {
            listener.onAudioDeviceChanged(QNAudioDevice.BLUETOOTH);
        } else {
            listener.onAudioDeviceChanged(audioManager.isSpeakerphoneOn() ? QNAudioDevice.SPEAKER_PHONE : QNAudioDevice.EARPIECE);
        }
    }

    public void release() {
        listener = null;
    }
}
