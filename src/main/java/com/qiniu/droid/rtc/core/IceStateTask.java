/*
 * Reacts on the manager's side to one ICE connection state change of a peer; CONNECTED logs the
 * connect and tells the manager that the remote peer is connected.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.Logging;
import org.webrtc.PeerConnection;

/**
 * DISCONNECTED and FAILED both go to handleIceState, with true only for FAILED. NEW, CHECKING,
 * COMPLETED and CLOSED are ignored.
 */
class IceStateTask implements Runnable {

    final RTCManagerCore manager;
    final PeerConnection.IceConnectionState state;
    final RtcPeerConnection peer;

    IceStateTask(RTCManagerCore manager,PeerConnection.IceConnectionState state, RtcPeerConnection peer) {
        this.manager = manager;
        this.state = state;
        this.peer = peer;
    }

    @Override
    public void run() {
        Logging.d("RTCManagerCore", "IceConnectionState: " + this.state + ", id = " + peer.getPeerId() + ", user = " + peer.getUserId());

        // The switch reads the state captured when the task was built, not the connection's
        // current state, which may have moved on by the time this runs.
        switch (state) {
            case CONNECTED:
                manager.logIceConnected(peer);
                manager.notifyRemotePeerConnected(peer);
                break;
            case DISCONNECTED:
                manager.handleIceState(peer, false);
                break;
            case FAILED:
                manager.handleIceState(peer, true);
                break;
            default:
                break;
        }
    }
}
