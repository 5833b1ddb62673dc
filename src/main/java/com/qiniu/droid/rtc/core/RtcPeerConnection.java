/*
 * Wraps one WebRTC PeerConnection, serving as both its observer and its SdpObserver, and relays
 * events to a PeerConnectionListener. Most observer callbacks become task objects posted to the
 * connection's own handler thread, so listener calls and SDP or candidate work run one at a time
 * off the WebRTC thread; create or set failures and ICE state changes reach the listener directly.
 * Local and remote SDP are rewritten before use to put H264 first, add bandwidth lines and set
 * codec bitrates. aggregateStats turns report totals into per-interval bitrate and loss, keeping
 * previous totals in statsState.
 */
package com.qiniu.droid.rtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.RenderRegion;
import com.qiniu.droid.rtc.util.TokenUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.CalledByNative;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public class RtcPeerConnection implements PeerConnection.Observer, SdpObserver {

    /**
     * Static, so one value is shared by every connection and setStatsOptions on any of them
     * changes it for all; defaults to 3000 ms.
     */
    static int statsPeriodMs = 3000;
    /**
     * Null until setPeerConnection and again after close; the stream tasks and most methods here
     * return early or skip work while it is null.
     */
    PeerConnection peerConnection;
    /**
     * Local SDP as rewritten by onCreateSuccess, handed to SetLocalSdpTask.
     */
    SessionDescription localDescription;
    PeerConnectionListener listener;
    /**
     * Candidates that addRemoteCandidates replays; the methods of this class only read it and
     * never clear it.
     */
    LinkedList<IceCandidate> remoteCandidates;
    /**
     * Previous counter totals that buildStats subtracts from and then overwrites for each report
     * it parses.
     */
    StatsState statsState;
    /**
     * Runs every posted task in order on this connection's own HandlerThread.
     */
    Handler handler;
    /**
     * Both streams are kept so close can remove them before disposing; setCameraMute acts on
     * remoteStream.
     */
    private MediaStream localStream;
    private MediaStream remoteStream;
    private String peerId;
    private String userId;
    private QNRTCSetting settings;
    private MediaConstraints offerConstraints = null;
    private boolean statsEnabled = false;

    /**
     * The handler must be created before initStats, which posts the first StatsTask on it one
     * second after construction.
     */
    public RtcPeerConnection(String id, QNRTCSetting params) {
        peerId = id;
        settings = params;
        remoteCandidates = new LinkedList<>();
        final HandlerThread handlerThread = new HandlerThread("RTCPeerConnection");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        initStats();
        Logging.i("RTCPeerConnection", "new RTCPeerConnection: id = " + peerId);
    }

    // Accessors used by the task classes of this package.
    static RenderRegion collectStats(RtcPeerConnection connection, StatsReport[] reports) {
        return connection.aggregateStats(reports);
    }

    static void applyRemoteSdp(RtcPeerConnection connection, SessionDescription sdp) {
        connection.applyRemoteDescription(sdp);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Quits the looper first, so tasks still queued are discarded rather than run against a
     * disposed connection. Streams are removed before dispose and all references cleared, so later
     * calls see null and return early.
     */
    public void close() {
        Logging.i("RTCPeerConnection", "Closing peer connection: " + peerId + ", user: " + userId);
        handler.getLooper().quit();
        if (peerConnection != null) {
            if (remoteStream != null) {
                peerConnection.removeStream(remoteStream);
                remoteStream = null;
            }
            if (localStream != null) {
                peerConnection.removeStream(localStream);
                localStream = null;
            }
            peerConnection.dispose();
            peerConnection = null;
        }
        Logging.i("RTCPeerConnection", "Close peer connection done.");
    }

    public boolean isStatsEnabled() {
        return statsEnabled;
    }

    /**
     * True only when mediaType is exactly audio; a missing value counts as not audio.
     */
    private boolean isAudioReport(StatsReport report) {
        Map<String, String> values = TokenUtils.statsToMap(report);
        String mediaType = values.get("mediaType");
        return mediaType == null ? false : mediaType.equals("audio");
    }

    public String getPeerId() {
        return peerId;
    }

    public void setUserId(String mUserId) {
        userId = mUserId;
    }

    /**
     * Stored before posting so setCameraMute and close can reach it, even if AddStreamTask later
     * rejects the stream for its track count.
     */
    @Override
    public void onAddStream(MediaStream stream) {
        remoteStream = stream;
        handler.post(new AddStreamTask(this, stream));
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        Logging.d("RTCPeerConnection", "onAddTrack");
    }

    /**
     * Called directly on the thread delivering the callback, unlike the posted tasks; the same
     * holds for onSetFailure and onIceConnectionChange.
     */
    @Override
    public void onCreateFailure(String error) {
        if (listener != null) {
            listener.onError(error, this);
        }
    }

    /**
     * Rewrites the created SDP before use: with H264 preferred its payload type moves to the front
     * of the video m line, and with a positive video bandwidth limit b=AS lines are added. The
     * rewritten copy is kept in localDescription and applied through SetLocalSdpTask on the
     * handler thread.
     */
    @Override
    public void onCreateSuccess(SessionDescription origSdp) {
        assert (localDescription == null);
        String sdpDescription = origSdp.description;
        if (settings.isH264Preferred()) {
            sdpDescription = preferCodec(sdpDescription, "H264", false);
        }
        if (settings.getVideoBandwidthLimit() > 0) {
            sdpDescription = setBandwidthLimit(sdpDescription, settings.getVideoBandwidthLimit());
        }
        localDescription = new SessionDescription(origSdp.type, sdpDescription);
        handler.post(new SetLocalSdpTask(this, localDescription));
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        handler.post(new IceCandidateTask(this, candidate));
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        handler.post(new IceCandidatesRemovedTask(this, candidates));
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Logging.d("RTCPeerConnection", "IceConnectionState: " + iceConnectionState + ", id = " + peerId + ", user = " + userId);
        if (listener != null) {
            listener.onIceConnectionChange(iceConnectionState, this);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        Logging.d("RTCPeerConnection", "IceConnectionReceiving changed to " + receiving);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Logging.d("RTCPeerConnection", "IceGatheringState: " + iceGatheringState);
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        handler.post(new RemoveStreamTask(this, stream));
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onSetFailure(String error) {
        if (listener != null) {
            listener.onError(error, this);
        }
    }

    /**
     * Reached when a description set with this object as observer succeeds, as in
     * applyRemoteDescription; the follow-up runs as SdpSetTask on the handler thread.
     */
    @Override
    public void onSetSuccess() {
        handler.post(new SdpSetTask(this));
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Logging.d("RTCPeerConnection", "SignalingState: " + signalingState);
    }

    /**
     * The first StatsTask runs after a fixed 1000 ms, not after statsPeriodMs; statsState must
     * exist before it does.
     */
    private void initStats() {
        statsState = new StatsState();
        handler.postDelayed(new StatsTask(this), 1000);
    }

    /**
     * A null track asks the legacy getStats API for every report; results arrive later in a
     * StatsCallback, and a false return is only logged.
     */
    final void requestStats() {
        if (null == peerConnection) {
            return;
        }
        if (!peerConnection.getStats(new StatsCallback(this), null)) {
            Logging.e("RTCPeerConnection", "getStatisticsInfo() returns false!");
        }
    }

    /**
     * Needs peerConnection to be set, as there is no null check here. Entries stay in the list, so
     * a second call adds the same candidates again.
     */
    final void addRemoteCandidates() {
        if (remoteCandidates != null) {
            Logging.d("RTCPeerConnection", "Add " + remoteCandidates.size() + " remote candidates");
            for (IceCandidate candidate : remoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
        }
    }

    @Override
    @CalledByNative("Observer")
    public void onTrack(RtpTransceiver transceiver) {
        PeerConnection.Observer.super.onTrack(transceiver);
    }

    /**
     * Rewrites the remote SDP before setting it: H264 first when preferred, an H264 start bitrate
     * only when H264 is preferred and a start bitrate is set, and an OPUS average bitrate whenever
     * the audio bitrate is positive. Does nothing while the connection or settings are null.
     */
    private void applyRemoteDescription(SessionDescription sdp) {
        if (null == peerConnection || settings == null) {
            return;
        }
        String sdpDescription = sdp.description;
        if (settings.isH264Preferred()) {
            sdpDescription = preferCodec(sdpDescription, "H264", false);
        }
        if (settings.isH264Preferred() && settings.getVideoStartBitrate() > 0) {
            sdpDescription = setCodecBitrate("H264", true, sdpDescription, settings.getVideoStartBitrate());
        }
        if (settings.getAudioBitrate() > 0) {
            sdpDescription = setCodecBitrate("OPUS", false, sdpDescription, settings.getAudioBitrate());
        }
        Logging.i("RTCPeerConnection", "Set remote SDP. type = " + sdp.type + ", id = " + peerId);
        SessionDescription newSdp = new SessionDescription(sdp.type, sdpDescription);
        // This object is the observer, so the outcome returns through onSetSuccess or
        // onSetFailure.
        peerConnection.setRemoteDescription(this, newSdp);
    }

    /**
     * Must be called before offers, local streams, stats or remote SDP have any effect.
     */
    public void setPeerConnection(PeerConnection connection) {
        peerConnection = connection;
    }

    public void setListener(PeerConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * The constraints are stored even without a connection, but no offer is made then; the created
     * SDP comes back through onCreateSuccess or onCreateFailure.
     */
    public void createOffer(MediaConstraints mediaConstraints) {
        offerConstraints = mediaConstraints;
        if (peerConnection != null) {
            Logging.i("RTCPeerConnection", "createOffer +");
            peerConnection.createOffer(this, offerConstraints);
            Logging.i("RTCPeerConnection", "createOffer -");
        }
    }

    /**
     * Posted to the same handler as setSessionDescription, so candidates and remote SDP are
     * handled in the order they were posted.
     */
    public void addIceCandidate(IceCandidate candidate) {
        Logging.i("RTCPeerConnection", "add candidate, user = " + userId);
        handler.post(new AddIceCandidateTask(this, candidate));
    }

    /**
     * Remembered even without a connection so close can remove it, but only attached when a
     * connection already exists.
     */
    public void addLocalStream(MediaStream stream) {
        localStream = stream;
        if (peerConnection != null) {
            peerConnection.addStream(stream);
        }
    }

    public void setSessionDescription(SessionDescription sdp) {
        handler.post(new SetRemoteSdpTask(this, sdp));
    }

    /**
     * Stops or resumes showing this connection's remote video.
     */
    public void setCameraMute(boolean mute, int mode) {
        // Does nothing before onAddStream has stored a remote stream; only video tracks change.
        if (remoteStream != null) {
            for (org.webrtc.VideoTrack track : remoteStream.videoTracks) {
                track.setEnabled(!mute);
            }
        }
    }

    /**
     * A period outside 1000 to 10000 ms is refused with a warning and the old period kept, while
     * the enable flag is applied either way: period 500 leaves statsPeriodMs as it was but still
     * sets statsEnabled.
     */
    public void setStatsOptions(boolean enable, int period) {
        if (period < 1000 || period > 10000) {
            Logging.w("RTCPeerConnection", "Statistics period must be more than 1 second and less than 10 seconds.!");
        } else {
            statsPeriodMs = period;
        }

        statsEnabled = enable;
    }

    private boolean isVideoReport(StatsReport report) {
        Map<String, String> values = TokenUtils.statsToMap(report);
        String mediaType = values.get("mediaType");
        return mediaType == null ? false : mediaType.equals("video");
    }

    /**
     * Turns a cumulative byte counter into bits per second: delta bytes times 8 bits times 1000
     * ms, over elapsed ms. Example: 250000 now, 125000 before, 1000 ms gives 125000 * 8000 / 1000
     * = 1000000. A non-positive byte delta, as after a counter reset, uses the whole current
     * count, and a non-positive time uses the whole count as if over 1 ms. The long result is cast
     * to int.
     */
    private int computeBitrate(long currentBytes, long preBytes, long deltaTime) {
        long bitrate;
        if (deltaTime <= 0) {
            bitrate = currentBytes * 8000;
        } else {
            long deltaBytes = (currentBytes - preBytes);
            deltaBytes = (deltaBytes > 0 ? deltaBytes : currentBytes);
            bitrate = deltaBytes * 8000 / deltaTime;
        }
        return (int) bitrate;
    }

    /**
     * Percent lost in this interval: new losses over new losses plus new packets. The loss delta
     * is floored at 0, and a non-positive packet delta falls back to the whole current count.
     * Example: lost 30 after 10 and packets 1080 after 100 gives 100 * 20 / (20 + 980) = 2. With
     * both at zero the float division gives NaN, which the int cast turns into 0.
     */
    private int computeLossRate(long currentLostPackets, long currentPackets, long preLostPackets, long prePackets) {
        currentLostPackets = Math.max(0, currentLostPackets - preLostPackets);
        float deltaPackets = currentPackets - prePackets;
        deltaPackets = (deltaPackets > 0 ? deltaPackets : currentPackets);
        return (int) (100.0F * currentLostPackets / (currentLostPackets + deltaPackets));
    }

    /**
     * Builds one RenderRegion from a single ssrc report and updates statsState as it goes, so
     * parsing the same counters twice makes the second delta non-positive and falls back to full
     * totals. Video fills x with bitrate, y with loss percent, z with frame rate, plus width and
     * height; audio fills resolutionWidth with bitrate and resolutionHeight with loss percent.
     * Returns null for a report with no values, no audio or video mediaType, or a zero byte
     * counter.
     */
    private RenderRegion buildStats(StatsReport report, boolean isSend) {
        if (report == null) {
            return null;
        }
        Map<String, String> values = TokenUtils.statsToMap(report);
        if (values == null || values.isEmpty()) {
            return null;
        }
        boolean isVideo = isVideoReport(report);
        boolean isAudio = isAudioReport(report);
        if (!isVideo && !isAudio) {
            return null;
        }

        RenderRegion stats = new RenderRegion();

        String packetsLostStr = values.get("packetsLost");
        String packetsRecvOrSendStr = values.get(isSend ? "packetsSent" : "packetsReceived");
        String bitsRecvOrSendStr = values.get(isSend ? "bytesSent" : "bytesReceived");
        // calcaute deltaTime
        long currentTime = System.currentTimeMillis();
        // At least 1 ms, so the bitrate division here never divides by zero.
        long dleta = Math.max(1, currentTime - statsState.lastSampleTime);
        // Bitrate
        if (TokenUtils.hasValue(bitsRecvOrSendStr)) {
            long currentBits = Long.parseLong(bitsRecvOrSendStr);
            int bitrate = 0;
            // A zero byte counter means no media has flowed yet; the whole report is dropped,
            // including its loss and frame data.
            if (currentBits == 0) {
                return null;
            }
            if (isVideo) {
                bitrate = computeBitrate(currentBits, statsState.videoBytes, dleta);
                statsState.videoBytes = currentBits;
                stats.x = bitrate;
            } else {
                bitrate = computeBitrate(currentBits, statsState.audioBytes, dleta);
                statsState.audioBytes = currentBits;
                stats.resolutionWidth = bitrate;
            }
        }
        // packet loss rate
        if (TokenUtils.hasValue(packetsLostStr) && TokenUtils.hasValue(packetsRecvOrSendStr)) {
            long currentPacketLoset = Long.parseLong(packetsLostStr);
            long currentPacketRecvOrSend = Long.parseLong(packetsRecvOrSendStr);
            int lossRate = 0;
            if (isVideo) {
                lossRate = computeLossRate(currentPacketLoset, currentPacketRecvOrSend, statsState.videoPacketsLost, statsState.videoPacketsSent);
                // The stored loss count only grows; the packet field holds sent or received
                // packets depending on isSend, whichever this report carries.
                statsState.videoPacketsLost = currentPacketLoset > statsState.videoPacketsLost ? currentPacketLoset : statsState.videoPacketsLost;
                statsState.videoPacketsSent = currentPacketRecvOrSend;
                stats.y = lossRate;
            } else {
                lossRate = computeLossRate(currentPacketLoset, currentPacketRecvOrSend, statsState.audioPacketsLost, statsState.audioPacketsSent);
                statsState.audioPacketsLost = currentPacketLoset > statsState.audioPacketsLost ? currentPacketLoset : statsState.audioPacketsLost;
                statsState.audioPacketsSent = currentPacketRecvOrSend;
                stats.resolutionHeight = lossRate;
            }
        }
        // Video frame info
        if (isVideo) {
            // Values come from the legacy goog keys; a non-integer value makes parseInt throw, and
            // nothing here catches it.
            String fpsRecvOrSendStr = values.get(isSend ? "googFrameRateSent" : "googFrameRateReceived");
            String frameWidthRecvOrSendStr = values.get(isSend ? "googFrameWidthSent" : "googFrameWidthReceived");
            String frameHeightRecvOrSendStr = values.get(isSend ? "googFrameHeightSent" : "googFrameHeightReceived");

            if (TokenUtils.hasValue(fpsRecvOrSendStr)) {
                stats.z = Integer.parseInt(fpsRecvOrSendStr);
            }
            if (TokenUtils.hasValue(frameWidthRecvOrSendStr)) {
                stats.width = Integer.parseInt(frameWidthRecvOrSendStr);
            }
            if (TokenUtils.hasValue(frameHeightRecvOrSendStr)) {
                stats.height = Integer.parseInt(frameHeightRecvOrSendStr);
            }
        }

        return stats;
    }

    /**
     * Merges the ssrc reports of one stats result into a single RenderRegion tagged with userId. A
     * report is used when its type is ssrc and its id contains ssrc and either send or recv. Later
     * reports overwrite earlier ones of the same media kind, so with several video ssrcs the last
     * one with data wins. buildStats updates the baselines even when the result is then discarded
     * because statsState.lastSampleTime is not positive.
     */
    private RenderRegion aggregateStats(StatsReport[] reports) {
        if (peerConnection == null) {
            return null;
        }
        RenderRegion stats = new RenderRegion();
        stats.userId = userId;
        for (StatsReport report : reports) {
            boolean isSend = report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send");
            boolean isRecv = report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv");

            if (isSend || isRecv) {
                RenderRegion subStats = buildStats(report, isSend);
                if (subStats != null) {
                    if (isVideoReport(report)) {
                        stats.x = subStats.x;
                        stats.y = subStats.y;
                        stats.width = subStats.width;
                        stats.height = subStats.height;
                        stats.z = subStats.z;
                    } else {
                        stats.resolutionWidth = subStats.resolutionWidth;
                        stats.resolutionHeight = subStats.resolutionHeight;
                    }
                }
            }
        }
        return statsState.lastSampleTime <= 0 ? null : stats;
    }

    /**
     * Adds a bitrate parameter for the codec's payload type. If an a=fmtp line with key=value
     * pairs exists for it, the parameter is appended to the first such line; otherwise a new
     * a=fmtp line goes right after the rtpmap line. Video gets x-google-start-bitrate=bitrate,
     * audio gets maxaveragebitrate=bitrate*1000, so 32 becomes 32000. Without a matching rtpmap
     * the input is returned unchanged; otherwise every line, the last included, ends with CRLF.
     */
    private static String setCodecBitrate(String codec, boolean isVideoCodec, String sdpDescription, int bitrate) {
        String[] lines = sdpDescription.split("\r\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpMap = null;
        // Search for codec rtpmap in format
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        // The match ignores case, and only the first rtpmap line for the codec is used.
        Pattern codecPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) {
            Logging.i("RTCPeerConnection", "No rtpmap for " + codec + " codec");
            return sdpDescription;
        }
        Logging.d("RTCPeerConnection", "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);
        // Check if a=fmtp string already exist in remote SDP for this codec and
        // update it with new bitrate parameter.
        regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        // Example: a=fmtp:111 minptime=10;useinbandfec=1 with audio bitrate 32 becomes a=fmtp:111
        // minptime=10;useinbandfec=1; maxaveragebitrate=32000.
        codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                Logging.d("RTCPeerConnection", "Found " + codec + " " + lines[i]);
                if (isVideoCodec) {
                    lines[i] += "; x-google-start-bitrate=" + bitrate;
                } else {
                    lines[i] += "; maxaveragebitrate=" + (bitrate * 1000);
                }
                Logging.d("RTCPeerConnection", "Update remote SDP line: " + lines[i]);
                sdpFormatUpdated = true;
                break;
            }
        }

        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            newSdpDescription.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exist for a codec.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String bitrateSet;
                if (isVideoCodec) {
                    bitrateSet =
                            "a=fmtp:" + codecRtpMap + " x-google-start-bitrate=" + bitrate;
                } else {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " maxaveragebitrate="
                            + (bitrate * 1000);
                }
                Logging.d("RTCPeerConnection", "Add remote SDP line: " + bitrateSet);
                newSdpDescription.append(bitrateSet).append("\r\n");
            }

        }
        return newSdpDescription.toString();
    }


    /**
     * Inserts b=AS:bitrate to the local SDP.
     */
    private static String setBandwidthLimit(String sdpDescription, int bitrateKbps) {
        // Audio always gets a fixed b=AS:64 after its first a=mid:audio line, and video gets
        // bitrateKbps after its first a=mid:video line; an SDP lacking either line is left alone
        // there.
        final String audioFlag = "a=mid:audio\r\n";
        final String videoFlag = "a=mid:video\r\n";
        final String bitrateSet = "b=AS:" + bitrateKbps + "\r\n";

        StringBuilder stringBuilder = new StringBuilder(sdpDescription);
        int videoSdpBeginIndex = stringBuilder.indexOf(audioFlag);
        if (videoSdpBeginIndex != -1) {
            videoSdpBeginIndex += audioFlag.length();
            // insert new bitrate at fixed size
            stringBuilder.insert(videoSdpBeginIndex, "b=AS:" + 64 + "\r\n");
        }
        // Searched again after the audio insert, so the index accounts for the text just added.
        videoSdpBeginIndex = stringBuilder.indexOf(videoFlag);
        if (videoSdpBeginIndex != -1) {
            videoSdpBeginIndex += videoFlag.length();
            // insert new bitrate
            stringBuilder.insert(videoSdpBeginIndex, bitrateSet);
        }
        return stringBuilder.toString();
    }

    // Return the SDP description with preference video codec. isAudio indicate
    // weather deal with audio codec
    private static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = -1;
        String codecRtpMap = null;
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        String mediaDescription = "m=video ";
        if (isAudio) {
            mediaDescription = "m=audio ";
        }
        // Stops once both an m line and the codec's payload type are known: the payload type is
        // the first match anywhere, and the m line is the latest one seen by then. Unlike
        // setCodecBitrate, this rtpmap match is case-sensitive.
        for (int i = 0; (i < lines.length) && (mLineIndex == -1 || codecRtpMap == null); i++) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
                continue;
            }
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
            }
        }
        if (mLineIndex == -1) {
            Logging.i("RTCPeerConnection", "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdpDescription;
        }
        if (codecRtpMap == null) {
            Logging.i("RTCPeerConnection", "No rtpmap for " + codec);
            return sdpDescription;
        }
        Logging.d("RTCPeerConnection", "Found " + codec + " rtpmap " + codecRtpMap + ", prefer at "
                + lines[mLineIndex]);
        // Example: m=video 9 UDP/TLS/RTP/SAVPF 96 97 102 with H264 on 102 becomes m=video 9
        // UDP/TLS/RTP/SAVPF 102 96 97, keeping the first three fields.
        String[] origLineParts = lines[mLineIndex].split(" ");
        if (origLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            int origPartIndex = 0;
            // Format is: m=<media> <port> <proto> <fmt> ...
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(codecRtpMap);
            for (; origPartIndex < origLineParts.length; origPartIndex++) {
                if (!origLineParts[origPartIndex].equals(codecRtpMap)) {
                    newMLine.append(" ").append(origLineParts[origPartIndex]);
                }
            }
            lines[mLineIndex] = newMLine.toString();
            Logging.d("RTCPeerConnection", "Change media description: " + lines[mLineIndex]);
        } else {
            // Fewer than four fields means no payload list, so the m line stays as is, though the
            // SDP is still rebuilt with CRLF on every line.
            Logging.e("RTCPeerConnection", "Wrong SDP media description format: " + lines[mLineIndex]);
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }
}
