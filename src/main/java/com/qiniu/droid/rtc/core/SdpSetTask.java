/*
 * Handles a successful SDP step: with no remote description yet, the local offer was just set and
 * is handed to the listener; otherwise the remote description was applied and
 * peer.addRemoteCandidates runs.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.Logging;

class SdpSetTask implements Runnable {

    final RtcPeerConnection peer;

    SdpSetTask(RtcPeerConnection peer) {
        this.peer = peer;
    }

    @Override
    public void run() {
        if(peer.peerConnection == null) return;
        boolean isOffer = (peer.peerConnection.getRemoteDescription() == null);
        if(isOffer) {
            Logging.i("RTCPeerConnection", "Local SDP set succesfully");
            if (peer.listener != null) {
                peer.listener.onSessionDescription(peer.localDescription, peer);
            }
        } else {
            Logging.i("RTCPeerConnection", "Remote SDP set succesfully");
            peer.addRemoteCandidates();
        }
    }


}
