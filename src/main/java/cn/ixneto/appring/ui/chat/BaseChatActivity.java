/*
 * Runs the chat screen for one child. It records hold-to-talk voice clips, turns server replies
 * into chat rows, and opens the dialer for the child's number outside blocked schedule slots. A
 * hold starts in onHoldStart, which starts the recorder, the progress dialog and audio focus.
 * onRelease then reads the clip length from the dialog, caps it at maxVoiceLength and passes clips
 * over 0.5 s to the subclass's onSendVoiceFile, while onHoldEnd and onProgressCancel decide
 * whether the hold counts as canceled. handleResponse picks a row builder by chat type, moves a
 * local voice or video file to the server's file name and appends the row through appendChatBeans,
 * which writes chatDataSource before chatListFragment. Between onResume and onPause the proximity
 * sensor switches playback between speaker and earpiece, and onPause restores the audio mode saved
 * in onResume.
 */
package cn.ixneto.appring.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.database.ChatStore;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.utils.Md5Util;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.ClassScheduleBean;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.k2.entity.ChatResponse;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.custom.layout.CustomChatRecordLayout;
import cn.ixneto.appring.ui.fragment.dialog.ChatProgressDialogFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * chatRecordLayout, chatInputFragment and chatListFragment are never assigned in this class, and
 * chatDataSource only through setChatDataSource, so the subclass must set them before the
 * recording and list callbacks run.
 */
public abstract class BaseChatActivity extends BaseNoActionBarActivity implements
        ChatInputFragment.ChatInputCallback, CustomChatRecordLayout.OnReleaseListener, DialogInterface.OnDismissListener, ChatProgressDialogFragment.ProgressListener, ChatListFragment.ChatListCallback,
        Callbacks.OnStatusCallback, Callbacks.OnCountCallback, SensorEventListener, Callbacks.OnErrorCallback, Callbacks.OnRefreshCallback {
    /**
     * Also used as the fragment tag for the progress dialog and the image fragment.
     */
    static final String TAG = "BaseChatActivity";
    private static final String LAST_REFRESH_TIME_KEY = "last_refresh_time";
    private static int maxRecordSeconds = 300;

    /**
     * Taken from VoiceManager.getInstance() on the first onHoldStart and null until then, which is
     * why onRelease checks it.
     */
    protected VoiceManager voiceRecorder;
    protected boolean recording;
    protected RelativeLayout emojiLayout;
    protected EmojiFragment emojiFragment = null;
    protected int retryCount = 0;
    /**
     * Created once by showProgressDialog and reused; its elapsed seconds are where recordDuration
     * comes from.
     */
    protected ChatProgressDialogFragment progressDialog;
    protected CustomChatRecordLayout chatRecordLayout;
    protected ChatInputFragment chatInputFragment;
    /**
     * Searched by findGuardianByPhone; while it is null every lookup returns null and new rows get
     * no avatar.
     */
    protected List<CustomGuardianBean> guardians;
    /**
     * Seconds of the last clip: set in onRelease, zeroed when onHoldEnd cancels, and rounded into
     * the voice row by addVoiceResponse.
     */
    protected float recordDuration;
    protected ChildTrackInfo childTrackInfo;
    /**
     * Read by every response builder for the call name, so it has to be set before handleResponse
     * runs.
     */
    protected BabyDetailBean babyDetail;
    protected ChatListFragment chatListFragment;
    protected long lastHoldTime;
    protected ChatBean pendingChat;
    int childId;
    /**
     * Static, so the directory is looked up once and then shared by every instance. getRecordDir
     * fills it lazily.
     */
    public static String recordDir;
    /**
     * Static, so it is shared by every instance of the screen and each new hold replaces it.
     */
    protected static long lastRecordTime;
    /**
     * False only from onProgressCancel until the next onHoldEnd or onHoldStart; onHoldEnd treats a
     * true value as a canceled hold.
     */
    private boolean recordingActive = true;
    private ChatStore chatDataSource;
    /**
     * Cap in seconds, used as the progress dialog's duration on every show and as the ceiling
     * onRelease puts on recordDuration.
     */
    protected float maxVoiceLength = 60;
    /**
     * Max durations in seconds for the follow-on segments that startNextSegment starts, used in
     * turn and wrapping around.
     */
    private final float[] waveDelays = {15F, 10F, 5F, 2F};
    /**
     * One past the index of the waveDelays entry used last, so 0 before the first follow-on
     * segment.
     */
    private int levelIndex = 0;
    /**
     * The 2 s wait before onProgressStart's next recording. A release, a cancel or onPause
     * cancels it, as each of them ends the hold that the next recording would continue.
     */
    private ChatNextSegmentTask nextSegmentTask;
    /**
     * Read in onResume and written back in onPause, undoing the speaker and earpiece switches made
     * by onSensorChanged.
     */
    int savedAudioMode;
    /**
     * Fetched in registerSensor and again in onResume; the mode setters below need one of them to
     * have run.
     */
    AudioManager audioManager;
    Sensor proximitySensor;

    @Override
    public void onSend() {
        // A send tap ends the clip exactly as releasing the hold button does.
        onRelease();
    }

    public void setMaxVoiceLength(float maxVoiceLength) {
        this.maxVoiceLength = maxVoiceLength;
    }


    /**
     * One dialog is reused, and its max duration is reset to maxVoiceLength on every show, so
     * startNextSegment must set its shorter limit after onHoldStart returns.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ChatProgressDialogFragment.newInstance(this);
        }

        progressDialog.setMaxDuration(maxVoiceLength);
        progressDialog.show(getSupportFragmentManager(), TAG);
        progressDialog.setAnimationVisible(false);
        progressDialog.setListener(this);
    }

    /**
     * POSTs userId, childId and SessionKey as JSON to GetChildByIndex; ChatBabyDetailCallback gets
     * the reply and ChatActivityErrorListener any failure. childTrackInfo must be non-null. A
     * JSONException only prints a stack trace, and the request is still sent with the keys already
     * put.
     */
    private void requestChildInfo() {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBody.put("childId", childTrackInfo.getChildId());
            requestBody.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "/Service/ChildrenService.asmx/GetChildByIndex";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, requestBody, new ChatBabyDetailCallback(BaseChatActivity.this, BabyDetailBean.class),
                new ChatActivityErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nextSegmentTask != null) {
            nextSegmentTask.cancel(false);
        }
        unregisterSensor();
        // Restores the mode saved in onResume; the sensor is unregistered first so no later event
        // switches it again.
        audioManager.setMode(savedAudioMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registerSensor runs first and also fetches audioManager; the mode is then saved before
        // the first sensor event is handled on the main thread.
        registerSensor();
        // 保存当前的音频模式
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedAudioMode = audioManager.getMode();
    }

    /**
     * Once the family numbers are in, the child's details are fetched; their reply starts the
     * message fetch.
     */
    static void requestChildInfo(BaseChatActivity activity) {
        activity.requestChildInfo();
    }

    /**
     * Works like requestChildInfo but posts to GetFamilyNumList with both ids as strings. Replies
     * go to ChatCustomGuardianCallback and failures to ChatActivityNetworkErrorListener. With no
     * childTrackInfo it returns before the loading dialog, and nothing is sent.
     */
    private void requestFamilyNumList() {
        JSONObject requestBody = new JSONObject();
        if (childTrackInfo == null) {
            return;
        }
        try {
            requestBody.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
            requestBody.put("childId", "" + childTrackInfo.getChildId());
            requestBody.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/GetFamilyNumList";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, requestBody, new ChatCustomGuardianCallback(BaseChatActivity.this, CustomGuardianBean.class),
                new ChatActivityNetworkErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onRefresh() {
        // Refresh is left entirely to the subclass's onAttachRequested.
        onAttachRequested();
    }

    @Override
    public void onRetry() {
        // emojiLayout is only looked up in onDisconnected and onConnected, hence the null check.
        if (emojiLayout != null) {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless recording. Relies on progressDialog, which onHoldStart creates whenever
     * a recording actually starts.
     */
    private void stopVoiceRecording() {
        if (!voiceRecorder.isRecording()) {
            return;
        }

        progressDialog.dismiss();
        chatRecordLayout.setIsRecording(false);
        chatInputFragment.setHoldBackground();
        voiceRecorder.stopRecording();
    }

    /**
     * Sends the current recording, then nextSegmentTask waits 2 s off the UI thread and starts a
     * new recording. levelIndex walks waveDelays: calls 1 to 4 use 15, 10, 5 and 2. On the fifth
     * call levelIndex equals the length, is reset, and 15 is used again.
     */
    @Override
    public void onProgressStart() {
        // The finished clip is sent before the new task is created, so the cancel inside onRelease
        // only reaches the previous task.
        onRelease();

        nextSegmentTask = new ChatNextSegmentTask(this::startNextSegment);
        nextSegmentTask.execute(0);
    }

    /**
     * Run by nextSegmentTask on the UI thread once its 2 s wait is over.
     */
    private void startNextSegment() {
        if (waveDelays.length == levelIndex) {
            levelIndex = 0;
        }
        levelIndex += 1;
        onHoldStart();
        // onHoldStart has just reset the dialog to maxVoiceLength, so the shorter limit for this
        // segment is applied after it.
        progressDialog.setMaxDuration(waveDelays[levelIndex - 1]);
    }

    @Override
    public void onRelease() {
        if (nextSegmentTask != null) {
            nextSegmentTask.cancel(false);
        }
        requestAudioFocus(false);
        Logger.debug(TAG, "onRelease");

        // Without an active recording, a release only cancels the follow-on segment and gives up
        // focus.
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            // Elapsed time is read before stopVoiceRecording dismisses the dialog. With the
            // default cap of 60, a reading of 63.2 is stored as 60.
            recordDuration = progressDialog.getElapsedSeconds();
            Logger.info(TAG, "duration=" + recordDuration);
            if (recordDuration > maxVoiceLength) {
                recordDuration = maxVoiceLength;
            }
            stopVoiceRecording();
            // Clips of 0.5 s or less are not sent; a 0.4 s hold shows the too-short toast instead.
            if (recordDuration > 0.5) {
                // The path is rebuilt from lastRecordTime, the same value onHoldStart recorded to.
                onSendVoiceFile(getVoiceFilePath(lastRecordTime));
            } else {
                ToastUtils2.showShortToast(AppResources.getString3(R.string.voice_length_too_short));
            }
        }
    }

    /**
     * The clip goes through onRelease, which still sends it if it is over 0.5 s. Clearing
     * recordingActive first makes the following onHoldEnd skip its cancel path.
     */
    @Override
    public void onProgressCancel() {
        recordingActive = false;
        onRelease();
    }

    @Override
    public void onDisconnected() {
        // Toggles the emoji panel: hides it when shown, otherwise shows it and scrolls the list to
        // the latest message. The view is looked up again on each call.
        emojiLayout = (RelativeLayout) findViewById(R.id.lyt_emoji);
        if (emojiLayout.isShown()) {
            emojiLayout.setVisibility(View.GONE);
        } else {
            emojiLayout.setVisibility(View.VISIBLE);
            chatListFragment.scrollToLatest();
        }
    }

    @Override
    public void onConnected() {
        // Unlike onDisconnected, this always hides the panel.
        emojiLayout = (RelativeLayout) findViewById(R.id.lyt_emoji);
        emojiLayout.setVisibility(View.GONE);
    }

    public void setChatDataSource(ChatStore chatDataSource) {
        this.chatDataSource = chatDataSource;
    }

    @Override
    public void onLoadMore() {
        // Older rows from chatDataSource go to the top of the list.
        ArrayList<ChatBean> chatBeen = chatDataSource.loadRecent();
        chatListFragment.prependMessages(chatBeen);
    }

    @Override
    public void onCount(int which) {
        // Closes the emoji panel before the subclass handles the picked page index.
        emojiLayout.setVisibility(View.GONE);
        onEmojiPageSelected(which);
    }

    @Override
    public void onMessageRead(ChatBean chatBean) {
        chatDataSource.markRead(chatBean);
    }

    @Override
    public void onHoldStart() {
        Logger.debug(TAG, "onHold");

        recordingActive = true;

        if (voiceRecorder == null) {
            voiceRecorder = VoiceManager.getInstance();
        }
        // Kept so that onRelease can rebuild the path this clip is recorded to.
        lastRecordTime = System.currentTimeMillis();
        voiceRecorder.startRecording(getVoiceFilePath(lastRecordTime));
        // The recorder's state decides the outcome: if it did not start, only the permission toast
        // is shown, and the dialog, layout state and audio focus are left alone.
        if (!voiceRecorder.isRecording()) {
            ToastUtils2.showShortToast(AppResources.getString3(R.string.no_voice_record_permission));
            return;
        }
        showProgressDialog();
        chatRecordLayout.setIsRecording(true);
        if (chatListFragment != null) {
            // Stops any message playing in the list before recording goes on.
            chatListFragment.stopPlayback();
        }

        // Transient focus on the music stream, given up again in onRelease and onHoldEnd.
        requestAudioFocus(true);
    }

    @Override
    public void onHoldEnd() {
        if (nextSegmentTask != null) {
            nextSegmentTask.cancel(false);
        }
        // With the flag true, the hold counts as canceled: the recording is stopped, its duration
        // is zeroed and the canceled toast is shown. stopVoiceRecording does nothing if onRelease
        // already stopped the recorder.
        if (recordingActive) {
            requestAudioFocus(false);
            stopVoiceRecording();
            recordDuration = 0;
            ToastUtils2.showShortToast(AppResources.getString3(R.string.voice_record_canceled));
        } else {
            // After onProgressCancel, the end of the hold is not a cancel; the flag is only reset
            // for the next hold.
            recordingActive = true;
        }
    }

    protected String getRecordDir() {
        if (recordDir == null) {
            String appPackageName = getPackageName();
            recordDir = VoiceManager.getInstance().getStorageDir(appPackageName);
        }
        return recordDir;
    }

    @Override
    public void onError(String payload) {
        onSendText(payload);
    }

    /**
     * Called by onRefresh.
     */
    protected abstract void onAttachRequested();

    /**
     * Called by loadChildInfo before the family numbers are requested.
     */
    protected abstract void onRecordStart();

    /**
     * Gets the page index from onCount after the panel has been hidden.
     */
    protected abstract void onEmojiPageSelected(int which);

    /**
     * Receives the payload passed through onError.
     */
    protected abstract void onSendText(String text);

    /**
     * Receives from onRelease the path of a clip longer than 0.5 s.
     */
    protected abstract void onSendVoiceFile(String filePath);

    private String encodeText(String srcText) {
        return Md5Util.stringMd5(srcText);
    }

    /**
     * Opens the dialer unless checkPhoneNumber fails or the current time falls in a blocked slot.
     * ACTION_DIAL fills in the number and leaves placing the call to the user.
     */
    public void callChild() {
        if (!checkPhoneNumber(childTrackInfo)) { //检测电话号码真实性
            return;
        }
        boolean isInforbidden = false;
        if (childTrackInfo != null) {
            Calendar c = Calendar.getInstance();
            // Calendar starts the week with Sunday = 1; here Monday is 1 and Sunday is 7
            int dayOfWeek = 7;
            // Example: Wednesday is 4 in Calendar and gives 3; Sunday is 1 and gives 0, so the
            // default 7 is kept.
            final int calendarDay = c.get(Calendar.DAY_OF_WEEK) - 1;
            if (calendarDay != 0) {
                dayOfWeek = calendarDay;
            }
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);
            // The watch version decides what is checked: one ClassScheduleBean, or every
            // ClassForbiddenBean in the list. Any hit blocks the call, and an empty list blocks
            // nothing.
            if (!WatchVersionUtils.isCurrentNonLegacyStrict()) {
                ClassScheduleBean schedule = childTrackInfo.getSchedule();
                isInforbidden |= schedule.isInforbidden(dayOfWeek, hour, minute);
            } else {
                for (ClassForbiddenBean forbiddenBean : childTrackInfo.getSchedules()) {
                    isInforbidden |= forbiddenBean.isInforbidden(dayOfWeek, hour, minute);
                }
            }
        }
        if (isInforbidden) {
            ToastUtils2.showShortToastRes(R.string.cannot_make_call_while_inforbidden);
            return;
        }
        // childTrackInfo is non-null here because checkPhoneNumber returned true.
        String phoneNum = childTrackInfo.getPhoneNum();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    public void setSpeakerphoneOff() {

        // 使扬声器停止播放语音
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * MODE_IN_COMMUNICATION exists from API 11 (HONEYCOMB); older releases fall back to
     * MODE_IN_CALL.
     */
    public void setEarpieceMode() {
        audioManager.setSpeakerphoneOn(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }


    public void setSpeakerMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public void registerSensor() {
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Registers for proximity events at the normal rate; unregisterSensor removes this
        // listener from every sensor at once.
        sm.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    public void unregisterSensor() {
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sm.unregisterListener(this);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values[0] >= proximitySensor.getMaximumRange()) {
            setSpeakerMode();
        } else {
            setEarpieceMode();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public ChatProgressDialogFragment getProgressDialog() {
        return progressDialog;
    }

    /**
     * Only resets the record button's look; the recorder itself is stopped in stopVoiceRecording,
     * not here.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        Logger.debug(TAG, "onDismiss");
        chatRecordLayout.setIsRecording(false);
    }

    /**
     * Falls back to DataManager's current child when none was set through setChildTrackInfo, and
     * that child must then be non-null. The subclass's onRecordStart runs before the family-number
     * request is sent.
     */
    protected void loadChildInfo() {
        if (childTrackInfo != null) {
            childId = childTrackInfo.getChildId();
        } else {
            childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            childId = childTrackInfo.getChildId();
        }
        onRecordStart();
        requestFamilyNumList();//请求家人号码
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * No listener is passed, so focus changes caused by other apps are not reported back. Returns
     * whether the request or the release was granted.
     */
    private boolean requestAudioFocus(boolean gain) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (gain) {
            int result = audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int result = audioManager.abandonAudioFocus(null);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * commit() only schedules the swap; it runs later on the main thread, not before this method
     * returns.
     */
    protected void replaceFragment(int viewId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(viewId, fragment);
        ft.commit();
    }

    /**
     * Sets sendFlag 1 and readFlag 0 on each message, then passes their count as the unread
     * number: three messages give 3.
     */
    protected void markMessagesRead(List<ChatBean> messages) {
        DataManager.getInstance().getLoginResponse().getUserId();
        for (ChatBean message : messages) {
            message.setSendFlag(1);
            message.setReadFlag(0);
        }
        chatListFragment.showUnreadCount(messages.size());
    }

    /**
     * Dispatches by chat type: 1 goes to addTextResponse, 0 to the voice branch, 2 to
     * addChatTextResponse, 4 to addPhizResponse, and every other value to the video branch.
     */
    protected void handleResponse(ChatResponse response) {
        if (response.getChatType() == 1) {
            addTextResponse(response);
        } else if (response.getChatType() == 0) {
            String voiceUrl = response.getVoiceUrl();
            // The file name is the text after the last slash, so .../v/abc.amr gives abc.amr; a
            // URL with no slash is used whole.
            String fileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);
            // Called only so that recordDir is filled before it is read directly.
            getRecordDir();
            String newFilePath = recordDir + "//" + fileName;
            // The local file is looked up by sequid, which must parse as a long or a
            // NumberFormatException is thrown. If no record_<sequid>.amr exists, renameTo just
            // returns false.
            renameVoiceFile(Long.parseLong(response.getSequid()), newFilePath);
            addVoiceResponse(voiceUrl, newFilePath, response.getTimeTick());
        } else if (response.getChatType() == 2) {
            addChatTextResponse(response);
        } else if (response.getChatType() == 4) {
            addPhizResponse(response);
        } else {
            String videoUrl = response.getVideoUrl();
            String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);


            getRecordDir();
            String newFilePath = recordDir + "//" + fileName;
            // Same steps as the voice branch, with the local file video_<sequid>.mp4.
            renameVideoFile(Long.parseLong(response.getSequid()), newFilePath);

            addVideoResponse(videoUrl, newFilePath, response.getTimeTick());
        }
    }

    protected void setChildTrackInfo(ChildTrackInfo childTrackInfo) {
        this.childTrackInfo = childTrackInfo;
    }

    protected void renameVoiceFile(long name, String filePathTo) {
        File file = new File(getVoiceFilePath(name));
        Logger.debug(TAG, "getRecordDir():" + getRecordDir());
        // The result is only logged; callers go on to build the row either way.
        boolean result = file.renameTo(new File(filePathTo));
        Logger.debug(TAG, "renameResult:" + result);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ShowImageFragment newFragment = new ShowImageFragment();
        Bundle data = new Bundle();
        // The bitmap travels in the fragment's arguments under bitmapKey, the key
        // ShowImageFragment has to read it with.
        data.putParcelable("bitmapKey", bitmap);
        newFragment.setArguments(data);
        newFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Same scheme as getVoiceFilePath: 123 gives recordDir/video_123.mp4.
     */
    private String getVideoFilePath(long name) {
        if (recordDir == null) {
            getRecordDir();
        }
        return recordDir + "/video_" + name + ".mp4";
    }

    protected void renameVideoFile(long name, String filePathTo) {
        File file = new File(getVideoFilePath(name));
        Logger.debug(TAG, "getRecordDir():" + getRecordDir());
        boolean result = file.renameTo(new File(filePathTo));
        Logger.debug(TAG, "renameResult:" + result);
    }

    /**
     * 123 gives recordDir/record_123.amr; this shared scheme lets onRelease and renameVoiceFile
     * find the file onHoldStart recorded.
     */
    private String getVoiceFilePath(long name) {
        if (recordDir == null) {
            getRecordDir();
        }
        return recordDir + "/record_" + name + ".amr";
    }

    /**
     * Builds a row for a message from the logged-in user. The avatar comes from the guardian whose
     * phone matches the login phone and the call name from babyDetail, with clientType 0, sendFlag
     * and readFlag 1, plus the reply's chat text.
     */
    private void addChatTextResponse(ChatResponse response) {
        ChatBean chatBean = new ChatBean();
        chatBean.setTimeTick(response.getTimeTick());
        chatBean.setImageId(response.getImageId());
        chatBean.setChatType(response.getChatType());
        chatBean.setSequid(response.getSequid());

        String phoneNum = DataManager.getInstance().getLoginResponse().getPhoneNum();
        CustomGuardianBean bean = findGuardianByPhone(phoneNum);
        if (bean != null) {
            chatBean.setImageUrl(bean.getImageUrl());
            chatBean.setImageIndex(bean.getImageIndex());
        }
        chatBean.setCallName(babyDetail.getCallName());
        chatBean.setSenderId("" + DataManager.getInstance().getLoginResponse().getUserId());
        chatBean.setChatText(response.getChatText());
        chatBean.setClientType(0);
        chatBean.setSendFlag(1);
        chatBean.setReadFlag(1);
        List<ChatBean> messages = new ArrayList<ChatBean>();
        messages.add(chatBean);
        appendChatBeans(messages);
    }

    /**
     * An empty list changes nothing. Otherwise the rows are stored, the store's offset is moved by
     * their count (one for each builder here), and only then are they shown in the list.
     */
    protected void appendChatBeans(List<ChatBean> messages) {
        if (messages.size() <= 0) {
            return;
        }
        chatDataSource.insertAll(messages);
        chatDataSource.advanceOffset(messages.size());
        chatListFragment.appendMessages(messages);
    }

    /**
     * Same row as addChatTextResponse, but without chat text.
     */
    private void addTextResponse(ChatResponse response) {
        ChatBean chatBean = new ChatBean();
        chatBean.setTimeTick(response.getTimeTick());
        chatBean.setImageId(response.getImageId());
        chatBean.setChatType(response.getChatType());
        chatBean.setSequid(response.getSequid());

        String phoneNum = DataManager.getInstance().getLoginResponse().getPhoneNum();
        CustomGuardianBean bean = findGuardianByPhone(phoneNum);
        if (bean != null) {
            chatBean.setImageUrl(bean.getImageUrl());
            chatBean.setImageIndex(bean.getImageIndex());
        }
        chatBean.setCallName(babyDetail.getCallName());
        chatBean.setSenderId("" + DataManager.getInstance().getLoginResponse().getUserId());
        chatBean.setClientType(0);
        chatBean.setSendFlag(1);
        chatBean.setReadFlag(1);
        List<ChatBean> messages = new ArrayList<ChatBean>();
        messages.add(chatBean);
        appendChatBeans(messages);
    }



    /**
     * Returns the Data string, or null when there is no Data key.
     */
    private String parseResponseData(JSONObject response) {
        String ret = null;
        try {
            JSONObject dict = response;
            ret = dict.getString("Data");
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * Returns the first guardian whose number equals phoneNum, ignoring case; null when the list
     * is unset or nothing matches.
     */
    protected CustomGuardianBean findGuardianByPhone(String phoneNum) {
        if (guardians == null) return null;
        for (CustomGuardianBean guardian : guardians) {
            if (guardian.getPhoneNum().equalsIgnoreCase(phoneNum)) return guardian;
        }
        return null;
    }

    /**
     * The URL goes into the voiceUrl field and the local path into videoFilePath; no chat type or
     * sequid is set.
     */
    private void addVideoResponse(String url, String fileName, long timeTick) {
        ChatBean chatBean = new ChatBean();
        chatBean.setVoiceUrl(url);
        chatBean.setVideoFilePath(fileName);

        String phoneNum = DataManager.getInstance().getLoginResponse()
                .getPhoneNum();
        CustomGuardianBean bean = findGuardianByPhone(phoneNum);
        if (bean != null) {
            chatBean.setImageUrl(bean.getImageUrl());
            chatBean.setImageIndex(bean.getImageIndex());
        }
        chatBean.setCallName(babyDetail.getCallName());
        chatBean.setSenderId("" + DataManager.getInstance().getLoginResponse()
                .getUserId());
        chatBean.setClientType(0);
        chatBean.setSendFlag(1);
        chatBean.setReadFlag(1);
        chatBean.setTimeTick(timeTick);
        List<ChatBean> messages = new ArrayList<ChatBean>();
        messages.add(chatBean);
        appendChatBeans(messages);
    }

    /**
     * Like addChatTextResponse, plus the phiz URL.
     */
    private void addPhizResponse(ChatResponse response) {
        ChatBean chatBean = new ChatBean();
        chatBean.setTimeTick(response.getTimeTick());
        chatBean.setImageId(response.getImageId());
        chatBean.setChatType(response.getChatType());
        chatBean.setSequid(response.getSequid());
        chatBean.setPhizUrl(response.getPhizUrl());

        String phoneNum = DataManager.getInstance().getLoginResponse().getPhoneNum();
        CustomGuardianBean bean = findGuardianByPhone(phoneNum);
        if (bean != null) {
            chatBean.setImageUrl(bean.getImageUrl());
            chatBean.setImageIndex(bean.getImageIndex());
        }
        chatBean.setCallName(babyDetail.getCallName());
        chatBean.setSenderId("" + DataManager.getInstance().getLoginResponse().getUserId());
        chatBean.setChatText(response.getChatText());
        chatBean.setClientType(0);
        chatBean.setSendFlag(1);
        chatBean.setReadFlag(1);
        List<ChatBean> messages = new ArrayList<ChatBean>();
        messages.add(chatBean);
        appendChatBeans(messages);
    }

    /**
     * A null info returns false with no toast. A null or empty number shows the empty-number
     * toast, and a number failing Verification.verifyMobile shows the verify-failed toast.
     */
    private boolean checkPhoneNumber(ChildTrackInfo childTrackInfo) {
        if (childTrackInfo == null) {
            return false;
        }
        final String phoneNum = childTrackInfo.getPhoneNum();
        Logger.debug(TAG, "phoneNum:" + childTrackInfo.getPhoneNum());
        if (phoneNum != null && !phoneNum.isEmpty()) {
            if (!Verification.verifyMobile(phoneNum)) {
                ToastUtils2.showLongToastRes(R.string.phonenum_verify_failed_tip);
                return false;
            }
        } else {
            ToastUtils2.showLongToastRes(R.string.phonenum_empty_tip);
            return false;
        }
        return true;
    }

    private void addVoiceResponse(String url, String fileName, long timeTick) {
        ChatBean chatBean = new ChatBean();
        chatBean.setVoiceUrl(url);
        chatBean.setRecordFilePath(fileName);
        // recordDuration is whatever the latest onRelease or onHoldEnd left, rounded: 3.6 s gives
        // 4.
        chatBean.setDuration(Math.round(recordDuration));
        String phoneNum = DataManager.getInstance().getLoginResponse()
                .getPhoneNum();
        CustomGuardianBean bean = findGuardianByPhone(phoneNum);
        if (bean != null) {
            chatBean.setImageUrl(bean.getImageUrl());
            chatBean.setImageIndex(bean.getImageIndex());
        }
        chatBean.setCallName(babyDetail.getCallName());
        chatBean.setSenderId("" + DataManager.getInstance().getLoginResponse()
                .getUserId());
        chatBean.setClientType(0);
        chatBean.setSendFlag(1);
        chatBean.setReadFlag(1);
        chatBean.setTimeTick(timeTick);
        List<ChatBean> messages = new ArrayList<ChatBean>();
        messages.add(chatBean);
        appendChatBeans(messages);
    }
}
