// Stand-in for WebRTC's MediaStreamTrack: an enabled flag.
package org.webrtc;

public class MediaStreamTrack {
    private boolean enabled = true;

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }
}
