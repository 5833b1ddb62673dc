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
    void joinRoom(String roomToken);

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

    void subscribeAsync(String streamId);

    void onStreamRemoved(String streamId);

    void publishAsync(boolean audioEnabled, boolean videoEnabled);

    void sendMuteStateAsync(String playerId, boolean muteAudio, boolean muteVideo);

    void sendOfferAsync(String userId, SessionDescription sdp);

    void sendCandidateAsync(String userId, IceCandidate candidate);

    void createMergeJobAsync(MergeJob job);

    void setMergeOptionAsync(MergeOption option);
}
