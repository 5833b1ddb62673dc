package com.qiniu.droid.rtc.stats;

import android.content.Context;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.RenderRegion;
import com.qiniu.droid.rtc.core.RtcPeerConnection;

import org.webrtc.Logging;

/**
 * Collects the engine's events and quality figures for the current room and writes them to the
 * log, tagged with the room, user and session they belong to.
 */
public class StatsReporter {
    private static final String TAG = "QNStats";
    private static final StatsReporter INSTANCE = new StatsReporter();

    private String userId;
    private String roomName;
    private String appId;
    private String sessionId;
    private String roomToken;

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        report("init", context.getPackageName());
    }

    public void release() {
        report("release", "");
    }

    public void setRoomInfo(String userId, String roomName, String appId) {
        this.userId = userId;
        this.roomName = roomName;
        this.appId = appId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void onError(int code, String description) {
        report("error", code + ", " + description);
    }

    public void onRoomStateChanged(int state) {
        report("room_state", String.valueOf(state));
    }

    public void onEvent(String event) {
        report("event", event);
    }

    public void onVideoMuted(boolean muted) {
        report("video_muted", String.valueOf(muted));
    }

    public void onAudioMuted(boolean muted) {
        report("audio_muted", String.valueOf(muted));
    }

    public void onCameraMute(int mode) {
        report("camera_mute", String.valueOf(mode));
    }

    public void onPublishIceState(String streamId, int state, long startMs, long connectMs, QNRTCSetting setting) {
        report("publish_ice", streamId + ", state = " + state + ", cost = " + (connectMs - startMs)
                + "ms, video = " + setting.isVideoEnabled() + ", audio = " + setting.isAudioEnabled());
    }

    public void onSubscribeIceState(String userId, String streamId, String connId, int state, long startMs, long connectMs) {
        report("subscribe_ice", userId + ", " + streamId + ", " + connId + ", state = " + state
                + ", cost = " + (connectMs - startMs) + "ms");
    }

    public void onStats(RenderRegion stats, RtcPeerConnection pc, String localUserId) {
        report("stats", stats + ", peer = " + pc.getPeerId() + ", local = " + localUserId);
    }

    public void reportAuth(long requestTime, long responseTime, int code, String message, String roomToken, String accessToken) {
        report("auth", code + ", " + message + ", cost = " + (responseTime - requestTime) + "ms");
    }

    public void reportJoin(int code, String message, long joinTime, String accessToken) {
        report("join", code + ", " + message + ", cost = " + (System.currentTimeMillis() - joinTime) + "ms");
    }

    public void reportPublish(String streamId, long requestTime, long responseTime, boolean audio, boolean video) {
        report("publish", streamId + ", audio = " + audio + ", video = " + video + ", cost = "
                + (responseTime - requestTime) + "ms");
    }

    public void reportUnpublish(String streamId, long requestTime) {
        report("unpublish", streamId + ", cost = " + (System.currentTimeMillis() - requestTime) + "ms");
    }

    public void reportSubscribe(String userId, String streamId, String connId, long requestTime, long responseTime) {
        report("subscribe", userId + ", " + streamId + ", " + connId + ", cost = " + (responseTime - requestTime) + "ms");
    }

    public void reportUnsubscribe(String streamId, String connId, String userId, long requestTime) {
        report("unsubscribe", userId + ", " + streamId + ", " + connId + ", cost = "
                + (System.currentTimeMillis() - requestTime) + "ms");
    }

    public void reportKick(String playerId, long requestTime) {
        report("kick", playerId + ", cost = " + (System.currentTimeMillis() - requestTime) + "ms");
    }

    public void reportFirstFrame(String userId, String streamId, String mediaType, int iceState, long iceStartMs, long iceConnectMs) {
        report("first_frame", userId + ", " + streamId + ", " + mediaType + ", ice = " + iceState + ", cost = "
                + (System.currentTimeMillis() - iceStartMs) + "ms, ice cost = " + (iceConnectMs - iceStartMs) + "ms");
    }

    private void report(String event, String detail) {
        Logging.i(TAG, "[" + appId + "/" + roomName + "/" + userId + "/" + sessionId + "] " + event + ": " + detail);
    }
}
