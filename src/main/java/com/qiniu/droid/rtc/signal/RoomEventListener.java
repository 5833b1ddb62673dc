package com.qiniu.droid.rtc.signal;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Messages of the signaling server as RoomManager decodes them.
 */
public interface RoomEventListener {
    void onJoined();

    void onReconnecting();

    void onError(int code, String message);

    void onPublished(String streamId);

    void onSubscribed(String streamId, String connId);

    void onRemoteAnswer(String streamId, String connId, SessionDescription sdp);

    void onRemoteCandidate(String streamId, String connId, IceCandidate candidate);

    void onIceStateChanged(String userId, String streamId, String connId, boolean connected);

    void onUserJoined(String userId);

    void onUserLeft(String userId);

    void onUserKicked(String userId);

    void onStreamAdded(String userId, String streamId, boolean audioEnabled, boolean videoEnabled);

    void onStreamRemoved(String userId);

    void onStreamMuted(String userId, boolean audioMuted, boolean videoMuted);

    void onMergeJobCreated(String jobId);
}
