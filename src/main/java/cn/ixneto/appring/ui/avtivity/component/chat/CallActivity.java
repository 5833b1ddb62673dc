/*
 * Runs the incoming video-call screen: it shows the calling child's name and avatar, loops a
 * ringtone and waits up to one minute for the user to answer or decline. Answering stops the ring
 * and opens RoomActivity with the room token read from the brief JSON extra. Declining, pressing
 * back, the timeout and a false result in the requestCallPermissions callback all go through
 * hangUp, which plays the cancel sound and posts a hang-up to the server; the activity finishes
 * only when that request returns. Cancel and hang-up push events are accepted only while the
 * screen is between onResume and onStop, and end it with no server call. soundPool, ringStreamId,
 * the timer fields and childInfo are shared by these paths.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import android.Manifest;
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
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.push.CallEventDispatcher;
import cn.ixneto.appring.component.network.push.HangUpEventDispatcher;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.call.CallEvents;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends AppCompatActivity implements CallEvents.CallListener, CallEvents.CallHangUpListener {


    public static final String EXTRA = "extra";
    private static final String TAG = CallActivity.class.getSimpleName();
    /**
     * Key 1 holds the ringtone sample id and key 2 the cancel-sound sample id, both returned by
     * SoundPool.load in initSounds.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    private ChildTrackInfo childInfo;
    private SoundPool soundPool;
    /**
     * Set only when the ringtone finishes loading and starts, so it stays 0 if the user acts
     * before that.
     */
    private int ringStreamId;
    private ConstraintLayout rootLayout;
    private TextView nameView2;
    private View waitAnswerLayout;
    private ImageView iconTwo, iconThree, iconFour, iconFive;
    private String briefJson;
    private View callingLayout;
    private TextView nameView;
    private TextView timeView;
    private ImageView avatarView;
    private View inviteLayout;
    private View acceptLayout;
    private Timer timeOverTimer;
    private TimerTask timeOverTask;


    /**
     * setIntent makes later getIntent calls return the new extras, so a later answer uses the
     * newest room token. The views already exist from onCreate, but the avatar is not reloaded and
     * the timeout is not restarted.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");
        briefJson = getIntent().getStringExtra(EXTRA);
        if (childInfo == null)
            childInfo = DataManager.getInstance().getCurrentChildInfo();
        nameView.setText(childInfo.getNickName());
        nameView2.setText(childInfo.getNickName());
    }

    @RequiresApi(api = 17)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while ringing; onDestroy clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);
        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");
        briefJson = getIntent().getStringExtra(EXTRA);
        Log.d(TAG, "info=" + childInfo + "==brief=" + briefJson);
        if (childInfo == null)
            childInfo = DataManager.getInstance().getCurrentChildInfo();
        // All views are looked up before loadAvatar and showWaitingState use them. Sounds are set
        // up before the timer starts because a timeout calls hangUp, which uses soundPool.
        rootLayout = (ConstraintLayout) findViewById(R.id.layoutCall);
        waitAnswerLayout = findViewById(R.id.lyt_wait_answer);
        callingLayout = findViewById(R.id.lyt_calling);
        inviteLayout = findViewById(R.id.invite_lyt);
        acceptLayout = findViewById(R.id.accepte_lyt);
        nameView = (TextView) findViewById(R.id.name);
        nameView2 = (TextView) findViewById(R.id.name2);
        timeView = (TextView) findViewById(R.id.time);
        avatarView = (ImageView) findViewById(R.id.icon);
        nameView.setText(childInfo.getNickName());
        nameView2.setText(childInfo.getNickName());
        loadAvatar();
        initSounds();
        showWaitingState();
        requestCallPermissions();
        startTimeOverTimer();
    }

    private void initSounds() {
        // Newer platforms build the pool with attributes and up to 10 streams; older ones use the
        // legacy constructor with 3 streams. Both play on the music stream.
        if (Build.VERSION.SDK_INT > 21) {
            AudioAttributes aa = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(aa).setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(1, soundPool.load(this, R.raw.video_call, 1));
        soundIds.put(2, soundPool.load(this, R.raw.video_cancel, 1));

        // 监听所有资源加载
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the load succeeded. Only the ringtone sample starts playback
                // here: loop -1 repeats it until it is stopped, at 0.6 volume on both channels.
                if (sampleId == soundIds.get(1) && status == 0) {
                    ringStreamId = soundPool.play(soundIds.get(1), 0.6f, 0.6f, 1, -1, 1f);
                }
            }
        });
    }

    /**
     * Called from onDestroy. The field is set to null after release so the freed pool is not
     * reused.
     */
    private void releaseSounds() {
        soundPool.stop(soundIds.get(1));
        soundPool.stop(soundIds.get(2));
        soundPool.release();
        soundPool = null;
    }

    /**
     * Each dispatcher holds this activity as its listener only while it is resumed; onStop clears
     * both. The call state is 2 while the screen is visible and 0 after it stops.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CallEventDispatcher.setListener(this);
        HangUpEventDispatcher.setListener(this);
        RingApplication.getInstance().setCallState(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallEventDispatcher.setListener(null);
        HangUpEventDispatcher.setListener(null);
        RingApplication.getInstance().setCallState(0);
    }

    private void loadAvatar() {
        if (childInfo == null)
            return;
        final String avatarUrl = childInfo.getImageUrl();
        // A max width and height of 0 tell Volley not to scale the image. The error listener is
        // null, so a failed download leaves the layout's image in place.
        ImageRequest bitmapRequest = new ImageRequest(avatarUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (bitmap != null) {
                            avatarView.setImageBitmap(BitmapUtils.toAvatarBitmap(bitmap));
                            bitmap.recycle();
                        } else {
                            avatarView.setImageResource(R.drawable.default_guardian_avatar);
                        }
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, null);
        RequestManager.from(this).add(bitmapRequest);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the pool is released, so a pending timeout cannot call
        // hangUp on a freed pool.
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopTimeOverTimer();
        releaseSounds();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // A flag of 1 or -1 matches AudioManager's raise or lower constants. The volume
                // keys adjust the voice-call stream, and returning true consumes the key.
                int flag = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        flag, AudioManager.FLAG_SHOW_UI);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Stops the ring and the timeout before leaving. optString returns "" when "str" is missing.
     * If briefJson is not valid JSON, the exception is caught and the screen stays open with the
     * ringtone already stopped.
     */
    public void onVideoAnswer(View v) {
        stopCallSound();
        Intent intent = new Intent(this, RoomActivity.class);
        try {
            JSONObject briefObj = new JSONObject(briefJson);
            String roomToken = briefObj.optString("str");
            intent.putExtra("ROOM_TOKEN", roomToken);
            intent.putExtra("USER_ID", DataManager.getInstance().getLoginResponse().getPhoneNum());
            intent.putExtra("CHILD_ID", childInfo.getChildId());
            intent.putExtra("FROM_CALLACTIVITY", 1);
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onTerm(View v) {
        hangUp();
    }

    public void onSwitchCamera(View v) {

    }

    /**
     * Only the waiting and invite panels are shown; the calling and accept panels stay hidden
     * until another state shows them.
     */
    @RequiresApi(api = 17)
    private void showWaitingState() {
        callingLayout.setVisibility(View.INVISIBLE);
        acceptLayout.setVisibility(View.INVISIBLE);
        waitAnswerLayout.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Volley method 1 is POST. The success, business-error and network-error paths all finish the
     * activity, so after hangUp the screen stays until one of them runs.
     */
    protected void notifyServerHangUp() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", childInfo.getChildId());
            jsonObject.put("json", "");
            jsonObject.put("pType", 0);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(1, ServerConfig.BASE_URL + "/Service/VideoCallService.asmx/HangUpVideoCall", jsonObject, new BusinessResponseListener() {
            @Override
            protected void onResult(BusinessError error, JSONObject resultJson, JSONArray resultArray) {
                if (error != null) {
                    ToastUtils.showToast(error.getMessage());
                    CallActivity.this.finish();
                } else {
                    Logger.log(resultJson.toString());
                    CallActivity.this.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(R.string.network_exception);
                CallActivity.this.finish();
            }
        });
        RequestManager.get().add(request);
    }

    /**
     * "childid" arrives as a string. The call is cancelled only when it is positive and matches
     * the shown child: "15" with child id 15 ends the screen, while "0" or another child's id is
     * ignored.
     */
    @Override
    public void onCallCancel(String jsonStr) {
        Log.d(TAG, "onCallCancle :jsonStr=" + jsonStr);
        try {
            JSONObject data = new JSONObject(jsonStr);
            int childId = Integer.valueOf(data.getString("childid"));
            Log.d(TAG, "childid=" + childId + "==info.getChildId()==" + childInfo.getChildId());
            if (childId > 0 && childId == childInfo.getChildId()) {
                cancelCall();
                Log.d(TAG, "2childid=" + childId + "==info.getChildId()==" + childInfo.getChildId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCallPermissions() {
        // Passes the camera, record-audio and modify-audio-settings permission names to c, and
        // registers a Consumer of Boolean through j.
        com.d.b.b rxPermission = new com.d.b.b(this);
        rxPermission
                .c(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS)
                .j(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A false result shows a tip and hangs up, which also notifies the server.
                        if (aBoolean) {
                            // 用户已经同意该权限
                            Log.d(TAG, " 用户同意了该权限");
                        } else {

                            Log.d(TAG, " 用户拒绝了该权限");
                            ToastUtils.showToast(getString(R.string.tip_permission_vedio));
                            hangUp();
                        }
                    }
                });
    }

    /**
     * Treated the same as onCallCancel: the same childid check, then cancelCall.
     */
    @Override
    public void onCallHangUp(String jsonStr) {
        Log.d(TAG, "onCallHangUp :jsonStr=" + jsonStr);
        try {
            JSONObject data = new JSONObject(jsonStr);
            int childId = Integer.valueOf(data.getString("childid"));
            Log.d(TAG, "childid=" + childId + "==info.getChildId()==" + childInfo.getChildId());
            if (childId > 0 && childId == childInfo.getChildId()) {
                cancelCall();
                Log.d(TAG, "2childid=" + childId + "==info.getChildId()==" + childInfo.getChildId());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the other side ends the call. It stops the ring, plays the cancel sound once (loop
     * 0) and finishes at once, without notifying the server.
     */
    private void cancelCall() {
        Log.d(TAG, "callCancel");
        stopTimeOverTimer();
        soundPool.stop(ringStreamId);
        soundPool.play(soundIds.get(2), 0.6f, 0.6f, 1, 0, 1f);
        finish();
    }

    /**
     * Used when this side ends the call. The activity closes later, in one of the callbacks of
     * notifyServerHangUp.
     */
    private void hangUp() {
        stopTimeOverTimer();
        soundPool.stop(ringStreamId);
        soundPool.play(soundIds.get(2), 0.6f, 0.6f, 1, 0, 1f);
        ToastUtils.showToast(getString(R.string.tip_call_over));
        notifyServerHangUp();
    }

    /**
     * Used on answer, so no cancel sound is played.
     */
    private void stopCallSound() {
        soundPool.stop(ringStreamId);
        stopTimeOverTimer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hangUp();
    }

    private void startTimeOverTimer() {
        Log.d(TAG, "startTimeOverTimer");
        // Any earlier timer is cancelled first, so at most one timeout is pending.
        if (timeOverTimer != null)
            stopTimeOverTimer();
        timeOverTimer = new Timer();
        timeOverTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the hang-up is posted to the
                // UI thread through a view before it touches the sound pool and views.
                nameView2.post(new Runnable() {

                    @Override
                    public void run() {
                        Log.d(TAG, "startOvertime");
                        hangUp();
                    }
                });
            }
        };
        // Hang up automatically if the call is not answered within a minute
        timeOverTimer.schedule(timeOverTask, 60_000);
    }

    /**
     * Cancels both the Timer and the task and sets them to null. Later calls find null fields and
     * do nothing, so cancelCall, hangUp, stopCallSound and onDestroy can each call it.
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
}
