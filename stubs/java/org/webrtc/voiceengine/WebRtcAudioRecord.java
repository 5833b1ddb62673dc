// Stand-in for WebRTC's audio recorder switches, with the fork's external-input members: no audio engine runs, so nothing is recorded or fed.
package org.webrtc.voiceengine;

public class WebRtcAudioRecord {
    public interface WebRtcAudioSourceCallback {
    }

    public static void setExternalAudioInputEnabled(boolean enabled) {
    }

    public static void inputAudioFrame(byte[] data) {
    }

    public static void setAudioSourceCallback(WebRtcAudioSourceCallback callback) {
    }
}
