/*
 * Hands one ICE candidate, with the connection it belongs to, to the peer's listener; without a
 * listener the candidate is dropped.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.IceCandidate;

class IceCandidateTask implements Runnable {

    final RtcPeerConnection peer;
    final IceCandidate candidate;

    IceCandidateTask(RtcPeerConnection peer, IceCandidate candidate) {
        this.peer = peer;
        this.candidate = candidate;
    }

    @Override
    public void run() {
        if (peer.listener != null) {
            peer.listener.onIceCandidate(this.candidate, peer);
        }
    }
}
