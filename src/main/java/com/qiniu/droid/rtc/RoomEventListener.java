/*
 * The callbacks a caller registers through RtcManager.setRoomEventListener, which passes them on
 * to the core engine. They cover room state and reconnection, users joining, leaving, publishing,
 * muting and being kicked, subscription changes, layout changes, errors and audio device changes.
 * createRemoteView is the only method that returns a value: the listener builds the
 * QNRemoteSurfaceView for a remote user's audio and video.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.model.QNAudioDevice;

public interface RoomEventListener {
    void onRoomStateChanged(QNRoomState state);

    void onJoinedRoom();

    void onLocalPublished();

    void onRemotePeerConnected(String userId);

    void onUserUnsubscribed(String userId);

    void onUserPublished(String userId, boolean audio, boolean video);
    void onUserUnpublished(String userId, boolean audio, boolean video);

    void onUserJoined(String userId);

    void onUserLeft(String userId);

    void onUserMuted(String userId);

    void onUserUnmuted(String userId);

    void onRoomReconnecting();

    void onSubscribed(String userId);

    void onRoomReconnected();

    void onUnsubscribed(String userId);

    void onUserKicked(String msg);

    QNRemoteSurfaceView createRemoteView(String userId, boolean audio, boolean video, boolean stretchToFill, boolean mergeStream);

    void onRenderLayoutChanged(RenderRegion layout);

    void onError(int errorCode, String errorMsg);

    void onAudioDeviceChanged(QNAudioDevice device);

}
