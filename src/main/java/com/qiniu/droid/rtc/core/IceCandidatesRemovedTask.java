/*
 * Posted by RtcPeerConnection.onIceCandidatesRemoved to hand the removed candidates to the
 * listener on the connection's handler thread; skipped when no listener is set.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.IceCandidate;

class IceCandidatesRemovedTask implements Runnable {

    final RtcPeerConnection owner;
    final IceCandidate[] candidates;

    IceCandidatesRemovedTask(RtcPeerConnection holder, IceCandidate[] candidateArray) {
        owner = holder;
        candidates = candidateArray;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onIceCandidatesRemoved(candidates, owner);
        }
    }
}
