package com.qiniu.droid.rtc.signal;

import org.webrtc.SessionDescription;

/**
 * Sends a peer connection's offer for the given user's stream.
 */
class RemoteSdpTask implements Runnable {
    final RoomManager manager;
    final String userId;
    final SessionDescription sdp;

    RemoteSdpTask(RoomManager manager, String userId, SessionDescription sdp) {
        this.manager = manager;
        this.userId = userId;
        this.sdp = sdp;
    }

    @Override
    public void run() {
        manager.sendOffer(userId, sdp);
    }
}
