/*
 * Runs the screen for a one-to-one call held through JCManager: it shows the waiting or in-call
 * panels, attaches local and remote video views to a ConstraintLayout, plays ring and cancel
 * sounds, and ends the call on user action, timeout or a server cancel message. CALL_UI events
 * from EventBus call refreshCallUi, which finishes the activity once no call items remain and
 * otherwise passes the active item to updateCanvases. Ending takes two steps: endCall terms the
 * call and stores endTip, and the later CALL_REMOVE event plays the cancel sound and toasts that
 * tip.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.network.response.CallChargeResponse;
import cn.ixneto.appring.component.network.response.CallChargeResultResponse;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.ScreenUtils;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.zenrimex.JCWrapper.CallUtils;
import cn.ixneto.appring.zenrimex.JCWrapper.JCEvent.JCEvent;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets cancel and hang-up messages through onName and onMessage while set as the charge responses'
 * callback in onResume; onStop sets those callbacks back to null.
 */
public class ZenrimexCallActivity extends AppCompatActivity implements Callbacks.OnNameCallback, Callbacks.OnMessageCallback {

    private View waitAnswerLayout,acceptLayout,inviteLayout;
    private ConstraintLayout callLayout;
    private View callingLayout;
    private TextView networkText;
    private TextView nameText;
    TextView nameText2;
    TextView timeText;
    ImageView iconImage;

    /**
     * A canvas field is set only while its video view sits in callLayout; each path that nulls one
     * also removes the view and stops its video.
     */
    JCMediaDeviceVideoCanvas localCanvas;
    JCMediaDeviceVideoCanvas remoteCanvas;
    AlertDialog answerDialog;

    /**
     * Timers are recreated on each start and nulled on stop, so start and stop may be called
     * repeatedly in any order.
     */
    private Timer pollTimer;
    private Timer overtimeTimer;
    private TimerTask overtimeTask;

    private ChildTrackInfo childInfo;
    private boolean fullScreen;
    private ImageView speakerIcon;
    private ImageView cameraIcon;
    private ImageView hangUpIcon;
    private ImageView switchIcon;

    private GestureDetector gestureDetector;
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture scheduledFuture;
    private SoundPool soundPool;


    /**
     * refreshCallUi builds the video views only when this is true; while it is false, any existing
     * views are released.
     */
    boolean videoStarted = false;
    boolean callEnded = false;
    boolean videoDragging = false;
    final Handler handler = new Handler();

    /**
     * Key 1 holds the video_call sample id and key 2 the video_cancel sample id, both loaded in
     * initSounds.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    /**
     * Stream of the looping ring; it is stopped when remote video first appears, when the last
     * call is removed, and in onDestroy.
     */
    int ringStreamId;

    /**
     * Tip toasted when the last call is removed; endCall overwrites it so the toast matches the
     * reason the call ended.
     */
    private String endTip = "";

    public static String TAG = "ZenrimexCallActivity";

    /**
     * Once answerDialog is set, later calls do nothing, so repeated refreshes never stack dialogs.
     * With no incoming call item nothing is built, and a later refresh tries again. The dialog
     * can't be cancelled, so the user must answer or decline.
     */
    private void showAnswerDialog() {
        JCCallItem item;
        if (answerDialog == null) {
            item = CallUtils.getIncomingCallItem();
            if (item != null) {
                answerDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.tip_answer_call)
                        .setPositiveButton(R.string.answer, new AnswerListener(this, item))
                        .setNegativeButton(R.string.decline, new HangUpListener(this, item))
                        .setCancelable(false)
                        .show();
            }
        }
    }

    private void requestCallPermissions() {

        // Asks for camera, microphone and audio-settings permissions together; the grant result
        // goes to ZenrimexPermissionConsumer.
        new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS).subscribe(
                new ZenrimexPermissionConsumer(this)
        );
    }

    private void initSounds() {

        // SDK_INT above LOLLIPOP uses the builder with up to 10 streams; LOLLIPOP and older use
        // the constructor with 3 streams. Both play on the music stream.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(10)
                    .build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }

        // load is asynchronous: the sample ids are stored at once, but a sample can only be played
        // after the load-complete listener reports it.
        soundIds.put(1, soundPool.load(this, R.raw.video_call, 1));
        soundIds.put(2, soundPool.load(this, R.raw.video_cancel, 1));

        soundPool.setOnLoadCompleteListener(
                new ZenrimexSoundLoadListener(this)
        );
    }

    private void loadAvatar() {

        // Without child info there is no URL to fetch, so the avatar stays as laid out.
        if (childInfo == null) return;

        String imageUrl = childInfo.getImageUrl();

        // Width and height 0 ask Volley for the image at its full decoded size; no error listener
        // is given, so a failed fetch changes nothing on screen.
        ImageRequest request = new ImageRequest(imageUrl,
                new ZenrimexAvatarListener(this), 0, 0, Bitmap.Config.ARGB_8888, null);
        VolleyManager.getInstance(this)
                .addToRequestQueue(request);
    }

    /**
     * Removes each view before stopping its video and then nulls the field, so a second call does
     * nothing. Used when the call list empties, when video is off, and in onDestroy.
     */
    private void releaseCanvases() {
        if (localCanvas != null) {
            callLayout.removeView(localCanvas.getVideoView());
            JCManager.getInstance().mediaDevice.stopVideo(localCanvas);
            localCanvas = null;
        }
        if (remoteCanvas != null) {
            callLayout.removeView(remoteCanvas.getVideoView());
            JCManager.getInstance().mediaDevice.stopVideo(remoteCanvas);
            remoteCanvas = null;
        }
    }

    /**
     * Replaces any running poll timer so that only one is left; the task runs at once and then
     * every 1000 ms. refreshCallUi calls this on each non-empty refresh.
     */
    private void startPollTimer() {
        if (pollTimer != null) {
            stopPollTimer();
        }

        pollTimer = new Timer();
        pollTimer.schedule(new CallItemTimerTask(this),  0, 1000);
    }

    /**
     * Replaces any pending timeout; the task fires once after 60 000 ms unless cancelOvertimeTimer
     * runs first. That happens when remote video appears, when the call list empties, or in
     * onDestroy.
     */
    private void startOvertimeTimer() {
        Log.d(TAG, "startTimeOverTimer");
        if(overtimeTimer != null){
            cancelOvertimeTimer();
        }
        overtimeTimer = new Timer();
        overtimeTask = new CallTimeoutTimerTask(this);
        //设置超时时间为1分钟
        overtimeTimer.schedule(overtimeTask,60 * 1000);
    }

    private void stopPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Cancels both the timer thread and the task and nulls them; with nothing scheduled it only
     * logs.
     */
    private void cancelOvertimeTimer() {
        Log.d(TAG, "stopTimeOverTimer");
        if (overtimeTimer != null){
            overtimeTimer.cancel();
            overtimeTimer = null;
        }
        if(overtimeTask != null){
            overtimeTask.cancel();
            overtimeTask = null;
        }
    }

    /**
     * The status bar and full-screen flags are applied first in every case; the panels change only
     * for an active video call. Full screen hides all four panels. Leaving it shows one pair and
     * leaves the other pair as full screen set it, which is hidden.
     */
    private void refreshFullScreenLayout() {

        ScreenUtils.setStatusBarVisible(this, !fullScreen);
        ScreenUtils.setFullScreen(this, fullScreen);

        JCCallItem callItem = CallUtils.getActiveCallItem();
        if (callItem == null || !callItem.getVideo())
            return;

        if (fullScreen) {

            waitAnswerLayout.setVisibility(View.INVISIBLE);
            callingLayout.setVisibility(View.INVISIBLE);
            inviteLayout.setVisibility(View.INVISIBLE);
            acceptLayout.setVisibility(View.INVISIBLE);

        } else {
            // Incoming direction 0 with a state outside 2..4 shows the waiting and invite panels.
            // Every other case shows the in-call panels.
            if(callItem.getDirection() == JCCall.DIRECTION_IN && (callItem.getState() < JCCall.STATE_CONNECTING || callItem.getState() > JCCall.STATE_OK)){
                waitAnswerLayout.setVisibility(View.VISIBLE);
                inviteLayout.setVisibility(View.VISIBLE);
            } else {
                callingLayout.setVisibility(View.VISIBLE);
                acceptLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Central redraw of the call screen. With no call items it stops both timers, drops the video
     * and finishes. Otherwise it keeps polling, shows the panels that fit the state, syncs the
     * video views and offers the answer dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void refreshCallUi() {

        List<JCCallItem> callItems = JCManager.getInstance().call.getCallItems();
        Log.d("callDebug", "callItems.size()=" + callItems.size());
        // Return right after finish, because the code below needs an active call item.
        if (callItems.size() == 0) {
            stopPollTimer();
            cancelOvertimeTimer();
            releaseCanvases();
            finish();
            return;
        }

        startPollTimer();

        JCCallItem item = CallUtils.getActiveCallItem();

        // Example: an incoming video call still pending gives isWaitAnswer true, so the waiting
        // and invite panels show and the calling and accept panels hide. Once it is answered the
        // state leaves PENDING and the pairs swap. An audio call hides all four.
        boolean isWaitAnswer = item.getDirection() == JCCall.DIRECTION_IN && item.getState() == JCCall.STATE_PENDING;
        boolean videoCall = item.getVideo();

        waitAnswerLayout.setVisibility(videoCall && isWaitAnswer ? View.VISIBLE : View.INVISIBLE);
        inviteLayout.setVisibility(videoCall && isWaitAnswer ? View.VISIBLE : View.INVISIBLE);
        callingLayout.setVisibility(videoCall && !isWaitAnswer ? View.VISIBLE : View.INVISIBLE);
        acceptLayout.setVisibility(videoCall && !isWaitAnswer ? View.VISIBLE : View.INVISIBLE);

        // Video views are built only for a video call after videoStarted is set; in every other
        // case any existing views are released.
        if (videoCall && videoStarted) {
            updateCanvases(item);
        } else {
            releaseCanvases();
        }

        showAnswerDialog();
    }

    /**
     * Reports the hang-up to the server with user id, child id, session key and pType 1. The reply
     * goes to HangUpResponseHandler and a failure to CallErrorListener. A JSONException only
     * leaves the body partly filled; the request is still sent.
     */
    protected void hangUpCall() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            object.put("childId",childInfo.getChildId());
            object.put("json","");
            object.put("pType",1);
            object.put("SessionKey",DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/VideoCallService.asmx/HangUpVideoCall",
                object,
                new HangUpResponseHandler(this),
                new CallErrorListener(this)
        );
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    public void onBackPressed() {
        // super starts the default back handling first; endCall then terms the call. Unlike
        // onTerm, no hang-up request is sent to the server.
        super.onBackPressed();

        endCall(getString(R.string.tip_call_over));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        setContentView(R.layout.activity_zenrimex_call);
        // Falls back to the data manager's current child when the intent carries none; childInfo
        // is dereferenced right below, so it has to be non-null from here on.
        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");
        if(childInfo == null){
            childInfo = DataManager.getInstance().getCurrentChildInfo();
        }
        Log.d(TAG,"info2 = " + childInfo.toString());

        callLayout = findViewById(R.id.JPlayoutCall);
        waitAnswerLayout = findViewById(R.id.lyt_wait_answer);
        callingLayout = findViewById(R.id.lyt_calling);
        inviteLayout = findViewById(R.id.invite_lyt);
        acceptLayout = findViewById(R.id.accepte_lyt);

        networkText = findViewById(R.id.tv_network);
        nameText = findViewById(R.id.name);
        nameText2 = findViewById(R.id.name2);
        timeText = findViewById(R.id.time);
        iconImage = findViewById(R.id.icon);

        nameText.setText(childInfo.getNickName());
        nameText2.setText(childInfo.getNickName());
        fullScreen = false;

        loadAvatar();

        EventBus.getDefault().register(this);

        requestCallPermissions();

        initSounds();

        refreshCallUi();

        // Set after the first refresh, so endTip starts as the normal call-over tip unless endCall
        // replaces it.
        endTip = getString(R.string.tip_call_over);

        startOvertimeTimer();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopPollTimer();
        cancelOvertimeTimer();
        EventBus.getDefault().unregister(this);
        releaseCanvases();
        JCManager.getInstance().call.term(CallUtils.getActiveCallItem(), 0, null);

        soundPool.stop(ringStreamId);
        soundPool.stop(soundIds.get(2));
        soundPool.release();
        soundPool = null;

        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;

            scheduler.shutdown();
        }
    }

    public void onFullScreen(View view) {

        // Flips the mode, then re-applies flags and panels through refreshFullScreenLayout.
        fullScreen = !fullScreen;

        refreshFullScreenLayout();
    }

    public void onHold(View view) {
        JCManager.getInstance().call.hold(CallUtils.getActiveCallItem());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys change the voice-call stream, not the default stream, and show the system
        // volume UI. Returning true consumes the key; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);

            return true;

        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    public void onMute(View view) {
        JCManager.getInstance().call.mute(CallUtils.getActiveCallItem());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so getIntent below returns the new intent. Only childInfo and the
        // two names are refreshed here; the avatar is not reloaded.
        setIntent(intent);
        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");
        if(childInfo == null){
            childInfo = DataManager.getInstance().getCurrentChildInfo();
        }
        Log.d(TAG,"info1 = " + childInfo.toString());

        nameText.setText(childInfo.getNickName());
        nameText2.setText(childInfo.getNickName());
    }

    public void onOpenCloseCamera(View view) {
        JCManager.getInstance().call.enableUploadVideoStream(CallUtils.getActiveCallItem());
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Runs after the view hierarchy exists. With fullScreen false from onCreate, this shows
        // the status bar and the panel pair that fits the call direction and state.
        super.onPostCreate(savedInstanceState);

        refreshFullScreenLayout();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with onStop: messages are routed to this activity only between onResume and
        // onStop, and the application's in-call flag is 1 for the same span.
        CallChargeResponse.setCallback(this);
        CallChargeResultResponse.setCallback(this);

        RingApplication.getInstance().setInVideoCall(1);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onSpeaker(View view) {
        // Toggles the speaker from its current state, then redraws through refreshCallUi.
        JCManager.getInstance().mediaDevice.enableSpeaker(!JCManager.getInstance().mediaDevice.isSpeakerOn());
        refreshCallUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallChargeResponse.setCallback(null);
        CallChargeResultResponse.setCallback(null);

        RingApplication.getInstance().setInVideoCall(0);
    }

    public void onSwitchCamera(View view) {
        JCManager.getInstance().mediaDevice.switchCamera();
    }

    /**
     * The hang-up button is the one path here that also tells the server, through hangUpCall,
     * before terming the call locally.
     */
    public void onTerm(View view) {
        hangUpCall();
        endCall(getString(R.string.tip_call_over));
    }

    public void onVideoAnswer(View view) {
        // Answers the active call with video enabled; the panels switch on the next CALL_UI
        // refresh.
        JCManager.getInstance().call.answer(CallUtils.getActiveCallItem(), true);
    }

    /**
     * Keeps the two video views in step with the call item. The local view exists while our upload
     * flag is on; the remote view is handled only while talking and the other side uploads.
     * needLayout records whether a view was added or removed, and only then are the views
     * restacked. With both views the remote one fills the back and the local one floats as a
     * preview; with one view it fills the layout.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateCanvases(JCCallItem item) {

        networkText.setText(describeNetwork(item));
        Log.d(TAG,"dealCanvas=="+item.getUploadVideoStreamSelf());
        boolean needLayout;

        if (localCanvas == null && item.getUploadVideoStreamSelf()) {
            localCanvas = JCManager.getInstance().mediaDevice.startCameraVideo(0);
            Log.d(TAG,"startCameraVideo");
            if (localCanvas == null) {
                needLayout = false;
            } else {
                needLayout = true;

                // Puts the local surface above the remote surface, so the preview is not hidden
                // behind it.
                localCanvas.getVideoView().setZOrderMediaOverlay(true);
                // ConstraintSet finds views by id, so each video view needs a generated unique id
                // before it is constrained.
                localCanvas.getVideoView().setId(View.generateViewId());
                callLayout.addView(localCanvas.getVideoView(), 0);
                // Touch handling on the call layout is set only once a local preview exists, since
                // that is the view that can be dragged.
                callLayout.setOnTouchListener(new VideoTouchListener(this));

            }

        } else if (localCanvas != null && !item.getUploadVideoStreamSelf()) {
            needLayout = true;
            Log.d(TAG,"stopVideo of mLocalCanvas");
            JCManager.getInstance().mediaDevice.stopVideo(localCanvas);
            callLayout.removeView(localCanvas.getVideoView());
            localCanvas = null;

        } else {
            needLayout = false;
        }

        // Outside TALKING the remote view is neither created nor removed; whatever exists stays in
        // place.
        if (item.getState() == JCCall.STATE_TALKING) {
            if (remoteCanvas == null && item.getUploadVideoStreamOther()) {

                // The first remote video marks the call as connected: the timeout is cancelled,
                // the speaker is turned on and the ring stops.
                cancelOvertimeTimer();
                JCManager.getInstance().mediaDevice.enableSpeaker(true);
                Log.d(TAG,"getUploadVideoStreamOther");
                soundPool.stop(ringStreamId);

                remoteCanvas = JCManager.getInstance().mediaDevice.startVideo(item.getRenderId(), 0);
                remoteCanvas.getVideoView().setId(View.generateViewId());
                callLayout.addView(remoteCanvas.getVideoView(), 0);
                needLayout = true;

            } else if (remoteCanvas != null && !item.getUploadVideoStreamOther()) {
                needLayout = true;
                Log.d(TAG,"stopVideo of mRemoteCanvas");
                JCManager.getInstance().mediaDevice.stopVideo(remoteCanvas);
                callLayout.removeView(remoteCanvas.getVideoView());
                remoteCanvas = null;
            }
        }

        if (needLayout) {
            if (localCanvas != null && remoteCanvas != null) {

                // Removing and re-adding puts remote at index 0 and local at index 1, so the local
                // preview draws above the remote video.
                callLayout.removeView(localCanvas.getVideoView());
                callLayout.removeView(remoteCanvas.getVideoView());

                callLayout.addView(remoteCanvas.getVideoView(), 0);
                callLayout.addView(localCanvas.getVideoView(), 1);

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(callLayout);

                // The preview is 120 by 160 dp, placed 8 dp from the parent start and 24 dp from
                // the top; dragLocalView later moves it by changing these margins.
                constraintSet.constrainWidth(localCanvas.getVideoView().getId(), ScreenUtils.dp2px(this, 120.0f));
                constraintSet.constrainHeight(localCanvas.getVideoView().getId(), ScreenUtils.dp2px(this, 160.0f));

                constraintSet.connect(localCanvas.getVideoView().getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, ScreenUtils.dp2px(this, 8.0f));
                constraintSet.connect(localCanvas.getVideoView().getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, ScreenUtils.dp2px(this, 24.0f));

                constraintSet.applyTo(callLayout);

            } else if (localCanvas != null) {
                callLayout.removeView(localCanvas.getVideoView());
                // Alone, the local view is re-added with MATCH_PARENT on both axes so it fills the
                // layout.
                callLayout.addView(localCanvas.getVideoView(), 0, new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                ));
            } else if (remoteCanvas != null) {

                callLayout.removeView(remoteCanvas.getVideoView());
                callLayout.addView(remoteCanvas.getVideoView(), 0, new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                ));
            }
        }
    }

    /**
     * Only terms the call and remembers msg. The toast waits for the CALL_REMOVE event that finds
     * no items left, and closing is left to refreshCallUi once the call list is empty.
     */
    public void endCall(String msg){
        JCManager.getInstance().call.term(CallUtils.getActiveCallItem(), 0, null);
        endTip  = msg;
    }

    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCallEvent(JCEvent e) {
        Log.d("callDebug", "event.getEventType()=" + e.getEventType());
        if (e.getEventType() == JCEvent.EventType.CALL_UI) {
            refreshCallUi();
        }
        if (e.getEventType() == JCEvent.EventType.CALL_REMOVE && JCManager.getInstance().call.getCallItems().size() == 0) {
            soundPool.stop(ringStreamId);
            int played = soundPool.play(soundIds.get(2), 0.6f, 0.6f, 1, 0, 1);
            Log.d(TAG, "msg="+endTip+"===played="+played);
            ToastUtils2.showShortToast(endTip);
        }
    }

    /**
     * Moves the preview so its centre follows the touch, clamped to keep it on screen. The clamp
     * uses 128 by 184 dp, the preview size plus margins. Example: if dp2px gives 256 and 368 px, a
     * touch at rawX 50 is below 128, so rawX becomes 136 and leftMargin 8. A touch at rawY 100
     * becomes 208, giving topMargin 24. The margins take effect because updateCanvases tied the
     * view to the parent's start and top.
     */
    final void dragLocalView(View localView, float rawX, float rawY) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) localView.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int localWidth = ScreenUtils.dp2px(this, 128.0f);
        int localHeight = ScreenUtils.dp2px(this, 184.0f);

        if (rawX < localWidth / 2) {
            rawX = 8 + localWidth / 2;
        }
        if (rawY < localHeight / 2) {
            rawY = localHeight / 2 + 24;
        }
        if (rawX > width - localWidth / 2) {
            rawX = width - localWidth / 2;
        }
        if (rawY > height - localHeight / 2) {
            rawY = height - localHeight / 2;
        }

        Log.d(TAG, "rawX=" + rawX + "==rawY==" + rawY);
        params.leftMargin = ((int) rawX) - localWidth / 2;
        params.topMargin = ((int) rawY) - localHeight / 2;

        localView.setLayoutParams(params);
    }

    /**
     * Ends the call with the cancel tip only when childid is positive and equals the current
     * child's id. Malformed JSON or a missing key is caught and printed. A non-numeric childid
     * throws NumberFormatException, which is not caught here.
     */
    @Override
    public void onName(String jsonStr) {
        Log.d(TAG, "onCallCancle=jsonStr=" + jsonStr);
        try {
            JSONObject object = new JSONObject(jsonStr);
            String string = object.getString("childid");
            int childid = Integer.valueOf(string);
            if (childid > 0 && childid == childInfo.getChildId()) {
                //判断取消的是否是当前通话的这个人
                endCall(getString(R.string.tip_cancelcall));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a network-quality label only while talking. Any other state, or a status outside the
     * six listed, yields an empty string, which clears networkText in updateCanvases.
     */
    public static String describeNetwork(JCCallItem item) {

        if (item.getState() != JCCall.STATE_TALKING)
            return "";

        switch (item.getNetStatus()) {
            case JCCall.NET_STATUS_DISCONNECTED:
                return "无网络";
            case JCCall.NET_STATUS_VERYBAD:
                return "网络很差";
            case JCCall.NET_STATUS_BAD:
                return "网络差";
            case JCCall.NET_STATUS_NORMAL:
                return "网络一般";
            case JCCall.NET_STATUS_GOOD:
                return "网络好";
            case JCCall.NET_STATUS_VERYGOOD:
                return "网络非常好";
            default:
                return "";
        }
    }

    /**
     * Parses and matches childid exactly as onName does, and likewise ends the call with the
     * cancel tip.
     */
    @Override
    public void onMessage(String jsonStr) {
        Log.d(TAG, "onCallHangUp=jsonStr=" + jsonStr);
        try {
            JSONObject object = new JSONObject(jsonStr);
            String string = object.getString("childid");
            int childid = Integer.valueOf(string);
            if (childid > 0 && childid == childInfo.getChildId()) {
                //判断取消的是否是当前通话的这个人
                endCall(getString(R.string.tip_cancelcall));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
