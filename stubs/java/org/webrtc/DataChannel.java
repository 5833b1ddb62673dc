// Stand-in for WebRTC's DataChannel (none is ever opened).
package org.webrtc;

public class DataChannel {
}
