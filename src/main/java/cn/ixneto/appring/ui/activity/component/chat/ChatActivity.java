/*
 * Runs a voice chat screen. Holding the input button records an AMR file through VoiceManager, and
 * releasing it uploads the file as Base64 JSON; the server's reply renames the recording and
 * appends it as a local message. On the first start it shows a cached page from ChatDao and
 * requests the guardian list and the child details, and a timer polls for fresh voices every 15 s.
 * The fragment, dialog and request callbacks share recorder, progressDialog, voiceSequence and
 * voiceLength, so a hold must start before a release can upload. createVoiceChat reads guardians
 * and babyDetail, so both must be set before an upload reply is saved.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.data.bean.chat.ChatBean;
import cn.ixneto.appring.data.bean.chat.VoiceBean;
import cn.ixneto.appring.common.db.ChatDao;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.Md5Util;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.chat.ChatNextSegmentTask;
import cn.ixneto.appring.ui.custom.layout.CustomChatRecordLayout;
import cn.ixneto.appring.ui.fragment.chat.ChatInputFragment;
import cn.ixneto.appring.ui.fragment.chat.ChatListFragment;
import cn.ixneto.appring.ui.fragment.dialog.ChatProgressDialogFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天功能主Activity
 *
 */
public class ChatActivity extends BaseActivity implements
        ChatInputFragment.HoldActionListener,
        CustomChatRecordLayout.OnReleaseListener,
        DialogInterface.OnDismissListener,
        ChatProgressDialogFragment.ProgressListener,
        ChatListFragment.ChatListListener {
    /**
     * Also used as the progress dialog's fragment tag and as the first argument to
     * PreferenceUtils.getLong2.
     */
    static final String TAG = ChatActivity.class.getSimpleName();
    private static final String LAST_REFRESH_TIME_KEY = "last_refresh_time";
    /**
     * Static, so it is shared by every instance. onHoldStart sets it to the current epoch seconds,
     * so 12345678 ms gives 12345. It names the record file and is sent as sequid.
     */
    private static int voiceSequence = 0;
    private static int maxRecordSeconds = 300;
    /**
     * Static cache of the recording folder, filled once by getRecordDir and reused for every
     * record path.
     */
    public static String recordDir = null;
    /**
     * Searched by findGuardianByPhone, which iterates it without a null check.
     */
    List<CustomGuardianBean> guardians;
    private CustomChatRecordLayout recordLayout;
    private ChatListFragment chatListFragment;
    private ChatInputFragment chatInputFragment;
    /**
     * ChatDao for the logged-in user and current child, created in initView and closed in
     * onDestroy. It serves pages, saves messages and tracks the paging offset.
     */
    private ChatDao chatDataManager;
    /**
     * Supplies the call name of every voice message built in createVoiceChat.
     */
    BabyDetailBean babyDetail;
    private ChatProgressDialogFragment progressDialog;
    private VoiceManager recorder;
    private Timer timer;
    /**
     * Seconds of the last released recording, capped at 15. saveVoiceMessage falls back to it when
     * a sequence has no stored duration.
     */
    private float voiceLength;
    // Rounded duration of each upload, keyed by its sequence.
    private final SparseIntArray voiceDurations = new SparseIntArray();
    private ChatBean pendingChat;
    /**
     * Sent as "count" in every fetchNewVoices request.
     */
    int messageCount = 0;
    /**
     * This field and lastVoiceId are read from preferences per child in loadChatHistory and sent
     * as "time" and "lastId" when polling.
     */
    long lastVoiceTime;
    long lastVoiceId;
    /**
     * Set by onPause. onStart uses it to choose between a full load and a poll only.
     */
    private boolean paused;
    /**
     * Maximum durations given to the progress dialog for successive continued segments, used in
     * this order and then repeated.
     */
    private final float[] progressSteps = {15, 10, 5, 2};
    /**
     * Number of steps used in the current cycle, from 0 to progressSteps.length.
     */
    private int stepIndex = 0;
    /**
     * The 2 s wait before onProgressStart's next recording. A release, a cancel or onPause
     * cancels it, as each of them ends the hold that the next recording would continue.
     */
    private ChatNextSegmentTask nextSegmentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // initView creates chatDataManager, which onStart needs when it loads data.
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes ChatDao. Later DAO calls on this activity would use a closed instance.
        chatDataManager.close();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        paused = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.debug(TAG, "onDismiss");
        // Clears the recording look of the layout however the dialog was closed.
        recordLayout.setIsRecording(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending next segment, so no recording starts while the activity is paused.
        if (nextSegmentTask != null) {
            nextSegmentTask.cancel(false);
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        paused = true;
        // recorder stays null until the first hold, and stopRecording dereferences it.
        if (recorder != null) stopRecording();
        // Stops the shared VoiceManager directly, even if this activity never set recorder.
        VoiceManager.getInstance().stopRecording();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // onPause nulls the timer. This restarts polling after a pause and resume with no stop,
        // where onStart does not run.
        if (timer == null) startRefreshTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start loads the cache, guardians and child details. A start after a pause only
        // polls for new voices.
        if (!paused) {
            loadAllData();
        } else {
            fetchNewVoices();
        }
        startRefreshTimer();
    }



    @Override
    public void onProgressStart() {

        // onRelease cancels any older wait, then stops and uploads the current segment before the
        // next one is queued.
        onRelease();

        // Waits two seconds off the UI thread between the upload and the next recording.
        nextSegmentTask = new ChatNextSegmentTask(this::startNextSegment);
        nextSegmentTask.execute(0);
    }

    /**
     * Run by nextSegmentTask on the UI thread once its 2 s wait is over.
     */
    private void startNextSegment() {
        // Wraps the index after the last step, so segments get 15, 10, 5 and 2 s and then 15
        // again.
        if (progressSteps.length == stepIndex){
            stepIndex = 0;
        }

        stepIndex++;
        // Set before onHoldStart shows the dialog, so the new segment starts with this limit.
        progressDialog.setMaxDuration(progressSteps[stepIndex-1]);

        onHoldStart();
    }

    @Override
    public void onRelease() {
        if (nextSegmentTask != null) {
            nextSegmentTask.cancel(false);
        }
        Logger.debug(TAG, "onRelease");

        // Only an active recording is ended, so repeated releases or a release after a cancel
        // upload nothing.
        if (recorder != null && recorder.isRecording()) {
            // The elapsed time is capped at 15 s, so 17.3 becomes 15.
            voiceLength = progressDialog.getElapsedSeconds();
            if (voiceLength > 15){
                voiceLength = 15;
            }

            // Stops first, so uploadVoice reads the file only after the recorder has stopped
            // writing it.
            stopRecording();
            // Recordings of 0.5 s or less are not uploaded. A 0.4 s hold only shows a toast, and
            // voiceLength stays 0.4.
            if (voiceLength > 0.5) {
                uploadVoice(getRecordPath(voiceSequence));
            } else {
                ToastUtils2.showShortToast(AppResources.getString(R.string.voice_length_too_short));
            }
        }
    }

    @Override
    public void onProgressCancel() {
        // A cancel from the progress dialog takes the release path, so a segment longer than 0.5 s
        // is still uploaded.
        onRelease();
    }

    @Override
    public void onHoldSend() {
        onRelease();
    }

    @Override
    public void onLoadRequested() {
        // Places the next page from ChatDao above the messages already shown.
        ArrayList<ChatBean> chatBeans = chatDataManager.loadNextPage();
        chatListFragment.prependMessages(chatBeans);
    }

    @Override
    public void onHoldCancel() {
        if (nextSegmentTask != null) {
            nextSegmentTask.cancel(false);
        }
        // Unlike onRelease, this discards the recording without uploading it.
        stopRecording();
        // Clears the fallback duration that saveVoiceMessage uses.
        voiceLength = 0;
        ToastUtils2.showShortToast(AppResources.getString(R.string.voice_record_canceled));
    }

    @Override
    public void onHoldStart() {
        Logger.debug(TAG, "onHold");
        if (recorder == null) {
            recorder = VoiceManager.getInstance();
        }
        // Each hold gets a new sequence and file path. Two holds within the same second share
        // both.
        voiceSequence = (int) (System.currentTimeMillis() / 1000);
        recorder.startRecording(getRecordPath(voiceSequence));
        // Shows the dialog only if the recorder actually started.
        continueHolding();
    }

    @Override
    public void onMessageRead(ChatBean chat) {
        chatDataManager.markAsRead(chat);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu.
        return false;
    }

    public ChatProgressDialogFragment getProgressDialog() {
        // Null until the first recording shows the dialog.
        return this.progressDialog;
    }


    /**
     * 初始化视图
     */
    private void initView() {
        setMiddleActionTextRes(R.string.title_activity_chat);
        recordLayout = (CustomChatRecordLayout) findViewById(R.id.chatLayout);
        recordLayout.setOnReleaseListener(this);
        // Both fragments get this activity as their listener, which routes the hold, load and read
        // events here.
        chatListFragment = ChatListFragment.newInstance(this);
        chatInputFragment = ChatInputFragment.newInstance(this);
        addFragment2ViewById(R.id.chatInputLayout, chatInputFragment);
        addFragment2ViewById(R.id.chatListLayout, chatListFragment);
        // Requires a login response and a current child before any data can load.
        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
        chatDataManager = new ChatDao(this, userId, childId);
        // Fills the recordDir cache before any recording path is built.
        getRecordDir();
        paused = false;
    }

    private void continueHolding() {
        // A recorder that is not running right after the start is reported as missing record
        // permission, and the dialog is not shown.
        if (!recorder.isRecording()) {
            ToastUtils2.showShortToast(AppResources.getString(R.string.no_voice_record_permission));
            return;
        }
        showProgressDialog();
        recordLayout.setIsRecording(true);
        if (chatListFragment != null) {
            // Tells the list to stop its current holder before recording continues.
            chatListFragment.stopCurrentHolder();
        }
    }

    private void showProgressDialog() {
        // One dialog instance is kept and shown again for every segment.
        if (progressDialog == null) {
            progressDialog = ChatProgressDialogFragment.newInstance(this);
        }
        progressDialog.show(getSupportFragmentManager() , TAG);
        progressDialog.setAnimationVisible(false);
        // The listener is set again on each show, so onProgressStart and onProgressCancel reach
        // this activity.
        progressDialog.setListener(this);
    }

    /**
     * Cached history is shown first, before the two network requests go out.
     */
    private void loadAllData() {
        // 先加载缓存消息
        loadChatHistory();
        // 加载守护者
        loadGuardians();
        // 加载儿童信息
        loadChildInfo();
    }

    /**
     * 加载守护者列表
     */
    private void loadGuardians() {
        int userId;
        int childId;
        JSONObject jsonRequest = new JSONObject();
        String requestURL = ApiConfig.SERVICE_URL + "/Service/FamilyNumService.asmx/GetFamilyNumList";
        ChildTrackInfo trackInfo = DataManager.getInstance().getCurrentChildInfo();
        // With no current child, the guardian request is skipped.
        if (trackInfo == null) {
            return;
        }
        try {
            userId = DataManager.getInstance().getLoginResponse().getUserId();
            childId = trackInfo.getChildId();
            // The ids are sent as strings here, while loadChildInfo sends them as numbers.
            jsonRequest.put("userId", userId + "");
            jsonRequest.put("childId", childId + "");

            // 添加SessionKey到请求体
            String sessionKey = DataManager.getInstance().getLoginResponse().getSessionKey();
            jsonRequest.put("SessionKey", sessionKey);

        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever body was
            // built.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                requestURL,
                jsonRequest,
                new GuardianListCallback(this, CustomGuardianBean.class),
                new LoadErrorListener(this)
        );

        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * 加载儿童详情
     */
    private void loadChildInfo() {
        int userId;
        int childId;
        JSONObject jsonRequest = new JSONObject();
        String requestURL = ApiConfig.SERVICE_URL + "/Service/ChildrenService.asmx/GetChildByIndex";
        try {
            userId = DataManager.getInstance().getLoginResponse().getUserId();
            // Unlike loadGuardians, this path does not check the current child for null.
            childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
            jsonRequest.put("userId", userId);
            jsonRequest.put("childId", childId);

            // 添加SessionKey到请求体
            String sessionKey = DataManager.getInstance().getLoginResponse().getSessionKey();
            jsonRequest.put("SessionKey", sessionKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                requestURL,
                jsonRequest,
                new BabyDetailCallback(this, BabyDetailBean.class),
                new ChatErrorListener(this)
        );
        // The loading dialog is shown before the request is queued.
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * 加载聊天历史 先从缓存获取
     */
    private void loadChatHistory() {
        // On the first start, the first cached page is placed at the end of the list.
        ArrayList<ChatBean> chats = chatDataManager.loadNextPage();
        chatListFragment.appendMessages(chats);
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
        // The keys are scoped per child, so child 42 uses "CHAT_CHILD_LAST_VOICE_ID_42".
        String lastVoiceIdKey = String.format("%s%d", "CHAT_CHILD_LAST_VOICE_ID_", childId);
        String lastVoiceTimeKey = String.format("%s%d", "CHAT_CHILD_LAST_VOICE_TIME_", childId);
        lastVoiceId = PreferenceUtils.getLong2(TAG, lastVoiceIdKey);
        lastVoiceTime = PreferenceUtils.getLong2(TAG, lastVoiceTimeKey);
    }

    private void startRefreshTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // RefreshTimerTask, given this activity, runs first after 15 s and then every 15 s on the
        // Timer's own thread.
        timer.schedule(new RefreshTimerTask(this), 15000, 15000);
    }

    final void fetchNewVoices() {
        int userId;
        int childId;
        JSONObject jsonRequest = new JSONObject();
        String requestURL = ApiConfig.CHAT_SERVICE_URL + "/service/appChatService.asmx/GetFreshVoiceList";
        try {
            userId = DataManager.getInstance().getLoginResponse().getUserId();
            childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
            jsonRequest.put("userId", userId);
            jsonRequest.put("childId", childId);
            jsonRequest.put("IMEI", DataManager.getInstance().getCurrentChildInfo().getWatchId());
            // The last known voice time and id are sent so the service can tell where this client
            // stopped.
            jsonRequest.put("time", lastVoiceTime);
            jsonRequest.put("lastId", lastVoiceId);
            jsonRequest.put("count", messageCount);

            // 添加SessionKey到请求体
            String sessionKey = DataManager.getInstance().getLoginResponse().getSessionKey();
            jsonRequest.put("SessionKey", sessionKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest requestPOJO = new JsonObjectRequest(Request.Method.POST, requestURL, jsonRequest,
                new ChatListCallback(this, ChatBean.class), new ToastErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(requestPOJO);
    }


    final void addMessages(List<ChatBean> chatVoices) {
        // An empty list is a no-op, so nothing is saved and the list is not touched.
        if (chatVoices.size() <= 0) {
            return;
        }
        // Saves first, then shifts ChatDao's paging offset by the number of rows saved, then shows
        // them at the end of the list.
        chatDataManager.saveAll(chatVoices);
        chatDataManager.addOffset(chatVoices.size());
        chatListFragment.appendMessages(chatVoices);
    }

    /**
     * 将聊天标示为未读
     *
     * @param chatVoices
     */
    final void markMessagesPending(List<ChatBean> chatVoices) {
        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        for (ChatBean chat : chatVoices) {
            // Only the passed beans are changed. Nothing here saves them.
            chat.setSendFlag(1);
            chat.setReadFlag(0);
        }
    }

    /**
     * A static entry into the private instance method for other classes in this package.
     */
    static void saveVoiceMessage(ChatActivity activity, VoiceBean voice) {
        activity.saveVoiceMessage(voice);
    }

    // 根据手机号查找守护者
    private CustomGuardianBean findGuardianByPhone(String phoneNum) {
        // Returns the first guardian whose phone matches, ignoring case, or null when none does.
        for (CustomGuardianBean bean : guardians) {
            if (bean.getPhoneNum().equalsIgnoreCase(phoneNum)) {
                return bean;
            }
        }
        return null;
    }

    private void stopRecording() {
        // A no-op when nothing is recording, so stopRecording can be called twice.
        if (!recorder.isRecording()) {
            return;
        }
        // Dismisses the dialog, resets the layout and the hold button, and then stops the
        // recorder.
        progressDialog.dismiss();
        recordLayout.setIsRecording(false);
        chatInputFragment.resetHoldButton();
        recorder.stopRecording();
    }

    private String getRecordDir() {
        // The folder is computed once per process from the package name.
        if (recordDir == null) {
            String path = this.getPackageName();
            recordDir = VoiceManager.getInstance().getStorageDir(path);
        }
        return recordDir;
    }

    private String hashKey(String key) {
        return Md5Util.stringMd5(key);
    }

    private String getRecordPath(int sequence) {
        if (recordDir == null) {
            getRecordDir();
        }
        // Sequence 12345 gives recordDir + "/record_12345.amr".
        return recordDir + "/record_" + sequence + ".amr";
    }

    private void uploadVoice(String recordPath) {
        int userId;
        int childId;
        // request URL
        String requestURL = ApiConfig.CHAT_SERVICE_URL + "/service/appChatService.asmx/UploadVoice";
        // post body
        JSONObject jsonRequest = new JSONObject();
        try {
            // A null or empty encoding means nothing was recorded. The permission toast shows and
            // no request is sent.
            String encodedVoice = ImageBase64.fileToBase64(recordPath);

            if(encodedVoice== null  || encodedVoice.isEmpty()){
                ToastUtils2.showShortToast(AppResources.getString(R.string.no_voice_record_permission));
                return;
            }

            userId = DataManager.getInstance().getLoginResponse().getUserId();
            childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
            jsonRequest.put("userId", userId);
            jsonRequest.put("childId", childId);
            jsonRequest.put("IMEI", DataManager.getInstance().getCurrentChildInfo().getWatchId());
            jsonRequest.put("voice", encodedVoice);
            // The duration is rounded to whole seconds, so 3.6 is sent as 4.
            jsonRequest.put("duration", Math.round(voiceLength));
            // saveVoiceMessage parses the sequid in the reply to find this file and this duration.
            jsonRequest.put("sequid", voiceSequence + "");
            // 添加SessionKey到请求体
            String sessionKey = DataManager.getInstance().getLoginResponse().getSessionKey();
            jsonRequest.put("SessionKey", sessionKey);

        } catch (JSONException e) {
            e.printStackTrace();
            // A failed JSON build sends nothing and stores no duration.
            return;
        }

        // Stored per sequence, so the reply gets this length even if a later recording has changed
        // voiceLength.
        voiceDurations.put(voiceSequence, Math.round(voiceLength));
        JsonObjectRequest requestPOJO = new JsonObjectRequest(Request.Method.POST, requestURL, jsonRequest,
                new VoiceCallback(this, VoiceBean.class), new LogErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(requestPOJO);
    }

    private void saveVoiceMessage(VoiceBean voice) {
        String voiceUrl = voice.getVoiceUrl();
        // 从url中取文件名
        String tempResult = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);
        String recordFilePath = getRecordDir() + "//" + tempResult;

        // Moves the local recording to the server's file name before the message points at it.
        moveRecordFile(Integer.parseInt(voice.getSequid()), recordFilePath);

        // Uses the stored duration for the reply's sequid, or the current rounded voiceLength when
        // none is stored. The entry is kept after use.
        createVoiceChat(voiceUrl, recordFilePath, (long) voice.getTimeTick(),
                voiceDurations.get(Integer.parseInt(voice.getSequid()), Math.round(voiceLength)));
    }

    // 创建聊天对象
    private void createVoiceChat(String voiceUrl, String recordFilePath, long time, int duration) {
        List<ChatBean> chatVoices = null;
        ChatBean chatVoice = new ChatBean();
        chatVoice.setVoiceUrl(voiceUrl);
        chatVoice.setRecordFilePath(recordFilePath);
        // Uses the length sent with this upload.
        chatVoice.setDuration(duration);
        // 更新头像
        CustomGuardianBean guardian = findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
        // The avatar is copied only when the logged-in user's phone matches a guardian.
        if (guardian != null) {
            chatVoice.setImageUrl(guardian.getImageUrl());
            chatVoice.setImageIndex(guardian.getImageIndex());
        }
        chatVoice.setCallName(babyDetail.getCallName());
        chatVoice.setSenderId(DataManager.getInstance().getLoginResponse().getUserId());
        chatVoice.setClientType(0);
        chatVoice.setSendFlag(1);
        chatVoice.setReadFlag(1);
        chatVoice.setTimeTick(time);
        chatVoices = new ArrayList<>();
        chatVoices.add(chatVoice);
        // add messages
        addMessages(chatVoices);
    }

    /**
     * 移动录音文件
     */
    private void moveRecordFile(int recordSeq, String desPath) {
        File desFile;
        String sourcePath = getRecordPath(recordSeq);
        File sourceFile = new File(sourcePath);
        Logger.debug(TAG, "getRecordDir():" + getRecordDir());
        desFile = new File(desPath);
        // The rename result is only logged. If it fails, the file stays at the record path and the
        // message points at the missing destination.
        boolean renameResult = sourceFile.renameTo(desFile);
        Logger.debug(TAG, "renameResult:" + renameResult);
    }

    private String parseDataField(JSONObject jsonObject) {
        try {
            // Returns null when "Data" is absent or is not a string.
            return jsonObject.getString("Data");
        } catch (JSONException e) {
            return null;
        }
    }

    private void addFragment2ViewById(int id, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replaces any fragment in that container. commit is asynchronous, so the fragment is
        // attached later.
        transaction.replace(id, fragment);
        transaction.commit();
    }

    public class Holder {}
}
