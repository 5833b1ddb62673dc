/*
 * Applies a remote session description by delegating to RtcPeerConnection.applyRemoteSdp on
 * whatever thread runs this task.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.SessionDescription;

class SetRemoteSdpTask implements Runnable {

    final RtcPeerConnection peer;
    final SessionDescription description;

    SetRemoteSdpTask(RtcPeerConnection peer, SessionDescription description) {
        this.peer = peer;
        this.description = description;
    }

    @Override
    public void run() {
        RtcPeerConnection.applyRemoteSdp(peer, this.description);
    }
}
