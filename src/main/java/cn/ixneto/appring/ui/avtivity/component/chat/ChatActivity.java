/*
 * Shows and exchanges voice messages between the logged-in user and the current child's watch,
 * using a ChatStore for local history. The first onStart loads stored chats, guardians and child
 * details; BabyDetailResponse then sets babyDetail and calls fetchNewVoices, while later starts
 * only fetch. A 15 s Timer, the push receiver callback and onStart all lead to fetchNewVoices,
 * whose VoiceListResponse appends voices and moves the lastVoiceId/lastVoiceTime cursor. Recording
 * goes onHoldStart, then finishRecording on release or time-up, then uploadVoice;
 * saveReceivedVoice, given the upload's VoiceBean, renames the clip and appends it.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.db.ChatStore;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.receiver.CustomJPushReceiver;
import cn.ixneto.appring.component.ui.AudioHelper;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.data.bean.chat.ChatBean;
import cn.ixneto.appring.data.bean.chat.VoiceBean;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.custom.layout.CustomChatRecordLayout;
import cn.ixneto.appring.ui.fragment.chat.ChatInputFragment;
import cn.ixneto.appring.ui.fragment.chat.ChatListFragment;
import cn.ixneto.appring.ui.fragment.dialog.ChatProgressDialogFragment;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity
        implements
        DialogInterface.OnDismissListener,
        CustomJPushReceiver.VoiceCallback,
        CustomChatRecordLayout.OnReleaseListener,
        ChatInputFragment.HoldListener,
        ChatListFragment.ChatListListener,
        ChatProgressDialogFragment.OnTimeUpListener {

    /**
     * Log tag that the response and error listeners of this package also use.
     */
    static final String TAG = ChatActivity.class.getSimpleName();

    /**
     * 录音文件顺序号
     */
    private static int recordSequence = 0;

    /**
     * 录音最大时间
     */
    private static int maxRecordSeconds = 300;
    /**
     * 录音文件夹路径
     */
    public static String recordDir = null;
    //录制语音时间 单位秒
    private float recordLength;
    //录音实例
    private AudioHelper recorder;
    //录制语音进度条
    private ChatProgressDialogFragment progressDialog2;
    // 语音录制容器布局
    private CustomChatRecordLayout recordLayout;

    // 输入框容器
    private ChatInputFragment chatInputFragment;

    // 语音消息列表容器
    private ChatListFragment chatListFragment;
    //数据访问器
    private ChatStore chatManager;

    /**
     * Set only by BabyDetailResponse; addVoiceMessage reads its call name, so a voice can be
     * appended only after that response has arrived.
     */
    BabyDetailBean babyDetail;

    private Timer refreshTimer;
    /**
     * Set by GuardianListResponse and null until that response succeeds; findGuardianByPhone
     * iterates it.
     */
    List<CustomGuardianBean> guardians;
    //TODO 检查关键属于优先级是否正确
    long lastVoiceTime;
    /**
     * Cursor of the newest received voice, sent as time and lastId by fetchNewVoices;
     * loadLocalChats loads it per child from preferences, and VoiceListResponse advances and saves
     * it.
     */
    long lastVoiceId;

    /**
     * False until the first onPause and reset by onDestroy; onStart uses it to choose between a
     * full load and a plain fetch.
     */
    private boolean wasPaused;
    /**
     * Sent as count; stays 0 until VoiceListResponse first receives a non-null list, then stays 1
     * for the rest of this instance.
     */
    int loadCount = 0;

    private final float[] durationSteps = {15.0F, 10.0F, 5.0F, 2.0F};

    private int pendingCount = 0;

    // Rounded duration of each upload, keyed by its sequence.
    private final Map<Integer, Integer> uploadDurations = new HashMap<Integer, Integer>();

    /**
     * Called once from onCreate after setContentView, since it looks up chatLayout. It needs a
     * logged-in user and a current child, because the ChatStore is opened for that user/child
     * pair.
     */
    private void initViews() {
        setMiddleActionTextRes(R.string.title_activity_chat);

        recordLayout = (CustomChatRecordLayout) findViewById(R.id.chatLayout);
        recordLayout.setOnReleaseListener(this);

        chatListFragment = ChatListFragment.newInstance(this);
        chatInputFragment = ChatInputFragment.newInstance(this);

        addFragment(R.id.chatInputLayout, chatInputFragment);
        addFragment(R.id.chatListLayout, chatListFragment);

        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();

        chatManager = new ChatStore(this, userId, childId);

        // Resolves the static record directory early, so buildRecordPath and saveReceivedVoice
        // share it.
        getRecordDir2();

        wasPaused = false;
    }

    /**
     * 添加子界面到布局中
     */
    private void addFragment(int layoutId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.b(layoutId, fragment);
        transaction.b();
    }

    /**
     * First-start load: local history first, then the guardian and child-detail requests. Only
     * loadBabyDetail shows the loading dialog, and its response starts the first voice fetch.
     */
    private void loadInitialData() {
        loadLocalChats();
        loadGuardians();
        loadBabyDetail();
    }

    /**
     * First poll comes after 15 s, then every 15 s, on the Timer's own thread. onPause and
     * onDestroy cancel and drop the Timer, so each onStart or onResume gets a new one.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null)
            refreshTimer = new Timer();
        refreshTimer.schedule(new ChatRefreshTask(this), 15000L, 15000L);
    }

    /**
     * 加载最近的聊天内容
     */
    private void loadLocalChats() {
        // Shows the first page of stored chats, then restores this child's voice cursor from the
        // ChatActivity preferences file. For childId 42 the keys are CHAT_CHILD_LAST_VOICE_ID_42
        // and CHAT_CHILD_LAST_VOICE_TIME_42, the same keys VoiceListResponse writes.
        ArrayList<ChatBean> data = chatManager.loadNextPage();
        chatListFragment.appendMessages(data);

        //最近接收的语音ID
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();

        String lastVoiceIdKey = String.format("%s%d", "CHAT_CHILD_LAST_VOICE_ID_", childId);
        String lastVoiceIdTimeKey = String.format("%s%d", "CHAT_CHILD_LAST_VOICE_TIME_", childId);

        lastVoiceId = PreferenceUtils.getLong2("ChatActivity", lastVoiceIdKey);
        lastVoiceTime = PreferenceUtils.getLong2("ChatActivity", lastVoiceIdTimeKey);
    }

    /**
     * 加载宝贝资料
     */
    private void loadBabyDetail() {
        JSONObject reqMap = new JSONObject();
        try {
            reqMap.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            reqMap.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            reqMap.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Method 1 is POST in Volley. The response sets babyDetail and chains fetchNewVoices; an
        // error only dismisses the dialog and shows a toast.
        JsonObjectRequest request = new JsonObjectRequest(1, ServerConfig.SERVER_URL + "/Service/ChildrenService.asmx/GetChildByIndex", reqMap
                , new BabyDetailResponse(this, BabyDetailBean.class)
                , new ChatErrorListener(this));
        showLoadingDialog();
        RequestManager.getInstanceFor(this).addToRequestQueue(request);
    }

    /**
     * Linear, case-insensitive match on phone number that returns the first guardian found, or
     * null when none matches; guardians must already be set.
     */
    private CustomGuardianBean findGuardianByPhone(String phone) {
        for (CustomGuardianBean guardian : guardians) {
            if (guardian.getPhoneNum().equalsIgnoreCase(phone)) {
                return guardian;
            }
        }

        return null;
    }

    /**
     * 加载监护人头像
     */
    private void loadGuardians() {
        JSONObject reqMap = new JSONObject();

        // Without a current child no request is sent, and guardians keeps its previous value.
        ChildTrackInfo child = DataManager.getInstance().getCurrentChildInfo();
        if (child != null) {
            try {
                // Ids are sent as strings here, unlike the numeric ids in the other requests.
                reqMap.put("userId", DataManager.getInstance().getLoginResponse().getUserId() + "");
                reqMap.put("childId", child.getChildId() + "");
                reqMap.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(1, ServerConfig.SERVER_URL + "/Service/FamilyNumService.asmx/GetFamilyNumList", reqMap
                    , new GuardianListResponse(this, CustomGuardianBean.class)
                    , new GuardianListErrorListener(this));
            RequestManager.getInstanceFor(this).addToRequestQueue(request);
        }
    }

    /**
     * 服务器查询新的语音消息
     */
    final void fetchNewVoices() {
        // Reached from the Timer thread, the push callback, onStart after a pause and
        // BabyDetailResponse. Each request carries the current cursor and loadCount, and
        // VoiceListResponse handles the reply.
        JSONObject reqMap = new JSONObject();
        try {
            reqMap.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            reqMap.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            reqMap.put("IMEI", DataManager.getInstance().getCurrentChildInfo().getWatchId());
            reqMap.put("time", lastVoiceTime);
            reqMap.put("lastId", lastVoiceId);
            reqMap.put("count", loadCount);
            reqMap.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(1, ServerConfig.CHAT_SERVER_URL + "/service/appChatService.asmx/GetFreshVoiceList", reqMap
                , new VoiceListResponse(this, ChatBean.class)
                , new VoiceListErrorListener(this));
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * 设置语音的发送标志和已读标志
     */
    void normalizeVoiceFlags(List<ChatBean> beanList) {
        DataManager.getInstance().getLoginResponse().getUserId();
        // Every fetched voice is marked sent (1) and unread (0) before appendVoices stores it.
        for (ChatBean bean : beanList) {
            bean.setSendFlag(1);
            bean.setReadFlag(0);
        }
    }

    /**
     * 向服务器传送语音消息
     *
     * @param filePath 语音消息文件路径(.amr)
     */
    private void uploadVoice(String filePath) {
        JSONObject reqMap = new JSONObject();
        try {
            String voice = ImageUtils.fileToBase64(filePath);
            // An empty or unreadable recording is reported as missing record permission, and
            // nothing is sent.
            if (voice == null || voice.isEmpty()) {
                ToastUtils.showShortToast(ResourceUtils.getString2(R.string.no_voice_record_permission));
                return;
            }
            reqMap.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            reqMap.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            reqMap.put("IMEI", DataManager.getInstance().getCurrentChildInfo().getWatchId());
            reqMap.put("voice", voice);
            // The duration is rounded to whole seconds, so 3.6 s is sent as 4. sequid is the
            // recording's sequence as text, which saveReceivedVoice later parses back.
            reqMap.put("duration", Math.round(recordLength));
            reqMap.put("sequid", "" + recordSequence);
            reqMap.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Stored only after the body is built, keyed by sequence, so a later recording that
        // changes recordLength does not alter this upload's duration.
        uploadDurations.put(recordSequence, Math.round(recordLength));
        JsonObjectRequest request = new JsonObjectRequest(1, ServerConfig.CHAT_SERVER_URL + "/service/appChatService.asmx/UploadVoice", reqMap
                , new VoiceSendCallback(this, VoiceBean.class)
                , new ChatErrorListener2(this));
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * 保存新的语音到数据库，并刷新界面列表，将消息置于聊天界面尾部
     */
    void saveReceivedVoice(VoiceBean responseBean) {
        // getSequid must hold the decimal sequence that uploadVoice sent, since Integer.parseInt
        // reads it both to locate the local file and to take its stored duration.
        String url = responseBean.getVoiceUrl();
        // Takes the file name after the last slash, so .../v/abc.amr gives abc.amr, and places the
        // local copy under the record directory with that name.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        String recordPath = getRecordDir2() + "//" + filename;

        //将语音文件移动至目的路径
        //TODO 判断移动是否成功
        renameRecordFile(Integer.parseInt(responseBean.getSequid()), recordPath);

        //向聊天列表中添加语音
        addVoiceMessage(url, recordPath, (long) responseBean.getTimeTick(),
                uploadDurations.remove(Integer.parseInt(responseBean.getSequid())));
    }

    /**
     * 向界面列表中添加语音消息
     */
    private void addVoiceMessage(String url, String recordPath, long voiceTime, Integer duration) {
        ChatBean bean = new ChatBean();
        bean.setVoiceUrl(url);
        bean.setRecordFilePath(recordPath);
        // Duration is the one kept for this upload's sequence, else the current recordLength.
        bean.setDuration(duration != null ? duration : Math.round(recordLength));

        // The sender's avatar comes from the guardian whose phone matches the login phone; without
        // a match the image fields are left unset.
        CustomGuardianBean myGuardian = findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
        if (myGuardian != null) {
            bean.setImageUrl(myGuardian.getImageUrl());
            bean.setImageIndex(myGuardian.getImageIndex());
        }
        bean.setCallName(babyDetail.getCallName());

        bean.setSenderId(DataManager.getInstance().getLoginResponse().getUserId());
        // Marks the message as sent from this app user with client type 0, and as already read.
        bean.setClientType(0);
        bean.setSendFlag(1);
        bean.setReadFlag(1);
        bean.setTimeTick(voiceTime);

        // Wrapped in a list so it goes through the same store-and-show path as fetched voices.
        ArrayList<ChatBean> data = new ArrayList<ChatBean>();
        data.add(bean);
        appendVoices(data);
    }

    /**
     * 将语音消息文件转移到指定的路径下
     *
     * @param recordPath 指定的路径以及文件名
     */
    private void renameRecordFile(int recordSequence, String recordPath) {
        // The source is the clip's original record_<sequence>.amr file; renameTo returns false on
        // failure, and the result is only logged.
        File src = new File(buildRecordPath(recordSequence));
        Logger.log(TAG, "getRecordDir():" + getRecordDir2());
        boolean renameResult = src.renameTo(new File(recordPath));
        Logger.log(TAG, "renameResult:" + renameResult);
    }

    /**
     * 将新得到的语音放置在界面列表尾部
     */
    void appendVoices(List<ChatBean> data) {
        // An empty list is ignored. Otherwise the chats are inserted, the store offset is advanced
        // by their count (3 new voices advance it by 3), and they are shown.
        if (data.size() > 0) {
            chatManager.insertChats(data);
            chatManager.advanceOffset(data.size());
            chatListFragment.appendMessages(data);
        }
    }

    @Override
    public void onRefreshRequested() {
        // Pages further into the local store when the list fragment asks for more.
        ArrayList<ChatBean> data = chatManager.loadNextPage();
        chatListFragment.appendMessages(data);
    }

    @Override
    public void onMessageRead(ChatBean chatBean) {
        chatManager.markAsRead(chatBean);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //向外部通知本界面已打开，参数为Callback
        CustomJPushReceiver.setVoiceCallback(this);

        // onStart has normally created the timer already; this covers a resume after onPause
        // without onStop, where the timer was dropped.
        if (refreshTimer == null)
            startRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        //向外部通知本界面已关闭
        CustomJPushReceiver.setVoiceCallback(null);

        // Stops polling while paused; onStart or onResume schedules a new timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;

        wasPaused = true;
        // resetRecordingUi dereferences recorder, so it runs only once a hold has created it; the
        // shared AudioHelper is stopped in every case.
        if (recorder != null)
            resetRecordingUi();
        AudioHelper.getInstance().stopRecording();
    }

    @Override
    public void onVoiceRead() {
        // The push receiver, registered only while resumed, triggers an immediate fetch instead of
        // waiting for the timer.
        fetchNewVoices();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // After a pause only new server voices are fetched, since local history and details are
        // already loaded.
        if (!wasPaused)
            loadInitialData();
        else
            fetchNewVoices();

        startRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatManager.close();

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        // Cleared so that a new instance's start loads everything again.
        wasPaused = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onHoldStart() {
        Logger.log(TAG, "onHold");

        if (recorder == null) {
            recorder = AudioHelper.getInstance();
        }

        // The sequence is the current time in whole seconds, so 1700000000123 ms gives
        // record_1700000000.amr. The field is static, so the latest hold decides which file
        // finishRecording uploads.
        recordSequence = (int) (System.currentTimeMillis() / 1000);

        recorder.startRecording(buildRecordPath(recordSequence));
        // If the recorder did not start, missing permission is assumed: a toast is shown, and no
        // dialog or recording state is set.
        if (!recorder.isRecording()) {
            ToastUtils.showShortToast(ResourceUtils.getString2(R.string.no_voice_record_permission));
            return;
        }

        showRecordProgress();

        recordLayout.setIsRecording(true);

        //如果正在播放语音消息，则停止播放
        if (chatListFragment != null)
            chatListFragment.stopPlaying();
    }

    private void showRecordProgress() {
        // The dialog fragment is created once and shown again for each hold; its time-up event
        // calls onTimeUp.
        if (progressDialog2 == null)
            progressDialog2 = ChatProgressDialogFragment.newInstance(this);

        progressDialog2.show(getSupportFragmentManager(), TAG);
        progressDialog2.setCancelable(false);
        progressDialog2.setListener(this);
    }

    /**
     * 录音松开按钮，停止录音
     */
    @Override
    public void onHoldRelease() {
        // Release and time-up both go through finishRecording, which returns early once recording
        // has stopped, so the second of them does nothing.
        finishRecording();
    }

    /**
     * 按住超过时间限制/不显示倒计时，恢复原来状态
     */
    @Override
    public void onTimeUp() {
        finishRecording();
    }

    @Override
    public void onHoldCancel() {
        resetRecordingUi();
        // Cleared so that a cancelled hold leaves no duration behind.
        recordLength = 0;
        //TODO 取消录音时，是否有需要做的清理工作？
        ToastUtils.showShortToast(ResourceUtils.getString2(R.string.voice_record_canceled));
    }

    /**
     * 释放按钮。这个方法应该在onHoldRelease/onHoldCancel/onTimeUp中执行
     */
    private void resetRecordingUi() {
        // Acts only while recording, so repeated calls after release, time-up or pause do nothing.
        // progressDialog2 exists here because onHoldStart shows it whenever recording has started.
        if (recorder.isRecording()) {
            progressDialog2.dismiss();
            recordLayout.setIsRecording(false);
            chatInputFragment.resetHoldBackground();
            recorder.stopRecording();
        }
    }

    public void finishRecording() {
        Logger.log(TAG, "onRelease");
        //未在录音时直接返回
        if (recorder == null || !recorder.isRecording()) {
            return;
        }

        // Elapsed time comes from the progress dialog and is read before resetRecordingUi
        // dismisses it.
        recordLength = progressDialog2.getElapsedSeconds();

        // An elapsed 18.2 s, for example, becomes 15 before uploadVoice rounds it.
        if (recordLength > 15) {
            //The max voice duration is 15s
            recordLength = 15;
        }

        resetRecordingUi();

        // Only clips longer than half a second are uploaded; 0.4 s shows the too-short toast, and
        // the file is not sent.
        if (recordLength > 0.5) {
            uploadVoice(buildRecordPath(recordSequence));
        } else {
            ToastUtils.showShortToast(ResourceUtils.getString2(R.string.voice_length_too_short));

        }
    }

    /**
     * 录音文件的完整路径
     */
    private String buildRecordPath(int recordSequence) {
        // Resolves the directory lazily when it has not been set yet.
        if (recordDir == null)
            getRecordDir2();

        return recordDir + "/record_" + recordSequence + ".amr";
    }

    private String getRecordDir2() {
        // Computed once per process from the package name and kept in the static field, so every
        // instance uses the same directory.
        if (recordDir == null) {
            String recordDir1 = getPackageName();
            recordDir = AudioHelper.getInstance().getStorageDir(recordDir1);
        }

        return recordDir;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.log(TAG, "onDismiss");
        // Any dismissal of the progress dialog clears the layout's recording state.
        recordLayout.setIsRecording(false);
    }

    /**
     * Null until the first onHoldStart whose recorder actually starts.
     */
    public ChatProgressDialogFragment getProgressDialog() {
        return progressDialog2;
    }
}
