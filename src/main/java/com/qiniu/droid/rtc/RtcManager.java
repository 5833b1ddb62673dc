/*
 * A thin facade in which every public call forwards to one RTCManagerCore created per instance.
 * The init overloads all end in init(Context, QNRTCSetting, QNLocalSurfaceView), which hands the
 * core the application context. The two overloads without a setting first require RtcEnv.init and
 * then build a default QNRTCSetting. The overloads that take a setting skip that check. Each
 * "enabled" flag is inverted into the core's "muted" flag, and setMergeJob fills in default merge
 * parameters before forwarding the job.
 */
package com.qiniu.droid.rtc;

import android.content.Context;

import com.qiniu.droid.rtc.core.RTCManagerCore;
import com.qiniu.droid.rtc.model.MergeJob;
import com.qiniu.droid.rtc.model.MergeOption;
import com.qiniu.droid.rtc.model.QNStretchMode;

import java.util.ArrayList;

import org.webrtc.Logging;

public class RtcManager {
    private static final String TAG = "QNRTCManager";
    private RTCManagerCore engine;

    /**
     * Each manager owns its own core, and destroy releases it through the core.
     */
    public RtcManager() {
        engine = new RTCManagerCore();
    }

    public void init(Context context) {
        // Goes through the surface-view overload, so the RtcEnv check and the default setting
        // still apply. A null view means no local preview is attached.
        init(context, (QNLocalSurfaceView) null);
    }

    public ArrayList<String> getUserIds() {
        return engine.getSubscribedUserIds();
    }

    public QNRoomState getRoomState() {
        return engine.getRoomState();
    }

    public ArrayList<String> getRemoteUserIds() {
        return engine.getRemoteUserIds();
    }

    public boolean isPublished() {
        return engine.isPublished();
    }

    public void publish() {
        engine.publish();
    }

    public void unpublish() {
        engine.publish();
    }

    public void joinRoom() {
        // A null token is passed straight on to the core's joinRoom.
        joinRoomWithToken(null);
    }

    public boolean isScreenSharing() {
        return engine.isPublished();
    }

    public boolean isMuted() {
        return engine.isAudioMuted();
    }

    public void destroy() {
        engine.destroy();
    }


    public void init(Context context, QNLocalSurfaceView surfaceView) {
        // Before RtcEnv.init this logs an error and returns, and the core is never initialized.
        if (!RtcEnv.isInitialized()) {
            Logging.e(TAG, "Error: please invoke QNRTCEnv.init() first!");
            return;
        }
        QNRTCSetting setting = new QNRTCSetting();
        init(context.getApplicationContext(), setting, surfaceView);
    }

    public void setMicrophoneEnabled(boolean enabled) {
        // The flag is inverted, so enabled=true calls setAudioMuted(false).
        engine.setAudioMuted(!enabled);
    }

    public void joinRoomWithToken(String token) {
        engine.joinRoom(token);
    }

    public void setCameraEnabled(boolean enabled) {
        // setCameraEnabled and setVideoEnabled both map to setVideoMuted with the flag inverted.
        engine.setVideoMuted(!enabled);
    }

    public void subscribe(String userId) {
        engine.subscribe(userId);
    }

    public void unsubscribeAll(String userId) {
        engine.unsubscribeAll(userId);
    }

    public void setVideoEnabled(boolean enabled) {
        engine.setVideoMuted(!enabled);
    }

    public void setSpeakerphoneEnabled(boolean enabled) {
        // Turning the speakerphone off mutes the speaker, and setSpeakerMuted below passes its
        // flag through unchanged.
        engine.setSpeakerMute(!enabled);
    }

    public void setSpeakerMuted(boolean muted) {
        engine.setSpeakerMute(muted);
    }

    public void setAutoPublish(boolean isChecked) {
        engine.setAutoPublish(isChecked);
    }

    public void setAutoSubscribe(boolean isChecked) {
        engine.setAutoSubscribe(isChecked);
    }

    public void kickOutUser(String userId) {
        engine.kickoutUser(userId);
    }

    public void switchWindow(QNRemoteSurfaceView remoteView) {
        engine.switchWindow(remoteView);
    }

    public void init(Context context, QNRTCSetting setting) {
        init(context, setting, null);
    }

    public void init(Context context, QNRTCSetting setting, QNLocalSurfaceView surfaceView) {
        // Every init path ends here, so the core always receives the application context.
        engine.init(context.getApplicationContext(), setting, surfaceView);
    }

    public void setLocalSurfaceView(QNLocalSurfaceView surfaceView) {
        engine.setLocalWindow(surfaceView);
    }

    public void setRemoteSurfaceView(QNRemoteSurfaceView surfaceView) {
        engine.addRemoteWindow(surfaceView);
    }

    public void setRawFrameListener(String userID, RawFrameListener listener) {
        engine.setUserCallback(userID, listener);
    }

    public void setRoomEventListener(RoomEventListener roomEventListener) {
        engine.setRoomListener(roomEventListener);
    }


    public void joinRoom(String roomToken) {
        engine.joinRoom(roomToken);
    }

    public void setMergeJob(MergeJob mergeJob) {
        // Only a job still on its defaults is filled in: 480x848, 25 fps, 1,000,000 bps and
        // ASPECT_FILL. The caller's job object is changed in place before it is forwarded, and a
        // job with its own settings is passed on untouched.
        if (mergeJob.isDefaultSetting()) {
            mergeJob.setWidth(480);
            mergeJob.setHeight(848);
            mergeJob.setFps(25);
            mergeJob.setBitrate(1000 * 1000);
            mergeJob.setStretchMode(QNStretchMode.ASPECT_FILL);
        }
        engine.setMergeJob(mergeJob);
    }

    public void setMergeOption(MergeOption option) {
        engine.setMergeOption(option);
    }

    public void setRenderRegion(String userId, int rect_x, int rect_y, int rect_w, int rect_h, int rect_z) {
        // The arguments are reordered into the core's x, y, z, width, height order. For example,
        // setRenderRegion("u", 0, 0, 320, 240, 1) becomes setMergeRegion("u", 0, 0, 1, 320, 240).
        engine.setMergeRegion(userId, rect_x, rect_y, rect_z, rect_w, rect_h);
    }

    public void setRenderRegionDetailed(String userId, int x, int y, int width, int height, int z, boolean relative,
                                        boolean stickByLeftTop) {
        engine.setMergeRegion(userId, x, y, z, width, height);
    }


    public void switchCamera(CameraSwitchCallback callback) {
        engine.switchCamera(callback);
    }

    public void manualFocus(float x, float y, int measuredWidth, int measuredHeight) {
        engine.manualFocus(x, y, measuredWidth, measuredHeight);
    }

    public void setAudioMuted(boolean muted) {
        engine.setAudioMuted(muted);
    }

    public void setSubscribeMode(String userId, boolean closeVideo, int mode) {
        // The subscribe mode goes to the core's setCameraMute, with the user id, closeVideo flag
        // and mode in the same order.
        engine.setCameraMute(userId, closeVideo, mode);
    }

    public void startCapture() {
        // The engine's own start of local capture once its peer connection factory is ready.
        engine.onPeerConnectionReady();
    }

    public void pushByteFrame(byte[] buffer, int width, int height, int rotation, long time) {
        // An external frame is pushed with its own size, rotation and time, separate from the
        // camera path.
        engine.pushExternalFrame(buffer, width, height, rotation, time);
    }

    public void pushAudioData(byte[] buffer) {
        engine.shareExternalAudio(buffer);
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        engine.setAudioSourceCallback(callback);
    }

    public void setBeautySetting(BeautySetting beautySetting) {
        engine.setBeauty(beautySetting);
    }

}
