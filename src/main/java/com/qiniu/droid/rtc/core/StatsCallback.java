/*
 * Receives a stats result, turns it into a render region through collectStats, and passes any
 * non-null region to the listener.
 */
package com.qiniu.droid.rtc.core;

import com.qiniu.droid.rtc.RenderRegion;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

class StatsCallback implements StatsObserver {

    final RtcPeerConnection peer;

    StatsCallback(RtcPeerConnection peer) {
        this.peer = peer;
    }

    @Override
    public void onComplete(StatsReport[] reports) {
        if (peer.listener != null) {
            RenderRegion region = RtcPeerConnection.collectStats(peer, reports);
            // The sample time is updated even when no region comes back; without a listener
            // nothing happens.
            peer.statsState.lastSampleTime = System.currentTimeMillis();
            if (region != null) {
                peer.listener.onStats(region, peer);
            }
        }
    }
}
