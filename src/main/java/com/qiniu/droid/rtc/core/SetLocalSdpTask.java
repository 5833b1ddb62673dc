/*
 * Applies a local session description to the native connection, with the peer wrapper as the
 * observer that receives the result.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.Logging;
import org.webrtc.SessionDescription;

class SetLocalSdpTask implements Runnable {

    final RtcPeerConnection peer;
    final SessionDescription description;

    SetLocalSdpTask(RtcPeerConnection peer, SessionDescription description) {
        this.peer = peer;
        this.description = description;
    }

    @Override
    public void run() {
        // Skipped once the native connection is gone.
        if(peer.peerConnection == null) return;
        Logging.i("RTCPeerConnection", "Set local SDP from " + this.description.type);
        peer.peerConnection.setLocalDescription(peer, this.description);
    }
}
