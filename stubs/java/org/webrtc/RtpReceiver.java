// Stand-in for WebRTC's RtpReceiver (no media is ever received).
package org.webrtc;

public class RtpReceiver {
}
