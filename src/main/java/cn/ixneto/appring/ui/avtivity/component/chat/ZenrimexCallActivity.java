/*
 * Runs one video call screen. It loads the child's profile from the launching intent, or from
 * DataManager when the extra is missing, and shows the name and avatar. It then asks for camera
 * and audio permissions, loops a ring sound and arms a 60-second timeout. CALL_UI events from
 * EventBus, the permission grant and the speaker toggle each rerun refreshCallState. That method
 * switches the waiting and in-call layouts, adds or removes the local and remote video views in
 * the root ConstraintLayout, and closes the activity once CallManager holds no call items. The end
 * paths (hang-up button, timeout, permission denial, and push cancel or hang-up for the same
 * child) go through onTerm, which ends the active call and stores the text toasted when
 * CALL_REMOVE empties the list. The back key also calls onTerm, after the activity has already
 * been finished.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.network.push.CallEventDispatcher;
import cn.ixneto.appring.component.network.push.HangUpEventDispatcher;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.zenrimex.JCWrapper.CallManager;
import cn.ixneto.appring.zenrimex.JCWrapper.CallUtils;
import cn.ixneto.appring.zenrimex.JCWrapper.JCEvent.JCEvent;
import cn.ixneto.appring.utils.ScreenUtils;
import cn.ixneto.appring.k2.push.listener.CallHangUpListener;
import cn.ixneto.appring.k2.push.listener.CallListener;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both push listener interfaces so CallEventDispatcher and HangUpEventDispatcher can
 * deliver cancel and hang-up messages, but only while the activity is registered between onResume
 * and onStop.
 */
public class ZenrimexCallActivity extends AppCompatActivity
        implements CallListener, CallHangUpListener {


    /**
     * Handles a relaunch of this existing instance. It swaps in the new intent, reloads childInfo
     * with the same fallback as onCreate and updates both name labels. The avatar, timers and call
     * views keep their earlier state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first: without it, getIntent below would still return the intent
        // that created the activity, and the old child would be read.
        setIntent(intent);
        childInfo = ((ChildTrackInfo) getIntent().getSerializableExtra("childInfo"));
        if (childInfo == null) {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
        }
        // childInfo must be non-null from here on, because toString and getNickName are called
        // without a check. So the DataManager fallback has to supply a child whenever the extra is
        // absent.
        Log.d(LOG_TAG, "info1 = " + childInfo.toString());
        nameView.setText(childInfo.getNickName());
        nameView2.setText(childInfo.getNickName());
    }


    public static String LOG_TAG = "ZenrimexCallActivity";
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    /**
     * waitAnswerLayout and inviteLayout are shown as a pair while waiting, and callingLayout and
     * acceptLayout as a pair during the call. Both refreshCallState and applyFullScreen toggle
     * them in those pairs.
     */
    private View waitAnswerLayout;
    private View callingLayout;
    private TextView networkTextView;
    private ImageView avatarView;

    private ImageView iconView5;
    private TextView timeView;
    private View acceptLayout;
    private View inviteLayout;
    private TextView nameView;
    private TextView nameView2;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;
    /**
     * Hosts the video views. updateVideoCanvases inserts them at index 0 or 1, so they draw
     * beneath the controls added after them.
     */
    private ConstraintLayout rootLayout;

    /**
     * A null canvas means no view of that kind is attached. updateVideoCanvases creates and lays
     * them out; releaseVideoCanvases stops them and clears both fields.
     */
    private JCMediaDeviceVideoCanvas localCanvas;
    private JCMediaDeviceVideoCanvas remoteCanvas;

    /**
     * Toggled by onFullScreen. When true, applyFullScreen hides the system bars and all four
     * control layouts of a video call.
     */
    private boolean fullScreen;

    /**
     * Non-null only while the incoming-call prompt is showing. It stops showAnswerDialog, which
     * runs on every refresh, from stacking a second dialog. Either button clears it.
     */
    private AlertDialog answerDialog;

    private GestureDetector gestureDetector;

    /**
     * Repeating one-second timer that refreshes the elapsed-time label. It is recreated on each
     * refreshCallState that finds calls.
     */
    private Timer callTimer;

    /**
     * One-shot 60-second timer that ends the call unless remote video starts first, or the call
     * list empties or the activity is destroyed before it fires.
     */
    private Timer timeOverTimer;

    private TimerTask timeOverTask;

    /**
     * Set only when every requested permission is granted. Until then, refreshCallState releases
     * the video canvases even for a video call.
     */
    private boolean permissionGranted = false;

    private ChildTrackInfo childInfo;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //常亮、解锁并在锁屏上显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_zenrimex_call);

        childInfo = ((ChildTrackInfo) getIntent().getSerializableExtra("childInfo"));
        if (childInfo == null) {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
        }
        Log.d(LOG_TAG, "info2 = " + childInfo.toString());

        rootLayout = (ConstraintLayout) findViewById(R.id.JPlayoutCall);
        waitAnswerLayout = findViewById(R.id.lyt_wait_answer);
        callingLayout = findViewById(R.id.lyt_calling);
        inviteLayout = findViewById(R.id.invite_lyt);
        acceptLayout = findViewById(R.id.accepte_lyt);
        networkTextView = (TextView) findViewById(R.id.tv_network);
        nameView = (TextView) findViewById(R.id.name);
        nameView2 = (TextView) findViewById(R.id.name2);
        timeView = (TextView) findViewById(R.id.time);
        avatarView = (ImageView) findViewById(R.id.icon);

        nameView.setText(childInfo.getNickName());
        nameView2.setText(childInfo.getNickName());
        fullScreen = false;

        // Loads the avatar asynchronously; the image view is set only when the response arrives.
        loadAvatar();

        // Registration lets onCallEvent receive posted JCEvent objects. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The result arrives later. On a grant, refreshCallState runs again so the video views can
        // be attached.
        requestCallPermissions();

        // The ring starts looping only after its sample finishes loading, inside the load
        // listener.
        initSoundPool();

        refreshCallState();
        // Default text for the end-of-call toast. onTerm replaces it with the specific reason,
        // such as timeout or cancellation.
        endMessage = getString(R.string.tip_call_over);

        // Stopped when the remote video first appears, when the call list empties, or in
        // onDestroy. Otherwise it terminates the call after 60 seconds.
        startTimeOverTimer();
    }

    /**
     * Released and set to null in onDestroy, so no sound calls may follow that point.
     */
    private SoundPool soundPool;
    /**
     * Key 1 holds the ring sample id and key 2 the end-tone sample id, both as returned by
     * SoundPool.load.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<>();
    /**
     * Stream id returned by play for the looping ring, used to stop it. It stays 0 until the ring
     * sample has loaded and started.
     */
    private int ringStreamId;

    /**
     * Above API 21 the builder with audio attributes is used, allowing up to 10 streams. API 21
     * itself, and anything lower, takes the legacy constructor with 3 streams; for example,
     * SDK_INT 21 fails the > 21 test.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT > 21) {
            AudioAttributes aa = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(aa)
                    .setMaxStreams(10)
                    .build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }

        // load returns sample ids immediately but decodes in the background. That is why playback
        // is deferred to the completion listener.
        soundIds.put(1, soundPool.load(this, R.raw.video_call, 1));
        soundIds.put(2, soundPool.load(this, R.raw.video_cancel, 1));
        // Reacts only to the ring sample (key 1) loading with status 0, meaning success. The end
        // tone, key 2, is played on demand in onCallEvent.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (sampleId == soundIds.get(1)) {
                    if (status == 0) {
                        // Loop -1 repeats the ring until it is stopped. Both channels play at 0.6
                        // volume, at priority 1 and normal rate 1.
                        ringStreamId = pool.play(soundIds.get(1), 0.6f, 0.6f, 1, -1, 1);
                    }
                }
            }
        });

    }

    /**
     * Fetches the child's image URL with Volley. Max width and height of 0 ask for no downscaling.
     * A null bitmap falls back to the default avatar. No error listener is passed, so a failed
     * request leaves the avatar view unchanged.
     */
    private void loadAvatar() {
        if (childInfo != null) {
            String url = childInfo.getImageUrl();

            ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (bitmap != null) {
                        avatarView.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
                        // The original bitmap is recycled right after being handed to
                        // toRoundBitmap; the view displays only the rounded result.
                        bitmap.recycle();
                    } else {
                        avatarView.setImageResource(R.drawable.default_guardian_avatar);
                    }

                }
            }, 0, 0, Bitmap.Config.ARGB_8888, null);
            RequestManager.from(this).addRequest(request);

        }
    }

    /**
     * Applies the initial non-fullscreen state once the views exist, so the control layouts match
     * the active call item from the start.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyFullScreen();
    }

    /**
     * Teardown order: clear keep-screen-on, stop both timers, unregister from EventBus, stop and
     * detach video, terminate the active call, then stop the sounds and release the pool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cancelCallTimer();
        stopTimeOverTimer();
        EventBus.getDefault().unregister(this);
        releaseVideoCanvases();
        CallManager.getInstance().call.term(
                CallUtils.getActiveCallItem(),
                0,
                null);
        soundPool.stop(ringStreamId);
        soundPool.stop(soundIds.get(2));
        soundPool.release();
        soundPool = null;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
            executor.shutdown();
        }
    }

    /**
     * Both volume keys change STREAM_VOICE_CALL, not the music stream the ring plays on. Returning
     * true consumes the key so the default handler doesn't adjust volume too. The flag 1 or -1
     * matches AudioManager's raise and lower directions, so volume up gives 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int flag = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, flag,
                    AudioManager.FLAG_SHOW_UI);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Click handler that answers the active call with true. The dialog's answer button passes
     * false instead.
     */
    public void onVideoAnswer(View view) {
        CallManager.getInstance().call.answer(
                CallUtils.getActiveCallItem(),
                true);
    }

    /**
     * Hang-up button. It first sends the server hang-up request, whose callback finishes the
     * activity whatever the outcome, then terminates the call locally with the standard end
     * message.
     */
    public void onTerm(View view) {
        hangUpVideoCall();
        onTerm(getString(R.string.tip_call_over));

    }

    private String endMessage = "";

    /**
     * Does not finish the activity itself. Closing relies on refreshCallState finding the call
     * list empty on a later CALL_UI event, or on hangUpVideoCall's callback.
     */
    public void onTerm(String msg) {
        CallManager.getInstance().call.term(CallUtils.getActiveCallItem(), 0, null);
        endMessage = msg;
    }

    /**
     * These click handlers act on whatever CallUtils.getActiveCallItem returns. None of them
     * redraws the screen; only onSpeaker calls refreshCallState.
     */
    public void onHold(View view) {
        CallManager.getInstance().call.hold(
                CallUtils.getActiveCallItem());
    }

    public void onMute(View view) {
        CallManager.getInstance().call.mute(
                CallUtils.getActiveCallItem());
    }

    public void onSwitchCamera(View view) {
        CallManager.getInstance().mediaDevice.switchCamera();
    }

    public void onOpenCloseCamera(View view) {
        CallManager.getInstance().call.enableUploadVideoStream(
                CallUtils.getActiveCallItem());
    }

    /**
     * Flips the speaker relative to its current state, then redraws so the screen reflects the
     * change.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onSpeaker(View view) {
        CallManager.getInstance().mediaDevice.enableSpeaker(!
                CallManager.getInstance().mediaDevice.isSpeakerOn());
        refreshCallState();
    }

    /**
     * CALL_UI redraws the screen. CALL_REMOVE acts only when it leaves zero call items: it stops
     * the ring loop, plays the end tone once and toasts endMessage. Removing one call while others
     * remain is silent.
     */
    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCallEvent(JCEvent event) {
        Log.d("", "event.getEventType()=" + event.getEventType());
        if (event.getEventType() == JCEvent.EventType.CALL_UI) {
            refreshCallState();
        }
        if (event.getEventType() == JCEvent.EventType.CALL_REMOVE) {
            if (CallManager.getInstance().call.getCallItems().size() == 0) {
                soundPool.stop(ringStreamId);
                // Loop 0 plays the tone a single time. The returned stream id is logged and is 0
                // if playback failed.
                int i = soundPool.play(soundIds.get(2), 0.6f, 0.6f, 1, 0, 1);
                Log.d(LOG_TAG, "msg=" + endMessage + "===played=" + i);
                ToastUtils.show(endMessage);
            }
        }

    }

    /**
     * An empty call list tears down timers and video and finishes the activity. Otherwise the call
     * is waiting when it has direction 0 and state 1. For example, a video item with direction 0
     * and state 1 shows the wait and invite layouts and hides the calling and accept layouts; an
     * audio-only item hides all four.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void refreshCallState() {
        List<JCCallItem> callItems = CallManager.getInstance().call.getCallItems();
        Log.d("", "callItems.size()=" + callItems.size());
        if (callItems.size() == 0) {
            cancelCallTimer();
            stopTimeOverTimer();
            releaseVideoCanvases();
            finish();
        } else {
            // startCallTimer cancels any earlier timer first, so repeated refreshes keep exactly
            // one ticking.
            startCallTimer();
            boolean waitAnswer = false;
            JCCallItem callItem = CallUtils.getActiveCallItem();
            if (callItem.getDirection() == 0
                    && callItem.getState() == 1) {
                waitAnswer = true;
            }
            boolean isVideo = callItem.getVideo();

            waitAnswerLayout.setVisibility(isVideo && waitAnswer ? View.VISIBLE : View.INVISIBLE);
            inviteLayout.setVisibility(isVideo && waitAnswer ? View.VISIBLE : View.INVISIBLE);

            callingLayout.setVisibility(isVideo && !waitAnswer ? View.VISIBLE : View.INVISIBLE);
            acceptLayout.setVisibility(isVideo && !waitAnswer ? View.VISIBLE : View.INVISIBLE);

            // Before the permission callback sets the flag, a video call shows its layouts but no
            // camera views.
            if (isVideo && permissionGranted) {
                updateVideoCanvases(callItem);
            } else {
                releaseVideoCanvases();
            }

            showAnswerDialog();
        }
    }

    /**
     * Builds the prompt only when none is showing and CallUtils reports an incoming item. It can't
     * be cancelled, so the user must answer (answer with false) or decline (term with code 8 and
     * an empty text). Clearing the field in both buttons lets a later incoming call prompt again.
     */
    private void showAnswerDialog() {
        if (answerDialog == null) {
            JCCallItem callItem = CallUtils.getIncomingCallItem();
            if (callItem != null) {
                answerDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.tip_answer_call)
                        .setPositiveButton(R.string.answer, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CallManager.getInstance().call.answer(
                                        callItem, false);
                                answerDialog = null;
                            }
                        })
                        .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CallManager.getInstance().call.term(
                                        callItem, 8, "");
                                answerDialog = null;
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * Keeps the video views in line with the item's flags. The local preview follows
     * getUploadVideoStreamSelf. The remote view follows getUploadVideoStreamOther, but only in
     * state 3. needLayout records any view added or removed, and only then are the views
     * rearranged at the end.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateVideoCanvases(JCCallItem callItem) {
        networkTextView.setText(getNetStatusText(callItem));
        boolean needLayout = false;

        // remove or add local canvas
        Log.d(LOG_TAG, "dealCanvas==" + callItem.getUploadVideoStreamSelf());
        if (localCanvas == null && callItem.getUploadVideoStreamSelf()) {
            localCanvas = CallManager.getInstance().mediaDevice.startCameraVideo(0);
            Log.d(LOG_TAG, "startCameraVideo");
            if (localCanvas != null) {
                // Lifts the preview surface above other media surfaces, so the small local view
                // stays visible over the full-screen remote video.
                localCanvas.getVideoView().setZOrderMediaOverlay(true);

                // ConstraintSet addresses views by id, so each canvas view needs one.
                // generateViewId requires API 17, hence the @RequiresApi annotations.
                localCanvas.getVideoView().setId(View.generateViewId());
                rootLayout.addView(localCanvas.getVideoView(), 0);
                // A new root touch listener is installed each time a local canvas is created.
                // ACTION_DOWN starts a drag only inside the 120x160dp box at the preview's current
                // left and top. For example, at density 2 with the preview at left 16 and top 48,
                // a touch at (100, 200) drags but one at (300, 200) does not.
                rootLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                int x = (int) event.getX();
                                int y = (int) event.getY();

                                if (localCanvas != null) {
                                    int left = localCanvas.getVideoView().getLeft();
                                    int top = localCanvas.getVideoView().getTop();
                                    int w = ScreenUtils.dpToPx(ZenrimexCallActivity.this, 120);
                                    int h = ScreenUtils.dpToPx(ZenrimexCallActivity.this, 160);

                                    touchDragging = x > left && x < left + w
                                            && y > top && y < top + h;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                touchDragging = false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (touchDragging) {
                                    // Dragging needs both canvases; with only the local one, it
                                    // fills the screen and there is nothing to move.
                                    if (localCanvas != null && remoteCanvas != null) {
                                        int touchedX = (int) event.getX();
                                        int touchedY = (int) event.getY();
                                        dragLocalView(localCanvas.getVideoView(),
                                                touchedX, touchedY);
                                    }
                                }
                                break;
                        }
                        // Consumes every event so the root keeps receiving the MOVE and UP events
                        // of the gesture.
                        return true;
                    }
                });
                needLayout = true;
            }
        } else if (localCanvas != null && !callItem.getUploadVideoStreamSelf()) {
            Log.d(LOG_TAG, "stopVideo of mLocalCanvas");
            CallManager.getInstance().mediaDevice.stopVideo(localCanvas);
            rootLayout.removeView(localCanvas.getVideoView());
            localCanvas = null;
            needLayout = true;
        }

        // remove or add remote canvas
        if (callItem.getState() == 3) {

            if (remoteCanvas == null && callItem.getUploadVideoStreamOther()) {

                // The first remote video marks the call as connected: the timeout is cancelled,
                // the speaker is forced on and the ring loop stops.
                stopTimeOverTimer();

                CallManager.getInstance().mediaDevice.enableSpeaker(true);
                Log.d(LOG_TAG, "getUploadVideoStreamOther");

                soundPool.stop(ringStreamId);

                remoteCanvas = CallManager.getInstance().mediaDevice.startVideo(
                        callItem.getRenderId(), 0);
                remoteCanvas.getVideoView().setId(View.generateViewId());
                rootLayout.addView(remoteCanvas.getVideoView(), 0);
                needLayout = true;
            } else if (remoteCanvas != null && !callItem.getUploadVideoStreamOther()) {
                Log.d(LOG_TAG, "stopVideo of mRemoteCanvas");
                CallManager.getInstance().mediaDevice.stopVideo(remoteCanvas);
                rootLayout.removeView(remoteCanvas.getVideoView());
                remoteCanvas = null;
                needLayout = true;
            }
        }

        if (needLayout) {
            // Both views are removed and re-added to fix their stacking: remote at index 0 fills
            // the back and local at index 1 sits above it. Cloning captures the current
            // constraints, then the preview is sized 120x160dp and pinned 8dp from the start and
            // 24dp from the top.
            if (localCanvas != null && remoteCanvas != null) {
                rootLayout.removeView(localCanvas.getVideoView());
                rootLayout.removeView(remoteCanvas.getVideoView());

                rootLayout.addView(remoteCanvas.getVideoView(), 0);
                rootLayout.addView(localCanvas.getVideoView(), 1);

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(rootLayout);
                constraintSet.constrainWidth(
                        localCanvas.getVideoView().getId(),
                        ScreenUtils.dpToPx(this, 120));
                constraintSet.constrainHeight(
                        localCanvas.getVideoView().getId(),
                        ScreenUtils.dpToPx(this, 160));
                constraintSet.connect(
                        localCanvas.getVideoView().getId(),
                        ConstraintSet.START, ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        ScreenUtils.dpToPx(this, 8));
                constraintSet.connect(
                        localCanvas.getVideoView().getId(),
                        ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        ScreenUtils.dpToPx(this, 24));
                constraintSet.applyTo(rootLayout);
            } else if (localCanvas != null) {
                rootLayout.removeView(localCanvas.getVideoView());
                rootLayout.addView(
                        localCanvas.getVideoView(),
                        0,
                        new ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                ConstraintLayout.LayoutParams.MATCH_PARENT));
            } else if (remoteCanvas != null) {
                rootLayout.removeView(remoteCanvas.getVideoView());
                rootLayout.addView(
                        remoteCanvas.getVideoView(),
                        0,
                        new ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                ConstraintLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Set on ACTION_DOWN inside the preview and cleared on ACTION_UP. MOVE events reposition the
     * preview only while it is true.
     */
    boolean touchDragging = false;

    /**
     * Gets coordinates from event.getX and getY, so they are relative to rootLayout despite the
     * parameter names. It centres a 128x184dp box on the touch and clamps that box to the screen,
     * then writes the result into the start and top margins. The low-side fallbacks add 8 and 24
     * pixels, not dp. For example, at density 2 the box is 256x368: x 50 is below 128, so it
     * becomes 136, giving leftMargin 8. On a 1080-wide screen, x 1000 exceeds 952 and gives
     * leftMargin 824.
     */
    private void dragLocalView(View view, float rawX, float rawY) {
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) view.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int width = ScreenUtils.dpToPx(this, 128);
        int height = ScreenUtils.dpToPx(this, 184);
        if (rawX < width / 2) {
            rawX = width / 2 + 8;
        }
        if (rawY < height / 2) {
            rawY = height / 2 + 24;
        }
        if (rawX > screenWidth - width / 2) {
            rawX = screenWidth - width / 2;
        }
        if (rawY > screenHeight - height / 2) {
            rawY = screenHeight - height / 2;
        }
        Log.d(LOG_TAG, "rawX=" + rawX + "==rawY==" + rawY);
        params.leftMargin = (int) rawX - width / 2;
        params.topMargin = (int) rawY - height / 2;
        view.setLayoutParams(params);
    }

    /**
     * Detaches each view before stopping its video and clearing the field. With both fields
     * already null, calling it again does nothing.
     */
    private void releaseVideoCanvases() {
        if (localCanvas != null) {
            rootLayout.removeView(localCanvas.getVideoView());
            CallManager.getInstance().mediaDevice.stopVideo(localCanvas);
            localCanvas = null;
        }
        if (remoteCanvas != null) {
            rootLayout.removeView(remoteCanvas.getVideoView());
            CallManager.getInstance().mediaDevice.stopVideo(remoteCanvas);
            remoteCanvas = null;
        }
    }

    /**
     * java.util.Timer runs its task on a background thread, so the work is posted through
     * nameView2 to reach the UI thread. It fires immediately, then every 1000 ms, and updates the
     * label only when exactly one call item exists.
     */
    private void startCallTimer() {
        if (callTimer != null) {
            cancelCallTimer();
        }
        callTimer = new Timer();
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                nameView2.post(new Runnable() {
                    @Override
                    public void run() {
                        int n = CallManager.getInstance().call.getCallItems().size();
                        if (n == 1) {
                            JCCallItem callItem = CallUtils.getActiveCallItem();
                            if (callItem != null) {
                                timeView.setText(
                                        CallUtils.getCallTimeText(callItem));
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void cancelCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
    }

    /**
     * After 60000 ms the task posts onTerm with the timeout message to the UI thread. Any previous
     * timer is stopped first, so only one timeout is pending.
     */
    private void startTimeOverTimer() {
        Log.d(LOG_TAG, "startTimeOverTimer");
        if (timeOverTimer != null) {
            stopTimeOverTimer();
        }
        timeOverTimer = new Timer();

        timeOverTask = new TimerTask() {
            @Override
            public void run() {
                nameView2.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "startOvertime");
                        onTerm(getString(R.string.tip_call_timeover));
                    }
                });
            }
        };
        timeOverTimer.schedule(timeOverTask, 60000);
    }

    /**
     * Cancels the timer and the task and clears both fields, so a later startTimeOverTimer begins
     * fresh.
     */
    private void stopTimeOverTimer() {
        Log.d(LOG_TAG, "stopTimeOverTimer");
        if (timeOverTimer != null) {
            timeOverTimer.cancel();
            timeOverTimer = null;
        }
        if (timeOverTask != null) {
            timeOverTask.cancel();
            timeOverTask = null;
        }
    }

    public void onFullScreen(View view) {
        fullScreen = !fullScreen;
        applyFullScreen();
    }


    /**
     * Hides the status bar in fullscreen. For a video item, fullscreen hides all four layouts.
     * Otherwise it shows the waiting pair when direction is 0 and state is below 2 or above 4 (for
     * example state 1 or 5), and the calling pair in other cases such as state 3. The opposite
     * pair is not hidden here. Without an item, or for an audio-only call, only the system bars
     * change.
     */
    private void applyFullScreen() {
        ScreenUtils.setStatusBarVisible(this, !fullScreen);
        ScreenUtils.setFullScreen(this, fullScreen);
        JCCallItem callItem = CallUtils.getActiveCallItem();
        if (callItem != null && callItem.getVideo()) {
            if (fullScreen) {
                waitAnswerLayout.setVisibility(View.INVISIBLE);
                callingLayout.setVisibility(View.INVISIBLE);
                inviteLayout.setVisibility(View.INVISIBLE);
                acceptLayout.setVisibility(View.INVISIBLE);
            } else {
                if (callItem.getDirection() == 0
                        && (callItem.getState() < 2
                        || callItem.getState() > 4)) {
                    waitAnswerLayout.setVisibility(View.VISIBLE);
                    inviteLayout.setVisibility(View.VISIBLE);
                } else {
                    callingLayout.setVisibility(View.VISIBLE);
                    acceptLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Posts the user id, child id, an empty json field, pType 1 and the session key to the
     * HangUpVideoCall service. Every outcome finishes the activity: a business error toasts its
     * message, success logs the response, and a network failure toasts a generic error. A
     * JSONException is only printed, and the request is still sent with the fields added so far.
     */
    protected void hangUpVideoCall() {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            body.put("childId", childInfo.getChildId());
            body.put("json", "");
            body.put("pType", 1);
            body.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerConfig.BASE_URL + "/Service/VideoCallService.asmx/HangUpVideoCall";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new BusinessResponseListener() {
                    @Override
                    protected void onBusinessResponse(BusinessError businessError, JSONObject response, JSONArray array) {
                        if (businessError != null) {
                            ToastUtils.show(businessError.getMessage());
                            finish();
                        } else {
                            Logger.log(response.toString());
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showRes(R.string.network_exception);
                finish();
            }
        });
        RequestManager.getInstance().addRequest(request);
    }


    /**
     * Push cancel message. childid arrives as a string and is parsed to an int; it must be
     * positive and equal the current child's id. For example, {"childid":"15"} ends the call when
     * the child is 15, while "0" is ignored.
     */
    @Override
    public void onCallCancel(String jsonStr) {
        Log.d(LOG_TAG, "onCallCancle=jsonStr=" + jsonStr);
        try {
            JSONObject object = new JSONObject(jsonStr);
            int msg_childid = Integer.valueOf(object.getString("childid"));
            if (msg_childid > 0 && msg_childid == childInfo.getChildId()) {
                onTerm(getString(R.string.tip_cancelcall));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dispatchers deliver push callbacks to this activity only from here until onStop clears
     * them. The app-wide video call state is 1 during that window and 0 afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CallEventDispatcher.setListener((CallListener) this);
        HangUpEventDispatcher.setListener((CallHangUpListener) this);
        RingApplication.getInstance().setVideoCallState(1);
    }

    /**
     * super finishes the activity first, then the call is terminated. Unlike the hang-up button,
     * this path sends no server hang-up request.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onTerm(getString(R.string.tip_call_over));
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallEventDispatcher.setListener((CallListener) null);
        HangUpEventDispatcher.setListener((CallHangUpListener) null);
        RingApplication.getInstance().setVideoCallState(0);
    }

    /**
     * RxPermissions emits a single Boolean that is true only if all three permissions are granted.
     * A grant sets the flag and redraws to attach video. A denial toasts the reason and ends the
     * call with that same text as the end message.
     */
    private void requestCallPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Log.d(LOG_TAG, " 用户同意了该权限");
                            permissionGranted = true;
                            refreshCallState();
                        } else {
                            Log.d(LOG_TAG, " 用户拒绝了该权限");
                            ToastUtils.show(getString(R.string.tip_permission_vedio));
                            onTerm(getString(R.string.tip_permission_vedio));
                        }
                    }
                });
    }

    /**
     * Same parsing and child match as onCallCancel, and it ends the call with the same cancel
     * message.
     */
    @Override
    public void onCallHangUp(String jsonStr) {
        Log.d(LOG_TAG, "onCallHangUp=jsonStr=" + jsonStr);
        try {
            JSONObject object = new JSONObject(jsonStr);
            int msg_childid = Integer.valueOf(object.getString("childid"));
            if (msg_childid > 0 && msg_childid == childInfo.getChildId()) {
                onTerm(getString(R.string.tip_cancelcall));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static String getNetStatusText(JCCallItem item) {
        String msg = "";
        if (item.getState() == 3) {
            switch (item.getNetStatus()) {
                default:
                    break;
            }
        }
        return msg;
    }

    private ScheduledFuture scheduledFuture;

}
