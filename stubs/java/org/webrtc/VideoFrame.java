// Stand-in for WebRTC's VideoFrame: a frame handed between capturers and sinks (no pixels are ever read here).
package org.webrtc;

public class VideoFrame {
    public interface Buffer {
    }

    public interface TextureBuffer extends Buffer {
        enum Type { OES, RGB }
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
    }

    public boolean isForCallback() {
        return false;
    }
}
