package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.core.StreamInfo;
import com.qiniu.droid.rtc.model.MergeJob;
import com.qiniu.droid.rtc.model.MergeOption;

import java.util.ArrayList;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * RoomManager as its WebSocketChannel and RoomServiceImpl drive it. Most calls post their work to
 * the RoomManager thread.
 */
public interface RoomObserver {
    void getConnection(String roomToken);

    void reauthorize();

    void handleWebSocketMessage(String message);

    void onSocketError(String description);

    void onRoomClosed(int code, String reason);

    void leave();

    void postLeave(boolean rejoin);

    void scheduleRejoin();

    String getUserId();

    ArrayList<String> getPlayers();

    ArrayList<StreamInfo> getStreams();

    StreamInfo getStreamById(String streamId);

    boolean isSinglePlayer();

    void setSubscribedByUser(String userId, boolean subscribed);

    void onPlayerIn(String userId);

    void onPlayerOut(String userId);

    void onStreamMessage(String streamId);

    void onStreamRemoved(String streamId);

    void onMediaChanged(boolean audioEnabled, boolean videoEnabled);

    void onMuteChanged(String playerId, boolean muteAudio, boolean muteVideo);

    void onRemoteSdp(String userId, SessionDescription sdp);

    void onRemoteCandidate(String userId, IceCandidate candidate);

    void onMergeJob(MergeJob job);

    void onMergeOption(MergeOption option);
}
