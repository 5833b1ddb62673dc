/*
 * Callbacks through which RtcPeerConnection reports ICE, SDP, stream, stats and error events, each
 * passing the connection so one listener can serve several peers.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import com.qiniu.droid.rtc.RenderRegion;

// set listener called by RtcPeerConnection
public interface PeerConnectionListener {

    void onIceCandidate(IceCandidate iceCandidate, RtcPeerConnection rtcPeerConnection);

    void onAddStream(MediaStream mediaStream, RtcPeerConnection rtcPeerConnection);

    /**
     * RtcPeerConnection calls this directly from the WebRTC observer callback, not from its
     * handler thread, so it may arrive on a different thread than onAddStream.
     */
    void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState, RtcPeerConnection rtcPeerConnection);

    void onSessionDescription(SessionDescription sessionDescription, RtcPeerConnection rtcPeerConnection);

    void onIceCandidatesRemoved(IceCandidate[] iceCandidates, RtcPeerConnection rtcPeerConnection);

    void onRemoveStream(MediaStream mediaStream, RtcPeerConnection rtcPeerConnection);

    void onPeerConnectionReady();

    void onPeerConnectionClosed();

    void onError(String error, RtcPeerConnection rtcPeerConnection);

    void onStats(RenderRegion renderRegion, RtcPeerConnection rtcPeerConnection);
}
