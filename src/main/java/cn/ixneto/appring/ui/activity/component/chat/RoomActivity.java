package cn.ixneto.appring.ui.activity.component.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.custom.widget.LocalVideoView;
import cn.ixneto.appring.ui.custom.widget.RTCVideoView;
import cn.ixneto.appring.ui.fragment.chat.ControlFragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.qiniu.droid.rtc.BeautySetting;
import com.qiniu.droid.rtc.QNLocalSurfaceView;
import com.qiniu.droid.rtc.QNRemoteSurfaceView;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.RenderRegion;
import com.qiniu.droid.rtc.RoomEventListener;
import com.qiniu.droid.rtc.RtcManager;
import com.qiniu.droid.rtc.model.QNAudioDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video room with the child's watch. The room token comes in ROOM_TOKEN, or is asked for with
 * VideoCallOut when absent. The local camera is tile 0; each remote user takes an idle tile.
 */
public class RoomActivity extends AppCompatActivity implements RoomEventListener, ControlFragment.ControlFragmentListener {
    private static final String TAG = "RoomActivity";
    private static final int REMOTE_TILES = 8;

    RtcManager rtcManager;
    String roomToken;
    String roomData;
    final Handler handler = new Handler();
    boolean joined;
    boolean isAdmin;
    boolean callConnected;
    ChildTrackInfo userInfo;
    private String userId;
    private boolean exiting;

    ControlFragment controlFragment;
    boolean controlFragmentVisible;

    final Map<String, RTCVideoView> userVideoViews = new HashMap<>();
    final List<RTCVideoView> videoViews = new ArrayList<>();
    final List<RTCVideoView> idleVideoViews = new ArrayList<>();

    int screenWidth;
    int screenHeight;
    float density;

    SoundPool soundPool;
    final HashMap<Integer, Integer> soundIds = new HashMap<>();
    int ringStreamId;
    Toast toast;
    private Timer overtimeTimer;

    private boolean videoOn = true;
    private boolean microphoneOn = true;
    private boolean speakerOn = true;
    private boolean beautyOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_room);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;

        roomToken = getIntent().getStringExtra("ROOM_TOKEN");
        userId = getIntent().getStringExtra("USER_ID");
        int childId = getIntent().getIntExtra("CHILD_ID", 0);
        // The parent who places the call owns the room; one answering the watch's call does not.
        isAdmin = getIntent().getIntExtra("FROM_CALLACTIVITY", 0) != 1;
        userInfo = DataManager.getInstance().getChildTrackInfoById(childId);
        if (userInfo == null) {
            userInfo = DataManager.getInstance().getCurrentChildInfo();
        }

        controlFragment = new ControlFragment();
        getFragmentManager().beginTransaction().add(R.id.control_fragment_container, controlFragment).commit();
        controlFragmentVisible = true;

        initRtc();
        loadSounds();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(speakerOn);

        overtimeTimer = new Timer();
        overtimeTimer.schedule(new RoomTimerTask(this), 60000);

        if (roomToken == null) {
            requestRoomToken();
        } else {
            handler.post(new StartCallTask(this, roomToken));
        }
    }

    private void initRtc() {
        LocalVideoView localView = (LocalVideoView) findViewById(R.id.local_video_view);
        localView.setUserId(userId);
        localView.getSurfaceView().setZOrderMediaOverlay(true);
        videoViews.add(localView);
        userVideoViews.put(userId, localView);

        rtcManager = new RtcManager();
        rtcManager.init(this, (QNLocalSurfaceView) localView.getSurfaceView());
        rtcManager.setRoomEventListener(this);
        rtcManager.setAutoPublish(true);
        rtcManager.setAutoSubscribe(true);

        FrameLayout container = (FrameLayout) findViewById(R.id.video_container);
        for (int i = 0; i < REMOTE_TILES; i++) {
            RTCVideoView tile = new RTCVideoView(this, null);
            QNRemoteSurfaceView surface = new QNRemoteSurfaceView(this);
            tile.setSurfaceView(surface);
            tile.setOnKickListener(new KickPlayerListener(this));
            tile.setVisible(false);
            container.addView(tile, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rtcManager.setRemoteSurfaceView(surface);
            idleVideoViews.add(tile);
        }
        layoutVideoViews(videoViews.size(), videoViews);
    }

    private void loadSounds() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(10)
                    .build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(1, soundPool.load(this, R.raw.video_call, 1));
        soundIds.put(2, soundPool.load(this, R.raw.video_cancel, 1));
        soundPool.setOnLoadCompleteListener(new SoundLoadListener2(this));
    }

    /**
     * Asks the server to open a room for the child; RoomInfoCallback hands the token to
     * onRoomDataLoaded.
     */
    private void requestRoomToken() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.videoCallBaseUrl + "/Service/VideoCallService.asmx/VideoCallOut", callJson(),
                new RoomInfoCallback(this), new RoomErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /** The body both video call requests send: who calls which child. */
    private JSONObject callJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId", userInfo.getChildId());
            json.put("json", "");
            json.put("pType", 0);
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    final void onRoomDataLoaded() {
        handler.post(new StartCallTask(this, roomData));
    }

    final void joinRoom(String token) {
        roomToken = token;
        handler.post(new RoomUpdateTask(this));
    }

    /**
     * Tells the server the call is over; RoomFinishCallback or NetworkErrorListener then finishes
     * the screen.
     */
    private void notifyHangUp() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.videoCallBaseUrl + "/Service/VideoCallService.asmx/HangUpVideoCall", callJson(),
                new RoomFinishCallback(this), new NetworkErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    final void exitRoom() {
        if (exiting) {
            return;
        }
        exiting = true;
        stopOvertimeTimer();
        rtcManager.destroy();
        notifyHangUp();
    }

    final void endCall(String tip) {
        showTip(tip);
        exitRoom();
    }

    final void showTip(String tip) {
        runOnUiThread(new ShowToastTask(this, tip));
    }

    final void kickPlayer(String userId) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.kick_player_tip)
                .setPositiveButton(android.R.string.ok, new RemoveUserClickListener(this, userId))
                .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                .show();
    }

    private void stopOvertimeTimer() {
        if (overtimeTimer != null) {
            overtimeTimer.cancel();
            overtimeTimer = null;
        }
    }

    final RTCVideoView findVideoView(String key) {
        return userVideoViews.get(key);
    }

    /**
     * Places every tile for count members.
     */
    final void layoutVideoViews(int count, List<RTCVideoView> views) {
        for (int i = 0; i < views.size(); i++) {
            updateVideoLayout(count, i, views.get(i));
        }
    }

    /**
     * VideoLayoutTask has layouts for one to four members and a three-by-three grid for more.
     */
    final void updateVideoLayout(int count, int position, RTCVideoView view) {
        runOnUiThread(new VideoLayoutTask(this, count <= 4 ? count : 9, view, position));
    }

    /**
     * gravity -1 places the tile by its margins from the top left. Tile 0 is brought to the
     * front, so the small preview stays over a full-screen remote tile.
     */
    final void layoutVideoView(RTCVideoView view, int position, int width, int height, int x, int y, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = gravity == -1 ? Gravity.TOP | Gravity.START : gravity;
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        if (position == 0) {
            view.bringToFront();
        }
    }

    private void onCallConnected() {
        if (callConnected) {
            return;
        }
        callConnected = true;
        stopOvertimeTimer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                soundPool.stop(ringStreamId);
                controlFragment.setCallStatus(0);
                controlFragment.startTimer();
            }
        });
    }

    @Override
    public void onBackPressed() {
        endCall(getString(R.string.tip_call_over));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopOvertimeTimer();
        rtcManager.destroy();
        soundPool.release();
        soundPool = null;
    }

    // ControlFragment.ControlFragmentListener: each toggle-method is called on a tap of its button,
    // toggles that state and returns the new one.

    @Override
    public void onHangUp() {
        endCall(getString(R.string.tip_call_over));
    }

    @Override
    public void onSwitchCamera() {
        rtcManager.switchCamera(new CameraSwitchListener(this));
    }

    @Override
    public boolean toggleVideo() {
        videoOn = !videoOn;
        rtcManager.setCameraEnabled(videoOn);
        return videoOn;
    }

    @Override
    public boolean toggleBeauty() {
        beautyOn = !beautyOn;
        BeautySetting setting = new BeautySetting(0.5f, 0.5f, 0.5f);
        setting.setEnabled(beautyOn);
        rtcManager.setBeautySetting(setting);
        return beautyOn;
    }

    @Override
    public boolean toggleMicrophone() {
        microphoneOn = !microphoneOn;
        rtcManager.setAudioMuted(!microphoneOn);
        return microphoneOn;
    }

    @Override
    public boolean toggleSpeaker() {
        speakerOn = !speakerOn;
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(speakerOn);
        return speakerOn;
    }

    // RoomEventListener: called on the engine's threads.

    @Override
    public void onRoomStateChanged(QNRoomState state) {
        if (state == QNRoomState.RECONNECTING) {
            showTip(getString(R.string.tip_call_wait));
        }
    }

    @Override
    public void onJoinedRoom() {
        runOnUiThread(new NicknameUpdateRunnable(this));
    }

    @Override
    public void onLocalPublished() {
    }

    @Override
    public void onRemotePeerConnected(String userId) {
        onCallConnected();
    }

    @Override
    public void onSubscribed(String userId) {
        rtcManager.setRawFrameListener(userId, new RawFrameListener(this));
        onCallConnected();
    }

    @Override
    public void onUserPublished(String userId, boolean audio, boolean video) {
        runOnUiThread(new UpdateAudioViewRunnable(this, userId, audio, video));
    }

    @Override
    public void onUserUnpublished(String userId, boolean audio, boolean video) {
        runOnUiThread(new RemoveVideoViewRunnable(this, userId));
    }

    @Override
    public void onUserJoined(String userId) {
    }

    /**
     * The watch leaving ends the call.
     */
    @Override
    public void onUserLeft(String userId) {
        handler.post(new CallOverTipTask(this));
        handler.post(new Runnable() {
            @Override
            public void run() {
                exitRoom();
            }
        });
    }

    @Override
    public void onUserMuted(String userId) {
        runOnUiThread(new UpdateAudioViewRunnable(this, userId, false, true));
    }

    @Override
    public void onUserUnmuted(String userId) {
        runOnUiThread(new UpdateAudioViewRunnable(this, userId, true, true));
    }

    @Override
    public void onRoomReconnecting() {
    }

    @Override
    public void onRoomReconnected() {
    }

    @Override
    public void onUnsubscribed(String userId) {
        runOnUiThread(new RemoveVideoViewRunnable(this, userId));
    }

    @Override
    public void onUserUnsubscribed(String userId) {
    }

    @Override
    public void onUserKicked(String userId) {
        if (userId != null && userId.equals(this.userId)) {
            runOnUiThread(new KickedByAdminRunnable(this));
        } else {
            runOnUiThread(new RemoveVideoViewRunnable(this, userId));
        }
    }

    /**
     * Gives the user an idle tile; the tile is shown on the UI thread. Returns null when all
     * tiles are taken.
     */
    @Override
    public QNRemoteSurfaceView createRemoteView(String userId, boolean videoEnabled, boolean audioEnabled,
                                                boolean videoMuted, boolean audioMuted) {
        RTCVideoView view = userVideoViews.get(userId);
        if (view == null) {
            if (idleVideoViews.isEmpty()) {
                return null;
            }
            view = idleVideoViews.remove(0);
            view.setUserId(userId);
            userVideoViews.put(userId, view);
            videoViews.add(view);
        }
        runOnUiThread(new ShowVideoViewRunnable(this, view, videoEnabled && !videoMuted,
                audioEnabled && !audioMuted, !videoEnabled, videoViews.size()));
        return (QNRemoteSurfaceView) view.getSurfaceView();
    }

    @Override
    public void onRenderLayoutChanged(final RenderRegion stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controlFragment.appendRemoteLog(stats.toString());
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        showTip(errorMsg);
    }

    @Override
    public void onAudioDeviceChanged(QNAudioDevice device) {
    }
}
