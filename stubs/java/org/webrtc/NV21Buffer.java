// Stand-in for WebRTC's NV21Buffer: NV21 bytes of a given size.
package org.webrtc;

public class NV21Buffer implements VideoFrame.Buffer {
    public NV21Buffer(byte[] data, int width, int height, Runnable releaseCallback) {
    }
}
