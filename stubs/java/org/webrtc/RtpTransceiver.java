// Stand-in for WebRTC's RtpTransceiver (no media is ever sent or received).
package org.webrtc;

public class RtpTransceiver {
}
