/*
 * Runs a real-time room session by tying signaling (RoomService), media connections (RtcCore) and
 * local and remote video rendering into surface views together. Public calls such as joinRoom,
 * publish and subscribe go to the room service; its callbacks come back here and create or feed
 * connections in RtcCore, while connection callbacks send SDP and ICE candidates back out through
 * the room service. When a remote stream arrives, its video track is bound to the renderer paired
 * with a view the listener supplies. init must run first: most methods check an initialized flag
 * plus non-null roomService and rtcCore, and return quietly otherwise. Leaving resets the room
 * state only after both rendering and the connection report they have stopped, and ICE connection
 * changes are handled on a private worker thread.
 */
package com.qiniu.droid.rtc.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.droid.rtc.AudioSourceCallback;
import com.qiniu.droid.rtc.BeautySetting;
import com.qiniu.droid.rtc.CameraSwitchCallback;
import com.qiniu.droid.rtc.LocalVideoCallback;
import com.qiniu.droid.rtc.QNLocalSurfaceView;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRemoteSurfaceView;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.RawFrameListener;
import com.qiniu.droid.rtc.RemoteVideoCallback;
import com.qiniu.droid.rtc.RenderRegion;
import com.qiniu.droid.rtc.RoomEventListener;
import com.qiniu.droid.rtc.model.MergeJob;
import com.qiniu.droid.rtc.model.MergeOption;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.renderer.audio.BeautyRenderer;
import com.qiniu.droid.rtc.renderer.audio.RawFrameSink;
import com.qiniu.droid.rtc.renderer.audio.RendererListener;
import com.qiniu.droid.rtc.renderer.video.LocalVideoRenderer;
import com.qiniu.droid.rtc.signal.RoomService;
import com.qiniu.droid.rtc.signal.RoomServiceImpl;
import com.qiniu.droid.rtc.signal.RoomServiceListener;
import com.qiniu.droid.rtc.stats.StatsReporter;
import com.qiniu.droid.rtc.util.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

/**
 * QN Core业务实现，管理整个初始化流程，RoomService, RtcCore
 */
public class RTCManagerCore implements PeerConnectionListener, RoomServiceListener, RendererListener {
    /**
     * Used both as the log tag and as the name of the handler threads started in init and
     * releaseCore.
     */
    private static final String TAG = "RTCManagerCore";

    /**
     * Created in init and set to null in destroy; reads that can race with destroy take lock.
     */
    private RoomService roomService;
    /**
     * Created in init and set to null by releaseCore, after which checkInitialized fails.
     */
    RtcCore rtcCore;
    /**
     * Current preview view; it is localRenderer's target except while switchWindow has swapped the
     * local feed into a remote view.
     */
    QNLocalSurfaceView localView;
    /**
     * Carries local video; comparing getTarget() with localView tells whether the local feed is
     * currently shown in a remote view.
     */
    private LocalVideoRenderer localRenderer = new LocalVideoRenderer();
    private RoomEventListener roomEventListener;
    /**
     * Worker handler created in init; destroy quits its looper, so nothing posted afterwards runs.
     */
    private Handler workHandler;
    /**
     * Guards roomService against destroy nulling it while isLocalConnection or handleIceState read
     * it.
     */
    private Object lock = new Object();

    /**
     * Parallel to remoteRenderers: the view at index i is paired with the renderer at the same
     * index, and addRemoteWindow appends to both together.
     */
    List<QNRemoteSurfaceView> remoteViews = new ArrayList<>();
    private List<LocalVideoRenderer> remoteRenderers = new ArrayList<>();

    EglBase eglBase;

    /**
     * Written by updateRoomState and directly by leave and disconnect; volatile so getRoomState
     * sees the latest value from any thread.
     */
    private volatile QNRoomState roomState;
    private QNRTCSetting setting;
    BeautyRenderer beautyRenderer;

    /**
     * Raw audio listeners keyed by user id; joinRoom clears them, and onAddStream reads them only
     * when a stream arrives.
     */
    private Map<String, RawFrameListener> userCallbacks = new HashMap<>();

    /**
     * Stored mute flags are sent to the room service as a pair and reapplied when the local
     * publish connection's ICE connects.
     */
    private boolean audioMuted = false;
    private boolean videoMuted = false;
    /**
     * Derived in updateRoomState; while it is true, onRemoteIceState ignores every report.
     */
    private boolean reconnecting = false;
    /**
     * Read by onRoomConnected for the first join and by onUserPublished for each remote publish.
     */
    private boolean autoPublish = false;
    private boolean autoSubscribe = false;
    /**
     * Both maps are keyed by stream id: the start time is recorded when a connection is started
     * and the connect time when the room reports ICE state; both go to the stats reporter.
     */
    Map<String, Long> iceStartTimes = new HashMap<>();
    Map<String, Long> iceConnectTimes = new HashMap<>();

    /**
     * Set last in init and first in destroy, so checkInitialized rejects calls made while either
     * is still running.
     */
    private volatile boolean initialized;
    /**
     * Set by leave and cleared when the room connects again; it stops handleIceState from closing
     * connections and gates the reset handshake.
     */
    private volatile boolean leaving = false;

    /**
     * Handshake flags: onRendererReady sets one and onPeerConnectionClosed the other, and
     * whichever arrives second calls resetState, which clears both.
     */
    private volatile boolean renderStopped = false;
    private volatile boolean peerClosed = false;

    /**
     * One EGL context per manager, shared by every view and by rtcCore through getEglContext.
     */
    public RTCManagerCore() {
        eglBase = EglBase.create();
    }

    /**
     * Finds the first remote view tagged with this user id; views with no tag are skipped. If the
     * local feed is currently swapped into that view, switchWindow restores it to localView before
     * the tag is cleared, so the view can be reused for another user.
     */
    private void detachRemoteViewByUser(String userId) {
        VideoSink window = localRenderer.getTarget();
        for (QNRemoteSurfaceView remoteView : this.remoteViews) {
            if (remoteView.getTag() == null) {
                continue;
            }
            String viewUserId = remoteView.getTag().toString();
            if (viewUserId.equals(userId)) {
                if (window == remoteView) {
                    switchWindow(remoteView);
                }
                remoteView.setTag(null);
                break;
            }
        }
    }

    /**
     * Looks the connection up by user id but closes it by peer id; does nothing when the user has
     * no connection.
     */
    private void closePeerConnection(String userId) {
        if (!checkInitialized()) {
            return;
        }
        RtcPeerConnection pc = rtcCore.getConnection(userId);
        if (pc != null) {
            Logging.d(TAG, "close peerconnection: userid = " + userId);
            rtcCore.closeConnection(pc.getPeerId());
        }
    }

    /**
     * Only connections that are not the local user's are reported to the listener.
     */
    void notifyRemotePeerConnected(RtcPeerConnection pc) {
        if (!checkInitialized()) {
            return;
        }
        if (roomEventListener != null && !isLocalConnection(pc)) {
            roomEventListener.onRemotePeerConnected(pc.getUserId());
        }
    }

    /**
     * Failure is logged and reported to stats with code 20200 before anything else. During leave
     * the connection is not closed here. The local connection is published again unless the room
     * is IDLE; every other case, including the local connection in an IDLE room, detaches the
     * user's view and marks the user unsubscribed in the room service.
     */
    void handleIceState(RtcPeerConnection pc, boolean failure) {
        if (!checkInitialized()) {
            return;
        }
        String userId = pc.getUserId();
        if (failure) {
            String des = "ICE connection failed, userid = " + userId;
            Logging.e(TAG, des);
            StatsReporter.getInstance().onError(20200, des);
        }
        if (!leaving) {
            closePeerConnection(userId);
        }

        // 自己的peerconnection，要重新推
        if (isLocalConnection(pc) && QNRoomState.IDLE != roomState) {
            publish();
        } else {
            this.detachRemoteViewByUser(userId);
            synchronized (lock) {
                if (roomService != null) {
                    roomService.setSubscribed(userId, false);
                }
            }
            Logging.i(TAG, "this is a subscribed stream, doesn't have to deal with it here.");
        }
    }

    /**
     * A connection is local when its user id equals the room service's own user id; after destroy
     * this returns false.
     */
    private boolean isLocalConnection(RtcPeerConnection pc) {
        // 可能多线程修改到了roomService，这里加锁
        synchronized (lock) {
            return roomService != null && TextUtils.equals(pc.getUserId(), roomService.getUserId());
        }
    }

    /**
     * Clearing leaving lets a later leave start the render/connection handshake fresh.
     */
    private void onRoomConnected() {
        updateRoomState(QNRoomState.CONNECTED);
        leaving = false;
        // 对于重连后接受到joined的消息，不用回调
        if (!rtcCore.hasConnection(roomService.getUserId())) {
            if (roomEventListener != null) {
                roomEventListener.onJoinedRoom();
            }
            if (autoPublish) {
                publish();
            }
        }
    }

    /**
     * Posts RemoteSurfaceTask to the main looper, so that work runs on the UI thread rather than
     * on the caller's thread.
     */
    private void postStartCapture(QNLocalSurfaceView localSurface) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new RemoteSurfaceTask(this));
    }

    private EglBase.Context getEglContext() {
        return eglBase.getEglBaseContext();
    }

    /**
     * Needs setting to be assigned already, which init does first; registering this as listener
     * routes onRendererReady here.
     */
    private void initBeautyRenderer(Context context) {
        beautyRenderer = BeautyRenderer.create(context);
        beautyRenderer.setLocalMirror(setting.isLocalMirror());
        beautyRenderer.setListener(this);
        beautyRenderer.start();
    }

    /**
     * Every state change also refreshes the reconnecting flag and goes to the stats reporter as
     * the enum ordinal, so reordering QNRoomState changes the value that is reported.
     */
    private void updateRoomState(QNRoomState roomState) {
        this.roomState = roomState;
        this.reconnecting = roomState == QNRoomState.RECONNECTING;
        if (roomEventListener != null) {
            roomEventListener.onRoomStateChanged(roomState);
        }
        StatsReporter.getInstance().onRoomStateChanged(roomState.ordinal());
    }

    void logIceConnected(RtcPeerConnection peerConnection) {
        if (!checkInitialized()) {
            return;
        }
        Logging.d(TAG, "ICE connected, user = " + peerConnection.getUserId());
    }

    /**
     * Beauty applies to whichever view currently shows the local feed: localView normally, or the
     * swapped remote view, which is the only other kind of target switchWindow sets.
     */
    public void setBeauty(BeautySetting beautySetting) {
        if (!checkInitialized()) {
            return;
        }

        VideoSink window = localRenderer.getTarget();
        if (window == null) {
            Logging.w(TAG, "skip setBeauty, because no preview window");
            return;
        }
        if (window == localView) {
            localView.setBeauty(beautySetting);
        } else {
            QNRemoteSurfaceView remoteView = (QNRemoteSurfaceView) window;
            remoteView.setBeauty(beautySetting);
        }
    }

    public void kickoutUser(String userId) {
        if (!checkInitialized()) {
            return;
        }
        roomService.kickoutUser(userId);
        StatsReporter.getInstance().onEvent("kickout_user");
    }

    /**
     * Both flags are sent together, so the stored audio state is sent along with the new video
     * state; the stored value is reapplied on the next local ICE connect.
     */
    public void setVideoMuted(final boolean muted) {
        if (!checkInitialized()) {
            return;
        }

        videoMuted = muted;
        rtcCore.setVideoMuted(muted);
        roomService.updateMuteState(roomService.getUserId(), audioMuted, videoMuted);
        StatsReporter.getInstance().onVideoMuted(muted);
    }

    /**
     * 从指定room中退出
     */
    public synchronized void leave() {
        if (!checkInitialized()) {
            return;
        }
        // Set before the room service and rtcCore are told to close, so the close callbacks and
        // handleIceState see it. The state is written directly without notifying the listener;
        // resetState later reports IDLE.
        leaving = true;
        roomState = QNRoomState.IDLE;
        roomService.leaveRoom();
        rtcCore.closeAsync();
    }

    public synchronized void disconnect() {
        if (!checkInitialized()) {
            return;
        }
        // Only the room service is told; peer connections are not closed here and the listener is
        // not notified.
        roomState = QNRoomState.IDLE;
        roomService.disconnect();
    }

    /**
     * Returns null before init and after destroy.
     */
    public ArrayList<String> getRemoteUserIds() {
        return roomService != null ? roomService.getRemoteUserIds() : null;
    }

    public void pushExternalFrame(byte[] frameData, int frameWidth, int frameHeight,
                                  int frameRotation, long timeStamps) {
        // Needs init: rtcCore is used here without checkInitialized.
        this.rtcCore.pushExternalFrame(frameData, frameWidth, frameHeight, frameRotation, timeStamps);
    }

    public void shareExternalAudio(byte[] pcmData) {
        // Whether external audio input is accepted is set in init from the setting.
        WebRtcAudioRecord.inputAudioFrame(pcmData);
    }

    /**
     * Order: initialized is cleared first so other calls fail checkInitialized, the room service
     * is closed under lock, renderers and rtcCore are released, release is posted to the main
     * thread, then stats are released and the worker looper quits. A second call returns at the
     * first check.
     */
    public synchronized void destroy() {
        if (!initialized) {
            return;
        }
        Logging.i(TAG, "destroy +");
        initialized = false;
        synchronized (lock) {
            if (roomService != null) {
                roomService.close(true);
                roomService = null;
            }
        }
        if (roomEventListener != null) {
            roomEventListener = null;
        }
        releaseCore();
        notifyMainThread();

        StatsReporter.getInstance().release();
        workHandler.getLooper().quit();

        Logging.i(TAG, "destroy -");
    }

    public boolean isConnected() {
        if (!checkInitialized()) {
            return false;
        }
        // Same test as isPublished: whether a connection exists for the local user id.
        return rtcCore.hasConnection(roomService.getUserId());
    }

    public boolean isAudioMuted() {
        // Reads the room service's mute state, not the audioMuted field set by setAudioMuted.
        return roomService != null && roomService.isAudioMuted();
    }

    public ArrayList<String> getSubscribedUserIds() {
        if (!checkInitialized()) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        // One entry per stream info the room service holds, in its order.
        for (StreamInfo info : roomService.getStreamInfos()) {
            ids.add(info.userId);
        }
        return ids;
    }

    /**
     * Publish the local stream as soon as the room is joined.
     */
    public void setAutoPublish(boolean autoPublish) {
        // Read in onRoomConnected, so it only takes effect if set before the join completes.
        this.autoPublish = autoPublish;
    }

    /**
     * Subscribe to each stream a remote user publishes.
     */
    public void setAutoSubscribe(boolean autoSubscribe) {
        // Read in onUserPublished; subscribe still skips users that already have a connection.
        this.autoSubscribe = autoSubscribe;
    }

    public void setRoomListener(RoomEventListener listener) {
        roomEventListener = listener;
    }

    /**
     * Order matters: the state is reported IDLE first, setting is stored before initBeautyRenderer
     * reads it, rtcCore gets the EGL context before any view is attached, and initialized is set
     * only after the worker thread exists.
     */
    public synchronized void init(Context context, QNRTCSetting setting, QNLocalSurfaceView surfaceView) {
        updateRoomState(QNRoomState.IDLE);

        this.setting = setting;
        roomService = new RoomServiceImpl(this);
        rtcCore = new RtcCore(context, setting, localRenderer, this);
        rtcCore.init(getEglContext());
        setLocalWindow(surfaceView);
        WebRtcAudioRecord.setExternalAudioInputEnabled(setting.isExternalAudioInputEnabled());
        initBeautyRenderer(context);

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        initialized = true;
    }

    public synchronized void publish() {
        if (!checkInitialized()) {
            return;
        }
        // Only asks the room service; the connection itself is started when onPublishStream comes
        // back.
        roomService.publish(setting.isVideoEnabled(), setting.isAudioEnabled());
    }

    private void releaseCore() {
        // free local & remote video renderer
        localRenderer.setTarget((VideoSink) null);
        for (LocalVideoRenderer localVideoRenderer : remoteRenderers) {
            localVideoRenderer.setTarget((VideoSink) null);
        }
        remoteRenderers.clear();
        if (rtcCore != null) {
            Logging.i(TAG, "stop RTCPeerCore +");
            rtcCore.closeCore();
            rtcCore = null;
            Logging.i(TAG, "stop RTCPeerCore -");
        }
        // StopRemoteRenderTask runs on a new thread and is given that thread's handler.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new StopRemoteRenderTask(this, handler));
    }

    private void notifyMainThread() {
        // The release task is posted only when a beauty renderer exists, which init always
        // creates.
        if (beautyRenderer != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new ReleaseManagerTask(this));
        }
    }

    /**
     * Clears both handshake flags so the next leave starts from scratch, then reports IDLE to the
     * listener and stats.
     */
    private void resetState() {
        peerClosed = false;
        renderStopped = false;
        updateRoomState(QNRoomState.IDLE);
    }

    public void setUserCallback(String userId, RawFrameListener callback) {
        // A null callback or empty user id is only logged; a second callback for the same user
        // replaces the first. Register after joinRoom, which clears the map, and before the user's
        // stream arrives.
        if (callback == null) {
            Logging.w(TAG, "Error: callback is null!");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            Logging.e(TAG, "Error: userId is null!");
            return;
        }
        userCallbacks.put(userId, callback);
    }

    public synchronized void subscribe(String userId) {
        if (!checkInitialized()) {
            return;
        }
        // A user who already has a connection is treated as subscribed, so the request never
        // reaches the room service.
        if (this.rtcCore.hasConnection(userId)) {
            Logging.e(TAG, "subscribe twice to the same userId : " + userId + ", just ignore it!");
            return;
        }
        roomService.subscribe(userId);
    }

    public synchronized void unsubscribeAll(String userId) {
        if (!checkInitialized()) {
            return;
        }
        roomService.unsubscribeAll(userId);
    }

    public void unsubscribe(String userId) {
        if (!checkInitialized()) {
            return;
        }
        roomService.unsubscribe(userId);
    }

    /**
     * 绑定本地View,可通过此接口进行预览
     */
    public void setLocalWindow(QNLocalSurfaceView view) {
        // A null view or the view already in use is ignored. The old view is released, the new one
        // gets the shared EGL context and cleared beauty, and it becomes the local target,
        // replacing any swap in effect.
        if (view == null) {
            Logging.w(TAG, "skip setLocalWindow, dummy param");
            return;
        }
        if (view == localView) {
            Logging.w(TAG, "skip setLocalWindow, duplicated");
            return;
        }
        if (localView != null) {
            localView.release();
        }
        localView = view;
        localView.init(getEglContext(), null);
        localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localView.setBeauty(null);
        localRenderer.setTarget(localView);
    }

    public void addRemoteWindow(QNRemoteSurfaceView remoteView) {
        // A renderer is appended at the same index as the view so that switchWindow and
        // onAddStream can find it with indexOf.
        remoteView.init(getEglContext(), null);
        remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteViews.add(remoteView);
        remoteRenderers.add(new LocalVideoRenderer());
    }

    /**
     * 当前推流是否已经在发布中
     */
    public boolean isPublished() {
        // True once a connection exists for the local user id, which onPublishStream creates.
        if (!checkInitialized()) {
            return false;
        }
        return rtcCore.hasConnection(roomService.getUserId());
    }

    /**
     * 静音麦克风
     */
    public void setAudioMuted(boolean muted) {
        if (!checkInitialized()) {
            return;
        }
        // Unlike setVideoMuted, rtcCore is updated before the field; the room service still
        // receives both stored flags.
        rtcCore.setAudioMuted(muted);
        audioMuted = muted;
        roomService.updateMuteState(roomService.getUserId(), audioMuted, videoMuted);
        StatsReporter.getInstance().onAudioMuted(muted);
    }

    /**
     * 是否镜面显示本地摄像头预览画面
     */
    public void setPreviewMirror(boolean enable) {
        // Mirrors only the preview view; setMirror goes to rtcCore and setLocalMirror to the
        // beauty renderer.
        if (!checkInitialized()) {
            return;
        }
        if (localView != null) {
            localView.setMirror(enable);
        }
    }

    /**
     * 设置是否打开渲染工具
     */
    public void setRendererEnabled(boolean enable) {
        if (!checkInitialized()) {
            return;
        }
        localRenderer.setEnabled(enable);
    }

    public synchronized void joinRoom(String token) {
        if (!checkInitialized()) {
            return;
        }
        // Only CONNECTED blocks a join; CONNECTING or RECONNECTING let it go ahead.
        if (getRoomState() == QNRoomState.CONNECTED) {
            Logging.i(TAG, "Already in room!");
            return;
        }
        updateRoomState(QNRoomState.CONNECTING);
        roomService.joinRoom(token);
        // Cleared after the join request, so callbacks set before joinRoom are dropped.
        userCallbacks.clear();
    }

    /**
     * 设置镜像模式
     */
    public void setMirror(boolean mirror) {
        if (!checkInitialized()) {
            return;
        }
        rtcCore.setMirror(mirror);
    }

    public void switchCamera(CameraSwitchCallback callback) {
        if (!checkInitialized()) {
            return;
        }
        rtcCore.switchCamera(callback);
    }

    /**
     * 切换本地与指定远端画面显示
     */
    public void switchWindow(QNRemoteSurfaceView remoteView) {
        // Toggles where the local feed is shown. If the local feed is in localView, it moves into
        // remoteView and the remote renderer draws into localView; if it is already in remoteView,
        // both go back. Example: views [A, B] with renderers [rA, rB]: switchWindow(B) sets
        // localRenderer→B and rB→localView, a second switchWindow(B) restores them, and
        // switchWindow(A) while B is swapped only logs an error.
        if (!checkInitialized()) {
            return;
        }
        int index = remoteViews.indexOf(remoteView);
        if (index == -1) {
            Logging.w(TAG, "cannot find this remote view: " + remoteView + " in added remote window list.");
            return;
        }

        LocalVideoRenderer temp = remoteRenderers.get(index);
        if (temp == null) {
            Logging.e(TAG, "cannot find corresponding renderer of this remote view: " + remoteView);
            return;
        }
        VideoSink originWindow = localRenderer.getTarget();
        if (originWindow == null) {
            Logging.w(TAG, "skip switchWindow, because no preview window");
            return;
        }
        if (originWindow == localView) {
            // Both targets are cleared first so that neither renderer draws into the other's view
            // halfway through the swap.
            localRenderer.setTarget((VideoSink) null);
            temp.setTarget((VideoSink) null);

            // set callback for new window
            LocalVideoCallback backupLocalVideoCallback = localView.getLocalVideoCallback();
            BeautySetting backupBeautySetting = localView.getBeautySetting();
            RemoteVideoCallback backupRemoteVideoCallback = remoteView.getRemoteVideoCallback();
            // The local-video callback and the beauty setting follow the local feed into
            // remoteView, and remoteView's remote-video callback moves to localView.
            localView.setLocalVideoCallback(null, false);
            localView.setRemoteVideoCallback(backupRemoteVideoCallback);
            localView.setBeautyEnabled(false);
            remoteView.setLocalVideoCallback(backupLocalVideoCallback);
            remoteView.setRemoteVideoCallback(null, false);
            remoteView.setBeautyEnabled(true);
            remoteView.setBeauty(backupBeautySetting);
            localRenderer.setTarget(remoteView);
            temp.setTarget(localView);
        } else if (originWindow == remoteView) {
            localRenderer.setTarget((VideoSink) null);
            temp.setTarget((VideoSink) null);

            // reset beauty setting
            BeautySetting backupBeautySetting
                    = ((QNRemoteSurfaceView) originWindow).getBeautySetting();
            // Beauty chosen while the local feed was in the remote view is carried back to
            // localView, and both renderers are reset before their original targets return.
            localView.setBeauty(backupBeautySetting);
            localView.resetRenderer();
            remoteView.resetRenderer();
            localRenderer.setTarget(localView);
            temp.setTarget(remoteView);
        } else {
            Logging.e(TAG, "the remote view trying to restore is not the one switched before.");
        }
    }


    /**
     * 设置扬声器静音
     */
    public void setSpeakerMute(boolean mute) {
        // Static and not tied to init, so it can be called before init or after destroy.
        WebRtcAudioTrack.setSpeakerMute(mute);
    }

    /**
     * 获取房间信息的快照
     */
    public QNRoomState getRoomState() {
        // May be written directly by leave and disconnect without a listener notification, so it
        // can differ from the last reported state.
        return this.roomState;
    }

    public void setMergeRegion(String userId, int x, int y, int z, int width, int height) {
        if (!checkInitialized()) {
            return;
        }
        // A non-positive width or height both hides the user and mutes their audio in the merge.
        // For example, 0×360 gives hide=true and muteAudio=true, while 640×360 gives false for
        // both.
        setMergeRegion(userId, x, y, z, width, height, width <= 0 || height <= 0, width <= 0 || height <= 0);
    }

    public void setMergeRegion(String userId, int x, int y, int z,
                               int width, int height, boolean hide, boolean muteAudio) {
        if (!checkInitialized()) {
            return;
        }
        // The merge option is sent to the room service on every call; no local copy is kept.
        MergeOption option = new MergeOption();
        option.setUserId(userId);
        option.setX(x);
        option.setY(y);
        option.setZ(z);
        option.setWidth(width);
        option.setHeight(height);
        option.setHidden(hide);
        option.setAudioMuted(muteAudio);
        roomService.setMergeOption(option);
    }

    public void setCameraMute(String userId, boolean cameraMute, int mode) {
        if (!checkInitialized()) {
            return;
        }
        // The stats event is reported even when the user has no connection.
        RtcPeerConnection pc = rtcCore.getConnection(userId);
        if (pc != null) {
            pc.setCameraMute(cameraMute, mode);
        }
        StatsReporter.getInstance().onCameraMute(mode);
    }

    public void setMergeOption(MergeOption option) {
        if (!checkInitialized()) {
            return;
        }
        roomService.setMergeOption(option);
    }

    public void setMergeJob(MergeJob job) {
        if (!checkInitialized()) {
            return;
        }
        roomService.setMergeJob(job);
    }

    public void setLocalMirror(boolean enable) {
        // Reads the field once so that the null check and the call use the same renderer.
        BeautyRenderer renderer = beautyRenderer;
        if (renderer != null) {
            renderer.setLocalMirror(enable);
        }
    }

    public void setRemoteMirror(boolean enable) {
        BeautyRenderer renderer = beautyRenderer;
        if (renderer != null) {
            renderer.setRemoteMirror(enable);
        }
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        // Static, so it does not depend on init.
        WebRtcAudioRecord.setAudioSourceCallback(callback);
    }

    /**
     * 手动聚焦
     */
    public void manualFocus(float touchX, float touchY, int viewWidth, int viewHeight) {
        // The touch point and view size are passed through unchanged to rtcCore.
        if (!checkInitialized()) {
            return;
        }
        rtcCore.manualFocus(touchX, touchY, viewWidth, viewHeight);
        StatsReporter.getInstance().onEvent("manual_focus");
    }

    /**
     * The first-frame listener carries the stream info, so the first rendered frame can be tied to
     * its stream.
     */
    private void setRenderTarget(LocalVideoRenderer videoRenderer, QNRemoteSurfaceView rtcView, StreamInfo info) {
        if (!checkInitialized()) {
            return;
        }
        Logging.i(TAG, "setRenderTarget: streamid = " + info.streamId);
        videoRenderer.setTarget(rtcView);
        // add first frame callback
        videoRenderer.setFirstFrameListener(new FirstFrameListener(this, info));
    }


    private boolean checkInitialized() {
        // Logs an error each time it returns false, which includes every call made before init or
        // after destroy.
        boolean valid = initialized && roomService != null && rtcCore != null;
        if (!valid) {
            Logging.e(TAG, "Error: Something is null! please initialize first!");
        }
        return valid;
    }

    /**
     * No init check: the user and peer ids are added to the text when a connection is given, then
     * code 20300 goes to the listener and to stats.
     */
    @Override
    public void onError(String description, RtcPeerConnection pc) {
        if (pc != null) {
            description += ", userId = " + pc.getUserId() + ", id = " + pc.getPeerId();
        }
        if (roomEventListener != null) {
            roomEventListener.onError(20300, description);
        }
        StatsReporter.getInstance().onError(20300, description);
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate, RtcPeerConnection pc) {
        if (!checkInitialized()) {
            return;
        }
        // Local candidates are sent to the room service under the connection's user id.
        roomService.sendIceCandidate(pc.getUserId(), iceCandidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates, RtcPeerConnection pc) {

    }

    @Override
    public void onSessionDescription(SessionDescription sdp, RtcPeerConnection pc) {
        if (!checkInitialized()) {
            return;
        }
        roomService.sendSdp(pc.getUserId(), sdp);
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState state, final RtcPeerConnection pc) {
        if (!checkInitialized()) {
            return;
        }
        // Posting to the worker handler runs state handling there, in arrival order, off the
        // connection's callback thread.
        workHandler.post(new IceStateTask(this, state, pc));
    }

    @Override
    public void onAddStream(MediaStream stream, RtcPeerConnection pc) {
        // Local connections are ignored, as is a connection whose user has no stream info.
        Logging.i(TAG, "onRemoteStreamAdded from RTCPeerConnection: " + pc.getPeerId());
        if (!checkInitialized()) {
            return;
        }
        if (isLocalConnection(pc)) {
            return;
        }
        StreamInfo userInfo = null;
        for (StreamInfo info : roomService.getStreamInfos()) {
            if (info.userId != null && info.userId.equals(pc.getUserId())) {
                userInfo = info;
                break;
            }
        }
        if (userInfo == null) {
            Logging.d(TAG, "no RTCStreamInfo !!!");
            return;
        }
        String userId = pc.getUserId();
        // Without a video track the listener is still asked for a view, but nothing is bound to it
        // and no raw audio sink is attached.
        if (stream.videoTracks.size() == 0) {
            Logging.d(TAG, "no video track: user = " + userId);
            if (roomEventListener != null) {
                roomEventListener.createRemoteView(pc.getUserId(), userInfo.videoEnabled, userInfo.audioEnabled,
                        userInfo.videoMuted, userInfo.audioMuted);
            }
            return;
        }
        // A raw audio sink is attached to the first audio track only if a callback was registered
        // for this user before the stream arrived.
        if (stream.audioTracks.size() > 0 && userCallbacks.containsKey(userId)) {
            RawFrameListener callback = userCallbacks.get(userId);
            if (callback != null) {
                stream.audioTracks.get(0).addSink(new RawFrameSink(userId, callback));
            }
        }
        if (roomEventListener != null) {
            QNRemoteSurfaceView videoView = roomEventListener.createRemoteView(pc.getUserId(), userInfo.videoEnabled,
                    userInfo.audioEnabled, userInfo.videoMuted, userInfo.audioMuted);
            if (videoView == null) {
                Logging.d(TAG, "surface view is null !!!");
                return;
            }
            // The returned view must have been registered with addRemoteWindow, because its index
            // selects the paired renderer.
            VideoSink videoRenderer = remoteRenderers.get(remoteViews.indexOf(videoView));
            stream.videoTracks.get(0).addSink(videoRenderer);

            setRenderTarget((LocalVideoRenderer) videoRenderer, videoView, userInfo);
            // The tag lets detachRemoteViewByUser find this view later when the user leaves or
            // unsubscribes.
            videoView.setTag(pc.getUserId());
        }
    }

    @Override
    public void onRemoveStream(MediaStream stream, RtcPeerConnection pc) {
        // Only logged; views are detached when the user leaves or unsubscribes.
        Logging.i(TAG, "onRemoteStreamRemoved from RTCPeerConnection: " + pc.getPeerId());

    }

    @Override
    public void onPublishStream(String streamId) {
        // Only one local publish connection is kept; a repeat event is ignored.
        if (rtcCore.hasConnection(roomService.getUserId())) {
            Logging.i(TAG, "stream has already existed.");
            return;
        }
        iceStartTimes.put(streamId, System.currentTimeMillis());
        // Publish connections are built from the stream id with an empty tag; the flag passed to
        // connectAsync is true here and false in onStreamSubscribe.
        String connId = TokenUtils.makeConnectionId(streamId, "");
        rtcCore.connectAsync(roomService.getUserId(), connId, true,
                setting.isAudioEnabled(), setting.isVideoEnabled());
    }

    @Override
    public void onStreamSubscribe(String streamId, String connectionTag) {
        if (roomService == null) {
            return;
        }
        // The user id and the enabled flags come from the stream info record rather than from the
        // event.
        StreamInfo record = roomService.getStreamInfo(streamId);
        String userId = record.userId;
        boolean videoEnabled = record.videoEnabled;
        boolean audioEnabled = record.audioEnabled;
        if (this.rtcCore.hasConnection(userId)) {
            Logging.i(TAG, "stream has already existed.");
            return;
        }
        iceStartTimes.put(streamId, System.currentTimeMillis());
        String connId = TokenUtils.makeConnectionId(streamId, connectionTag);
        rtcCore.connectAsync(userId, connId, false, audioEnabled, videoEnabled);
    }

    @Override
    public void onRemoteSdp(String streamId, String connectionTag, SessionDescription sdp) {
        String connId = TokenUtils.makeConnectionId(streamId, connectionTag);
        // The remote SDP is treated as the answer for the connection whose id is rebuilt from
        // stream id and tag, as in onStreamSubscribe.
        rtcCore.processAnswer(sdp, connId);
    }

    @Override
    public void onRemoteCandidate(String streamId, String connectionTag, IceCandidate iceCandidate) {
        if (rtcCore == null) {
            Logging.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
            return;
        }
        String connId = TokenUtils.makeConnectionId(streamId, connectionTag);
        // The connection id is rebuilt the same way as when the connection was created, so the
        // candidate reaches the matching connection.
        rtcCore.addIceCandidate(iceCandidate, connId);
    }

    @Override
    public void onRemoteIceState(String userId, String streamId, String connId, boolean isConnected) {
        Logging.i(TAG, "remote ice state: userId = " + userId +
                ", streamId = " + streamId
                + ", connId = " + connId
                + ", isConnected = " + isConnected);
        // Reports are dropped while reconnecting; an empty user id or stream id is logged and
        // dropped.
        if (!checkInitialized() || reconnecting) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            Logging.e(TAG, "userId is null!");
            return;
        }
        if (TextUtils.isEmpty(streamId)) {
            Logging.e(TAG, "streamId is null!");
            return;
        }
        boolean forLocal = userId.equals(roomService.getUserId());
        long now = System.currentTimeMillis();
        iceConnectTimes.put(streamId, now);
        long ms = 0;
        // If no start time exists, get returns null, unboxing it throws, and the catch leaves ms
        // at 0. ms is the start timestamp itself, sent beside the connect time rather than as a
        // duration.
        try {
            ms = iceStartTimes.get(streamId);
        } catch (Exception e) {
            Logging.e(TAG, "Can't find iceStartMs for streamId : " + streamId);
        }
        if (isConnected) {
            // A new local connection starts unmuted, so the stored mute flags are applied again
            // and sent to the room service.
            if (forLocal) {
                rtcCore.setAudioMuted(audioMuted);
                rtcCore.setVideoMuted(videoMuted);
                roomService.updateMuteState(userId, audioMuted, videoMuted);
                StatsReporter.getInstance().onPublishIceState(streamId, PeerConnection.IceConnectionState.CONNECTED.ordinal(), ms, iceConnectTimes.get(streamId), setting);
            }
            if (roomEventListener != null) {
                if (forLocal) {
                    roomEventListener.onLocalPublished();
                } else {
                    roomEventListener.onSubscribed(userId);
                }
            }
        } else {
            // On a disconnect the connection is closed first; then the local stream is published
            // again or the remote user is subscribed again.
            closePeerConnection(userId);
            // 如果自己断了，重新推流
            int state = PeerConnection.IceConnectionState.DISCONNECTED.ordinal();
            if (forLocal) {
                publish();
                StatsReporter.getInstance().onPublishIceState(streamId, state, ms, iceConnectTimes.get(streamId), setting);
            } else {// 订阅的远端流断了，重新订阅
                subscribe(userId);
                StatsReporter.getInstance().onSubscribeIceState(userId, streamId, connId, state, ms, iceConnectTimes.get(streamId));
            }
        }
    }

    @Override
    public void onUserKicked(String userId) {
        if (roomEventListener != null) {
            roomEventListener.onUserKicked(userId);
        }
    }

    @Override
    public void onUserJoined(String userId) {
        if (roomEventListener != null) {
            roomEventListener.onUserJoined(userId);
        }
    }

    @Override
    public void onUnsubscribed(String userId) {
        // The view is detached before the connection closes, so any local-feed swap is undone
        // while its renderer still exists.
        this.detachRemoteViewByUser(userId);
        this.closePeerConnection(userId);
        if (roomEventListener != null) {
            roomEventListener.onUnsubscribed(userId);
        }
    }

    @Override
    public void onUserLeft(String userId) {
        // Same cleanup as onUnsubscribed, then the listener is told the user left.
        detachRemoteViewByUser(userId);
        closePeerConnection(userId);
        if (roomEventListener != null) {
            roomEventListener.onUserLeft(userId);
        }
    }

    @Override
    public void onUserPublished(String userId, String streamId, boolean audioEnabled, boolean videoEnabled) {
        // Auto-subscribe runs before the listener is notified; subscribe skips users that already
        // have a connection.
        if (autoSubscribe) {
            subscribe(userId);
        }
        if (roomEventListener != null) {
            roomEventListener.onUserPublished(userId, audioEnabled, videoEnabled);
        }
    }

    @Override
    public void onUserUnpublished(String userId, boolean audioEnabled, boolean videoEnabled) {
        if (roomEventListener != null) {
            roomEventListener.onUserUnpublished(userId, audioEnabled, videoEnabled);
        }
    }

    @Override
    public void onUserUnsubscribed(String userId) {
        if (roomEventListener != null) {
            roomEventListener.onUserUnsubscribed(userId);
        }
    }

    @Override
    public void onRoomError(int errorCode, String description) {
        if (roomEventListener != null) {
            roomEventListener.onError(errorCode, description);
        }
        StatsReporter.getInstance().onError(errorCode, description);
    }

    /**
     * Counterpart of onPeerConnectionClosed: after leave sets leaving, whichever of the two
     * callbacks arrives second calls resetState.
     */
    @Override
    public void onRendererReady() {
        // Outside a leave this callback changes nothing.
        if (leaving) {
            renderStopped = true;
            if (peerClosed) {
                resetState();
            }
        }
    }

    @Override
    public void onPeerConnectionReady() {
        // The localView argument is not read by postStartCapture; the work happens in
        // RemoteSurfaceTask on the main thread.
        postStartCapture(localView);
    }

    @Override
    public void onAudioDeviceChanged(QNAudioDevice device) {
        if (roomEventListener != null) {
            roomEventListener.onAudioDeviceChanged(device);
        }
    }

    @Override
    public void onPeerConnectionClosed() {
        // 离开房间时，等渲染与连接都结束后再复位状态
        if (leaving) {
            // If the connection closes before leave sets leaving, nothing is recorded, and the
            // next leave waits for both callbacks again.
            peerClosed = true;
            if (renderStopped) {
                resetState();
            }
        }
    }

    /**
     * updateRoomState notifies the listener of RECONNECTING.
     */
    @Override
    public void onRoomReconnecting() {
        // The reconnecting flag stays true until the next state update, normally CONNECTED from
        // onRoomJoined.
        updateRoomState(QNRoomState.RECONNECTING);
    }

    @Override
    public void onRoomJoined() {
        // The same path serves the first join and a rejoin; onRoomConnected tells them apart by
        // whether a local connection exists.
        onRoomConnected();
    }

    @Override
    public void onStats(RenderRegion region, RtcPeerConnection pc) {
        // Layout changes go to the listener only for connections with stats enabled, but every
        // region goes to the stats reporter together with the local user id.
        if (!checkInitialized() || region == null) {
            return;
        }
        if (roomEventListener != null && pc.isStatsEnabled()) {
            roomEventListener.onRenderLayoutChanged(region);
        }
        StatsReporter.getInstance().onStats(region, pc, roomService.getUserId());
    }

}
