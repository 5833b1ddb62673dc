// Stand-in for WebRTC's VideoSource (no frames are produced).
package org.webrtc;

public class VideoSource {
    public void adaptOutputFormat(int width, int height, int fps) {
    }

    public void dispose() {
    }
}
