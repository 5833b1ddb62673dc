package com.qiniu.droid.rtc.signal;

import org.webrtc.IceCandidate;

/**
 * Sends a local ICE candidate for the given user's stream.
 */
class RemoteCandidateTask implements Runnable {
    final RoomManager manager;
    final String userId;
    final IceCandidate candidate;

    RemoteCandidateTask(RoomManager manager, String userId, IceCandidate candidate) {
        this.manager = manager;
        this.userId = userId;
        this.candidate = candidate;
    }

    @Override
    public void run() {
        manager.sendCandidate(userId, candidate);
    }
}
