// Stand-in for WebRTC's audio player switches: no audio engine runs.
package org.webrtc.voiceengine;

public class WebRtcAudioTrack {
    public static void setSpeakerMute(boolean mute) {
    }
}
