package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.core.StreamInfo;
import com.qiniu.droid.rtc.model.MergeJob;
import com.qiniu.droid.rtc.model.MergeOption;

import java.util.ArrayList;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * The room as the engine sees it: joining, publishing, subscribing and the signaling of each peer
 * connection. Users are named by user id.
 */
public interface RoomService {
    void joinRoom(String roomToken);

    void leaveRoom();

    void disconnect();

    /**
     * Stops the service; leave true leaves the room first.
     */
    void close(boolean leave);

    String getUserId();

    ArrayList<String> getRemoteUserIds();

    ArrayList<StreamInfo> getStreamInfos();

    StreamInfo getStreamInfo(String streamId);

    void setSubscribed(String userId, boolean subscribed);

    boolean isAudioMuted();

    void publish(boolean videoEnabled, boolean audioEnabled);

    void subscribe(String userId);

    void unsubscribe(String userId);

    void unsubscribeAll(String userId);

    void kickoutUser(String userId);

    void updateMuteState(String userId, boolean audioMuted, boolean videoMuted);

    void sendSdp(String userId, SessionDescription sdp);

    void sendIceCandidate(String userId, IceCandidate candidate);

    void setMergeOption(MergeOption option);

    void setMergeJob(MergeJob job);
}
