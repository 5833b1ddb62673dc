/*
 * Creates native peer connections from the shared factory with a fixed RTC configuration, and
 * tracks them in a concurrent map keyed by peer id, so lookups and closes can come from several
 * threads.
 */
package com.qiniu.droid.rtc.core;

import com.qiniu.droid.rtc.QNRTCSetting;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

final class PeerConnectionManager
{
    private ConcurrentHashMap<String, RtcPeerConnection> connections;
    private QNRTCSetting setting;

    private PeerConnectionFactory factory;

    public PeerConnectionManager(QNRTCSetting setting, PeerConnectionFactory factory) {
        this.setting = setting;
        this.factory = factory;
        this.connections = new ConcurrentHashMap();
    }

    public RtcPeerConnection createConnection(LinkedList<PeerConnection.IceServer> iceServers,
                                              MediaConstraints constraints, String peerId)
    {
        if (constraints == null || peerId == null) {
            Logging.e("PeerConnectionManager", "error: params is null");
            return null;
        }
        Logging.d("PeerConnectionManager", "Create peer connection.\nPCConstraints: " + constraints.toString());

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates are off, all media is bundled on one transport, RTCP is multiplexed,
        // certificates are ECDSA, and relay, host and reflexive candidates are all allowed.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;

        // For example, video 800 plus audio 64 gives 864, which setBitrate receives as the current
        // rate between the setting's min and max.
        int maxRate = setting.getVideoBitrate() + setting.getAudioBitrate();

        RtcPeerConnection peerConnection = new RtcPeerConnection(peerId, setting);
        // The wrapper is passed as the observer, so native events for this connection reach it.
        PeerConnection pc = this.factory.createPeerConnection(rtcConfig, constraints, peerConnection);

        // Bitrate limits are applied only when the sum and the max are both positive.
        if (maxRate > 0 && setting.getMaxBitrate() > 0) {
            pc.setBitrate(setting.getMinBitrate(), maxRate, setting.getMaxBitrate());
        }

        peerConnection.setPeerConnection(pc);

        // Any earlier entry under the same id is replaced; RtcCore checks for one before calling
        // this.
        connections.put(peerId, peerConnection);

        Logging.i("PeerConnectionManager", "Peer connection created.");

        return peerConnection;
    }

    public void closeConnection(String peerId) {
        RtcPeerConnection pc = connections.remove(peerId);
        if (pc != null) {
            pc.close();
        }
    }

    public void closeAll()
    {
        for(RtcPeerConnection peerConnection : connections.values()) {
            peerConnection.close();
            Logging.i("PeerConnectionManager", "peerconnection close: " + peerConnection.getUserId());
        }

        connections.clear();
    }

    public RtcPeerConnection getConnection(String peerId) {
        return connections.get(peerId);
    }

    public Collection<RtcPeerConnection> getAllConnections() {
        // A live view of the map, not a copy; iterating it does not throw if connections change
        // meanwhile.
        return this.connections.values();
    }
}
