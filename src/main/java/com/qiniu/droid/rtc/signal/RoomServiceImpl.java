package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.core.StreamInfo;
import com.qiniu.droid.rtc.model.MergeJob;
import com.qiniu.droid.rtc.model.MergeOption;

import java.util.ArrayList;

import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.SessionDescription;

/**
 * RoomService over the signaling client RoomManager. Users are turned into their streams here, and
 * RoomManager's messages are passed on to the engine.
 */
public class RoomServiceImpl implements RoomService, RoomEventListener {
    private final RoomServiceListener listener;
    private final RoomManager manager;
    private boolean audioMuted;

    public RoomServiceImpl(RoomServiceListener listener) {
        this.listener = listener;
        this.manager = new RoomManager(this);
    }

    @Override
    public void joinRoom(String roomToken) {
        manager.joinRoom(roomToken);
    }

    @Override
    public void leaveRoom() {
        manager.leave();
    }

    @Override
    public void disconnect() {
        manager.disconnect();
    }

    @Override
    public void close(boolean leave) {
        if (leave) {
            manager.leave();
        }
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.release();
            }
        });
    }

    @Override
    public String getUserId() {
        return manager.getUserId();
    }

    @Override
    public ArrayList<String> getRemoteUserIds() {
        return manager.getPlayers();
    }

    @Override
    public ArrayList<StreamInfo> getStreamInfos() {
        return manager.getStreams();
    }

    @Override
    public StreamInfo getStreamInfo(String streamId) {
        return manager.getStreamById(streamId);
    }

    @Override
    public void setSubscribed(String userId, boolean subscribed) {
        manager.setSubscribedByUser(userId, subscribed);
    }

    @Override
    public boolean isAudioMuted() {
        return audioMuted;
    }

    @Override
    public void publish(boolean videoEnabled, boolean audioEnabled) {
        manager.publishAsync(audioEnabled, videoEnabled);
    }

    @Override
    public void subscribe(String userId) {
        manager.subscribeAsync(manager.getStreamIdByUser(userId));
    }

    @Override
    public void unsubscribe(String userId) {
        String streamId = manager.getStreamIdByUser(userId);
        manager.unsubscribe(streamId, manager.getConnIdByStream(streamId));
        listener.onUnsubscribed(userId);
    }

    /**
     * Unsubscribes every stream the user publishes.
     */
    @Override
    public void unsubscribeAll(String userId) {
        for (StreamInfo stream : new ArrayList<>(manager.getStreams())) {
            if (userId.equals(stream.userId) && stream.subscribed) {
                manager.unsubscribe(stream.streamId, stream.connId);
            }
        }
        listener.onUserUnsubscribed(userId);
    }

    @Override
    public void kickoutUser(String userId) {
        manager.kickOut(userId);
    }

    @Override
    public void updateMuteState(String userId, boolean audioMuted, boolean videoMuted) {
        this.audioMuted = audioMuted;
        manager.sendMuteStateAsync(userId, audioMuted, videoMuted);
    }

    @Override
    public void sendSdp(String userId, SessionDescription sdp) {
        manager.sendOfferAsync(userId, sdp);
    }

    @Override
    public void sendIceCandidate(String userId, IceCandidate candidate) {
        manager.sendCandidateAsync(userId, candidate);
    }

    @Override
    public void setMergeOption(MergeOption option) {
        manager.setMergeOptionAsync(option);
    }

    @Override
    public void setMergeJob(MergeJob job) {
        manager.createMergeJobAsync(job);
    }

    /**
     * The local stream's connection is created with an empty tag, so its answers and candidates
     * are passed on with one.
     */
    private String connectionTag(String streamId, String connId) {
        return streamId.equals(manager.publishStreamId) ? "" : connId;
    }

    @Override
    public void onJoined() {
        listener.onRoomJoined();
    }

    @Override
    public void onReconnecting() {
        listener.onRoomReconnecting();
    }

    @Override
    public void onError(int code, String message) {
        listener.onRoomError(code, message);
    }

    @Override
    public void onPublished(String streamId) {
        listener.onPublishStream(streamId);
    }

    @Override
    public void onSubscribed(String streamId, String connId) {
        listener.onStreamSubscribe(streamId, connId);
    }

    @Override
    public void onRemoteAnswer(String streamId, String connId, SessionDescription sdp) {
        listener.onRemoteSdp(streamId, connectionTag(streamId, connId), sdp);
    }

    @Override
    public void onRemoteCandidate(String streamId, String connId, IceCandidate candidate) {
        listener.onRemoteCandidate(streamId, connectionTag(streamId, connId), candidate);
    }

    @Override
    public void onIceStateChanged(String userId, String streamId, String connId, boolean connected) {
        listener.onRemoteIceState(userId, streamId, connId, connected);
    }

    @Override
    public void onUserJoined(String userId) {
        manager.onPlayerIn(userId);
        listener.onUserJoined(userId);
    }

    @Override
    public void onUserLeft(String userId) {
        manager.onPlayerOut(userId);
        listener.onUserLeft(userId);
    }

    @Override
    public void onUserKicked(String userId) {
        listener.onUserKicked(userId);
    }

    @Override
    public void onStreamAdded(String userId, String streamId, boolean audioEnabled, boolean videoEnabled) {
        listener.onUserPublished(userId, streamId, audioEnabled, videoEnabled);
    }

    @Override
    public void onStreamRemoved(String userId) {
        listener.onUnsubscribed(userId);
        listener.onUserUnpublished(userId, false, false);
    }

    @Override
    public void onStreamMuted(String userId, boolean audioMuted, boolean videoMuted) {
        Logging.i("RoomServiceImpl", "stream muted: " + userId + ", audio = " + audioMuted + ", video = " + videoMuted);
    }

    @Override
    public void onMergeJobCreated(String jobId) {
        Logging.i("RoomServiceImpl", "merge job created: " + jobId);
    }
}
