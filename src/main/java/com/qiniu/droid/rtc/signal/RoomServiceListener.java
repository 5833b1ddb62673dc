package com.qiniu.droid.rtc.signal;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Room events as RoomService reports them to the engine. A stream's connection is named by its
 * stream id and the server's connection tag.
 */
public interface RoomServiceListener {
    void onPublishStream(String streamId);

    void onStreamSubscribe(String streamId, String connectionTag);

    void onRemoteSdp(String streamId, String connectionTag, SessionDescription sdp);

    void onRemoteCandidate(String streamId, String connectionTag, IceCandidate iceCandidate);

    void onRemoteIceState(String userId, String streamId, String connId, boolean isConnected);

    void onUserKicked(String userId);

    void onUserJoined(String userId);

    void onUnsubscribed(String userId);

    void onUserLeft(String userId);

    void onUserPublished(String userId, String streamId, boolean audioEnabled, boolean videoEnabled);

    void onUserUnpublished(String userId, boolean audioEnabled, boolean videoEnabled);

    void onUserUnsubscribed(String userId);

    void onRoomError(int errorCode, String description);

    void onRoomReconnecting();

    /**
     * Called each time the server accepts this client into the room, the first join included.
     */
    void onRoomJoined();
}
