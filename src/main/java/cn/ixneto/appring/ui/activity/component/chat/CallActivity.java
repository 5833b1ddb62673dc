/*
 * Runs the screen for a video call that is waiting to be answered: onCreate resolves the child
 * from the intent or DataManager, loads the avatar and two sounds, shows the waiting layout and
 * starts a 60-second overtime timer. Answering stops the ring and hands the room token from the
 * "extra" JSON to RoomActivity, while hanging up plays the cancel sound and posts a hang-up
 * request. While resumed, the activity is the registered callback for two push responses, and a
 * matching childid cancels the call locally. soundPool and the timer are shared by every end path
 * and are released in onDestroy.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.Manifest;
import android.content.Context;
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 视讯通话界面
 */

public class CallActivity extends AppCompatActivity implements Callbacks.OnNameCallback, Callbacks.OnMessageCallback {


    static final String TAG = CallActivity.class.getSimpleName();
    /**
     * Intent key of the JSON brief; onCreate and onNewIntent read the same literal "extra"
     * directly.
     */
    public static final String EXTRA_KEY = "extra";
    private ConstraintLayout callLayout;
    private View waitAnswerLayout;
    private View callingLayout;
    private View inviteLayout;
    private View acceptLayout;
    private TextView nameView;
    private ImageView backgroundView;
    private ImageView avatarView;
    private ImageView hangUpView;
    private ImageView answerView;
    private TextView timeView;

    private SoundPool soundPool;
    private Timer timeOverTimer;
    private TimerTask timeOverTask;
    /**
     * Maps key 1 to the ring sample and key 2 to the cancel sample; the values are SoundPool
     * sample ids stored by loadSounds.
     */
    HashMap<Integer, Integer> soundIds;
    /**
     * Stream id of the playing ring; cancelCall, endCall, stopRinging and releaseSounds all stop
     * it, and it stays 0 until something assigns it.
     */
    int ringStreamId;

    ImageView iconView;
    TextView nickNameView;

    /**
     * Child the call belongs to; its id goes into the hang-up request, is passed to RoomActivity
     * and is compared with the childid of push messages.
     */
    private ChildTrackInfo childInfo;

    /**
     * Raw JSON string from the intent; onVideoAnswer reads its "str" field as the room token.
     */
    private String brief;

    public CallActivity() {
        soundIds = new HashMap<>();
    }

    /**
     * Ends the call locally after the other side cancelled: unlike endCall it sends no hang-up
     * request and finishes the activity itself.
     */
    private void cancelCall() {
        Log.d(TAG, "callCancel");
        stopTimeOverTimer();
        soundPool.stop(ringStreamId);
        soundPool.play(soundIds.get(2), 0.6f, 0.6f, 1, 0, 1f);
        finish();
    }


    /**
     * User-initiated end: stops timer and ring, plays the cancel sound once at 60% volume (loop 0,
     * rate 1), then posts the hang-up; it does not call finish itself.
     */
    final void endCall() {
        stopTimeOverTimer();
        soundPool.stop(ringStreamId);
        soundPool.play(soundIds.get(2), 0.6f, 0.6f, 1, 0, 1f);
        ToastUtils2.showShortToast(getString(R.string.tip_call_over));
        notifyHangUp();
    }

    /**
     * Asks for camera, microphone and audio-settings permissions in one request, and
     * PermissionResultConsumer receives the outcome.
     */
    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
                .subscribe(new PermissionResultConsumer(CallActivity.this));//权限回调

    }

    private void loadSounds() {
        // Only API levels above LOLLIPOP take the builder path with up to 10 simultaneous streams;
        // older ones use the legacy constructor limited to 3.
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
        // load is asynchronous, so the returned sample ids are stored now and the load-complete
        // listener set below learns when each one is ready.
        soundIds.put(1, soundPool.load(this, R.raw.video_call, 1));
        soundIds.put(2, soundPool.load(this, R.raw.video_cancel, 1));
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    }

    private void loadAvatar() {
        if (childInfo == null) {
            return;
        }
        String imageUrl = childInfo.getImageUrl();
        // Zero max width and height tell Volley not to scale the bitmap; with a null error
        // listener a failed load is not reported here.
        ImageRequest imageRequest = new ImageRequest(
                imageUrl,
                new AvatarImageListener(this), 0,
                0, Bitmap.Config.ARGB_8888, null);

        VolleyManager.getInstance(this).addToRequestQueue(imageRequest);
    }


    /**
     * Nothing may touch soundPool after this, since it is set to null; onDestroy calls this after
     * stopping the timer.
     */
    private void releaseSounds() {
        soundPool.stop(ringStreamId);
        soundPool.stop(soundIds.get(2));
        soundPool.release();
        soundPool = null;
    }

    private void startTimeOverTimer() {
        Log.d(TAG, "startTimeOverTimer");
        // Cancels any earlier timer first so at most one overtime task is pending; the task fires
        // once, 60000 ms (60 s) after scheduling, unless it is stopped.
        if (timeOverTimer != null) {
            stopTimeOverTimer();
        }
        timeOverTimer = new Timer();
        timeOverTask = new OvertimeTimerTask(this);
        timeOverTimer.schedule(timeOverTask, 60000);
    }

    private void stopRinging() {
        soundPool.stop(ringStreamId);
        stopTimeOverTimer();
    }

    /**
     * Cancels and nulls both timer and task, so the repeated calls from cancelCall, endCall,
     * stopRinging and onDestroy do nothing after the first.
     */
    private void stopTimeOverTimer() {
        Log.d(TAG, "stopTimeOverTimer");
        if (timeOverTimer != null) {
            timeOverTimer.cancel();
            timeOverTimer = null;
        }
        if (timeOverTask != null) {
            timeOverTask.cancel();
            timeOverTask = null;
        }
    }


    /**
     * Switches to the waiting state: the calling and accept groups are hidden (INVISIBLE keeps
     * their space) and the waiting and invite groups are shown.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showWaitAnswerLayout() {
        callingLayout.setVisibility(View.INVISIBLE);
        acceptLayout.setVisibility(View.INVISIBLE);
        waitAnswerLayout.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * These click handlers take a single View, the signature Android needs for handlers named in a
     * layout; onTerm ends the call and notifies the server.
     */
    public void onTerm(View v) {
        endCall();
    }


    public void onVideoAnswer(View v) {
        // Ringing and the overtime timer stop before parsing, so a brief that fails to parse
        // leaves the screen open but silent.
        stopRinging();
        Intent intent = new Intent(this, RoomActivity.class);
        try {
            JSONObject json = new JSONObject(brief);
            // optString yields an empty token when "str" is missing; for example, brief
            // {"str":"r1"} passes ROOM_TOKEN "r1".
            String roomStr = json.optString("str");
            intent.putExtra("ROOM_TOKEN", roomStr);
            intent.putExtra("USER_ID", DataManager.getInstance().getLoginResponse().getPhoneNum());
            intent.putExtra("CHILD_ID", childInfo.getChildId());
            // Marks the launch as coming from this screen; finish follows so the call screen does
            // not stay under the room.
            intent.putExtra("FROM_CALLACTIVITY", 1);
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty: no camera switching happens on this screen.
     */
    public void onSwitchCamera(View v) {
    }


    protected void notifyHangUp() {
        JSONObject json = new JSONObject();
        // A JSONException is only printed; the request is still sent with whatever fields were
        // added before it.
        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId", childInfo.getChildId());
            json.put("json", "");
            json.put("pType", 0);
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POSTs the body to the HangUpVideoCall service; CallRequestCallback and
        // CallErrorListener2 receive the reply.
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/VideoCallService.asmx/HangUpVideoCall", json,
                new CallRequestCallback(this),
                new CallErrorListener2(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, yet endCall still runs afterwards, so the server is
        // told of the hang-up.
        super.onBackPressed();
        endCall();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the call rings; onDestroy clears this flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);
        // get the object passed here


        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");
        brief = getIntent().getStringExtra("extra");

        Log.d(TAG, "info=" + childInfo + "==brief=" + brief);

        // Falls back to the app's current child when the intent carries none, since the name
        // lookups below dereference childInfo.
        if (childInfo == null) {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
        }

        callLayout = (ConstraintLayout) findViewById(R.id.layoutCall);
        waitAnswerLayout = findViewById(R.id.lyt_wait_answer);
        callingLayout = findViewById(R.id.lyt_calling);
        inviteLayout = findViewById(R.id.invite_lyt);
        acceptLayout = findViewById(R.id.accepte_lyt);
        nameView = (TextView) findViewById(R.id.name);
        nickNameView = (TextView) findViewById(R.id.name2);
        timeView = (TextView) findViewById(R.id.time);
        iconView = (ImageView) findViewById(R.id.icon);

        nameView.setText(childInfo.getNickName());
        nickNameView.setText(childInfo.getNickName());
        loadAvatar();
        // loadSounds runs before any end path can be reached, because cancelCall, endCall and
        // stopRinging all use soundPool.
        loadSounds();
        showWaitAnswerLayout();
        requestPermissions();
        startTimeOverTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopTimeOverTimer();
        releaseSounds();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the voice-call stream with the system volume UI, not the music stream
        // the ring plays on; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 音量键调节通话音量
            int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; only the names are
        // refreshed, not the avatar, sounds or timer.
        this.setIntent(intent);
        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");
        brief = getIntent().getStringExtra("extra");

        if (childInfo == null) {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
        }

        nameView.setText(childInfo.getNickName());
        nickNameView.setText(childInfo.getNickName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the push callbacks and resets the in-call state to 0, undoing onResume.
        CallChargeResponse.setCallback(null);
        CallChargeResultResponse.setCallback(null);
        RingApplication.getInstance().setInVideoCall(0);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the static callback of both push responses and sets the app's
        // in-call state to 2 while it is in front; onPause undoes both.
        CallChargeResponse.setCallback(this);
        CallChargeResultResponse.setCallback(this);
        RingApplication.getInstance().setInVideoCall(2);
    }

    @Override
    public void onName(String jsonStr) {
        Log.d(TAG, "onCallCancle :jsonStr=" + jsonStr);
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            // childid arrives as a string and is parsed; only a positive id equal to the current
            // child cancels, e.g. "12" with child 12, while "0" or another child's id is ignored.
            int childId = Integer.valueOf(json.getString("childid"));
            Log.d(TAG, "childid=" + childId + "==info.getChildId()==" + childInfo.getChildId());
            if (childId > 0 && childId == childInfo.getChildId()) {
                cancelCall();
                Log.d(TAG, "2childid=" + childId + "==info.getChildId()==" + childInfo.getChildId());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String jsonStr) {
        Log.d(TAG, "onCallHangUp :jsonStr=" + jsonStr);
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            // Same check as onName: a hang-up push for this child also ends the call locally
            // without sending a request.
            int childId = Integer.valueOf(json.getString("childid"));
            Log.d(TAG, "childid=" + childId + "==info.getChildId()==" + childInfo.getChildId());
            if (childId > 0 && childId == childInfo.getChildId()) {
                cancelCall();
                Log.d(TAG, "2childid=" + childId + "==info.getChildId()==" + childInfo.getChildId());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
