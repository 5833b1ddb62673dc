/*
 * Applies one remote ICE candidate to a peer's native connection, or queues it in the peer's
 * pending list when that connection is not set yet; with neither present, the candidate is
 * dropped.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.IceCandidate;

class AddIceCandidateTask implements Runnable {

    final RtcPeerConnection peer;
    final IceCandidate candidate;

    AddIceCandidateTask(RtcPeerConnection peer, IceCandidate candidate) {
        this.peer = peer;
        this.candidate = candidate;
    }

    @Override
    public void run() {
        if (peer.peerConnection != null) {
            peer.peerConnection.addIceCandidate(candidate);
        } else if (peer.remoteCandidates != null) {
            peer.remoteCandidates.add(candidate);
        }
    }
}
