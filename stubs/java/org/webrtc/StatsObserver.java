// Stand-in for WebRTC's StatsObserver.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
