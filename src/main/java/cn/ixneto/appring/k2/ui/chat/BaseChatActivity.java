/*
 * Shared base for chat screens: a hold-to-talk gesture records audio into a file named by its
 * start timestamp, a progress dialog times it, and release clamps and checks the length before
 * handing the file to the subclass's sendVoiceMessage. When the server answers, handleResponse
 * turns the response into an image or voice ChatBean, renaming the cached recording to its final
 * name, and appendMessages pushes it into the ChatStore and the list fragment. Child details and
 * the family number list are fetched with Volley POST requests. The class also dials the child's
 * watch outside forbidden schedule slots and switches playback between speaker and earpiece from
 * the proximity sensor.
 */
package cn.ixneto.appring.k2.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.JsonObjectRequest;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.features.WatchVersionChecker;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.receiver.CustomJPushReceiver;
import cn.ixneto.appring.component.ui.AudioHelper;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.k2.callback.Callbacks;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.k2.entity.ChatResponse;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.k2.store.ChatStore;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.ui.custom.layout.CustomChatRecordLayout;
import cn.ixneto.appring.ui.fragment.dialog.ChatProgressDialogFragment;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象父类
 */
public abstract class BaseChatActivity extends K2BaseActivity implements DialogInterface.OnDismissListener,
    SensorEventListener, CustomJPushReceiver.VoiceCallback, Callbacks.CompleteListener, Callbacks.StepListener,
    ChatInputFragment.ChatInputListener, ChatListFragment.ChatListListener,
    CustomChatRecordLayout.OnReleaseListener, ChatProgressDialogFragment.OnTimeUpListener {

    /** TAG */
    static final String TAG = BaseChatActivity.class.getSimpleName();

    /** 录音文件存放路径 */
    public static String recordDir = null;

    /**
     * Receives loaded and newly appended messages plus unread counts; must be set before
     * appendMessages or onRefreshRequested run.
     */
    protected ChatListFragment chatListFragment;
    /**
     * Used here only when a recording stops, to reset the hold button background.
     */
    protected ChatInputFragment chatInputFragment;

    //群聊的适配器
    private ChatStore chatAdapter;

    /** 消息录制 */
    protected AudioHelper voiceRecorder;
    /** 按住录音信息显示 */
    protected ChatProgressDialogFragment recordProgressDialog;
    /** 刷新消息列表的定时器 */
    protected Timer refreshTimer;
    /** 录制声音的长度*/
    protected float recordSeconds;
    protected long timestamp;
    /** 录音开始时间*/
    protected static long recordStartTime = 0L;
    /** 是否可取消录制*/
    private boolean recordCancelable = true;
    /** 录制声音的最大长度*/
    protected float maxRecordSeconds = 60.0F;
    /** 消息最大录音时长 */
    private static int maxRecordDuration = 300;
    /** 声音音量的阀值 */
    private final float[] volumeThresholds = {15, 10, 5, 2};
    /** 音量阀值的索引值 */
    private int thresholdIndex = 0;
    /** ActionBar中自定义的录音信息显示*/
    protected CustomChatRecordLayout recordLayout;
    /** 距离传感器 */
    Sensor proximitySensor;
    /** 音频管理 */
    AudioManager audioManager;
    /** 输入框下的表情图布局*/
    protected RelativeLayout emojiLayout;
    /** 表情布局 */
    protected EmojiFragment emojiFragment = null;
    /** 表情图的索引*/
    protected int emojiIndex = 0;
    /** 是否已经注册了距离传感器*/
    protected boolean sensorRegistered;
    /** 群成员列表*/
    protected List<CustomGuardianBean> guardians;
    /** 宝贝信息 */
    protected BabyDetailBean babyDetail;
    /** 群组Id */
    int childId;
    /**
     * When null at initChildData time it is taken from DataManager's current child; callChild and
     * the request builders read it afterwards.
     */
    protected ChildTrackInfo childInfo;

    /**
     * Subclass hook called from onStep with the index of the emoji picked in the emoji panel.
     */
    protected abstract void insertEmoji(int position);

    /**
     * Subclass hook receiving the cached .amr path once a released recording lasted more than half
     * a second.
     */
    protected abstract void sendVoiceMessage(String recordFilePath);

    /**
     * Called by initChildData once childId is set, before the family number request is queued.
     */
    protected abstract void onChildLoaded();

    /**
     * Also called from onVoiceRead in this class, not only after a family list load.
     */
    protected abstract void onFamilyListLoaded();

    /**
     * Must be called before any message traffic, since onRefreshRequested, onMessageRead and
     * appendMessages use the store without a null check.
     */
    public void setChatAdapter(ChatStore chatAdapter) {
        this.chatAdapter = chatAdapter;
    }

    /**
     * Becomes the dialog's time limit the next time showRecordProgress runs, and the cap applied
     * to the elapsed time on release.
     */
    public void setMaxRecordSeconds(float maxRecordSeconds) {
        this.maxRecordSeconds = maxRecordSeconds;
    }

    @Override
    public void onRefreshRequested() {
        //加载聊天记录
        ArrayList<ChatBean> list = chatAdapter.loadMessages();
        // Goes straight to the list fragment, unlike appendMessages, so neither the store's unread
        // count nor the unread badge is touched.
        chatListFragment.appendMessages(list);
    }

    @Override
    public void onMessageRead(ChatBean chatMessage) {
        chatAdapter.markRead(chatMessage);
    }

    @Override
    public void onComplete() {
        // The view is looked up again on every toggle, and this lookup is also what makes
        // emojiLayout non-null for onStep and onDone.
        emojiLayout = (RelativeLayout) findViewById(R.id.lyt_emoji);
        //切换表情布局的显示
        if (emojiLayout.isShown()) {
            // isShown is false when any ancestor is hidden, so a panel under a hidden parent is
            // switched to VISIBLE here.
            emojiLayout.setVisibility(View.GONE);
        } else {
            emojiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the panel before inserting, and relies on onComplete having looked up emojiLayout
     * first.
     */
    @Override
    public void onStep(int position) {
        //先隐藏表情布局
        emojiLayout.setVisibility(View.GONE);
        //插入某个位置的表情
        insertEmoji(position);
    }

    @Override
    public void onDone() {
        // Covers the case where the emoji panel was never toggled, so emojiLayout was never looked
        // up.
        if (emojiLayout != null) {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.log(TAG, "onDismiss");
        // Dismissing the progress dialog by any route ends the recording animation in the action
        // bar layout.
        recordLayout.setIsRecording(false);
    }

    /**
     * 开始录音
     */
    @Override
    public void onHoldStart() {
        Logger.log(TAG, "onHold");
        //把录音置为可取消状态
        recordCancelable = true;
        // The recorder singleton is fetched lazily and kept for the later stop and release calls.
        if (voiceRecorder == null) {
            voiceRecorder = AudioHelper.getInstance();
        }
        // The start time is stored statically because it names the cache file; onRecordRelease
        // rebuilds the same path from it, e.g. start 12345 gives record_12345.amr.
        recordStartTime = System.currentTimeMillis();
        voiceRecorder.startRecording(getRecordFilePath(recordStartTime));
        // A start that fails, for instance without microphone permission, leaves isRecording
        // false, so only a toast appears and no dialog, animation or audio focus change happens.
        if (!voiceRecorder.isRecording()) {
            ToastUtils.showShortToast(ResourceUtils.getString(R.string.no_voice_record_permission));
        } else {
            //显示录音的进度框
            showRecordProgress();
            //动画录音的显示
            recordLayout.setIsRecording(true);
            if (chatListFragment != null) {
                chatListFragment.stopCurrentRecord();
            }
            //设置不可中断音频焦点
            requestAudioFocus(true);
        }
    }

    /**
     * 结束录音
     */
    @Override
    public void onHoldEnd() {
        onRecordRelease();
    }

    /**
     * 录音时检测
     */
    @Override
    public void onHoldTest() {
        // Precondition: onHoldStart has run, since stopVoiceRecord uses voiceRecorder unchecked.
        // When onTimeUp cleared the flag, this call only re-arms it, so a timed-out recording that
        // was already sent is not reported as canceled.
        if (recordCancelable) {
            //设置可中断音频焦点
            requestAudioFocus(false);
            stopVoiceRecord();
            // Clears the length so no value from the canceled take remains.
            recordSeconds = 0;
            ToastUtils.showShortToast(ResourceUtils.getString(R.string.voice_record_canceled));
        } else {
            recordCancelable = true;
        }
    }

    /**
     * 是否需要独占音频焦点
     * @param needAudioFocus 是否独占音频焦点
     * @return 是否成功请求独占
     */
    private boolean requestAudioFocus(boolean needAudioFocus) {
        // A fresh AudioManager is fetched here, separate from the field set by
        // registerProximitySensor.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (needAudioFocus) {
            // Transient gain with a null listener: focus is held until abandoned in the other
            // branch, and no focus-change callbacks are delivered.
            int focusRequestResult = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Both branches report success only for AUDIOFOCUS_REQUEST_GRANTED; the current
            // callers discard the result.
            return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusRequestResult);
        } else {
            int focusAbandonResult = audioManager.abandonAudioFocus(null);
            return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusAbandonResult);
        }
    }

    /**
     * 松开录音按钮，结束录音并发送
     */
    public void onRecordRelease() {
        //取消独占的音频焦点
        requestAudioFocus(false);
        // Focus is abandoned before the recording check, so it is released even when nothing was
        // recording.
        Logger.log(TAG, "onRelease");
        //停止录音
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            //根据进度更新，获取录制时间
            recordSeconds = recordProgressDialog.getElapsedSeconds();
            // Clamps to the limit: e.g. 62.3 elapsed seconds with maxRecordSeconds 60 becomes 60.
            if (recordSeconds > maxRecordSeconds) {
                recordSeconds = maxRecordSeconds;
            }
            // Stopping comes before the length check, so a too-short take is still stopped and its
            // file is left in the record directory.
            stopVoiceRecord();

            //发送语音，需要时间大于0.5秒钟
            if (recordSeconds > 0.5) {
                // Uses the static start time to rebuild the cache path; lengths of 0.5 seconds or
                // less, e.g. 0.4, get the too-short toast instead.
                sendVoiceMessage(getRecordFilePath(recordStartTime));
            } else {
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.voice_length_too_short));
            }
        }
    }

    /**
     * 录音超时
     */
    @Override
    public void onTimeUp() {
        // Clearing the flag makes the next onHoldTest re-arm it instead of canceling, because the
        // recording is sent here.
        recordCancelable = false;
        onRecordRelease();
    }

    @Override
    public void onVoiceRead() {
        // A voice-read notification reruns the family-list hook.
        onFamilyListLoaded();
    }

    /**
     * 根据时间戳获取录音的文件路径
     * @param recordStartTime 录音开始的时间戳
     * @return 返回完整的文件路径
     */
    private String getRecordFilePath(long recordStartTime) {
        // recordDir is static, so the first instance to fill it sets it for all chat screens in
        // the process; getRecordDir fills the field and its return value is ignored here.
        if (recordDir == null) {
            getRecordDir();
        }
        // E.g. start time 12345 yields recordDir + "/record_12345.amr".
        return recordDir + "/record_" + recordStartTime + ".amr";
    }

    /**
     * 显示录音的进度条Fragment
     */
    private void showRecordProgress() {
        // The dialog fragment is created once per activity and reused for every recording.
        if (recordProgressDialog == null) {
            recordProgressDialog = ChatProgressDialogFragment.newInstance(this);
        }
        ChatProgressDialogFragment dialog = recordProgressDialog;
        // The limit is reapplied on every show, so a changed maxRecordSeconds takes effect on the
        // next recording.
        dialog.setTimeLimit(maxRecordSeconds);
        recordProgressDialog.a(getSupportFragmentManager(), TAG);
        recordProgressDialog.b(false);
        // The listener is set again on every show, pointing time-up back at this activity.
        recordProgressDialog.setListener(this);
    }

    /**
     * 停止语言录制，此时录制停止，弹出窗口取消，录制按钮背景变白处理
     */
    private void stopVoiceRecord() {
        // Does nothing unless a recording is active, so after the first stop, further stops from
        // release, cancel or time-up are ignored; voiceRecorder must already be non-null.
        if (voiceRecorder.isRecording()) {
            recordProgressDialog.a();
            recordLayout.setIsRecording(false);
            chatInputFragment.resetHoldBackground();
            voiceRecorder.stopRecording();
        }
    }

    /**
     * 获取录音文件存储目录，未初始化时先初始化
     * @return 录音文件存储目录
     */
    protected String getRecordDir() {
        //1.初始化获取录音文件存放路径
        if (recordDir == null) {
            String pkg = getPackageName();
            // The directory comes from AudioHelper for this package name and is cached in the
            // static field.
            recordDir = AudioHelper.getInstance().getStorageDir(pkg);
        }
        return recordDir;
    }

    public ChatProgressDialogFragment getRecordProgressDialog() {
        return recordProgressDialog;
    }

    /**
     * 结束录制的时候，将声音文件从录音目录#recordDir#转存到最终路径
     * @param recordStartTime 录音文件名中的时间戳
     * @param dstPath 最终语音文件路径
     */
    protected void moveRecordFile(long recordStartTime, String dstPath) {
        // The source path is rebuilt from the timestamp, so it must be the same value the
        // recording was started with.
        File srcFile = new File(getRecordFilePath(recordStartTime));
        Logger.log(TAG, "getRecordDir():" + getRecordDir());
        // renameTo returns false rather than throwing on failure; the outcome is only logged and
        // the caller continues with dstPath either way.
        boolean renameResult = srcFile.renameTo(new File(dstPath));
        Logger.log(TAG, "renameResult:" + renameResult);
    }

    protected void replaceFragment(int resourceId, Fragment contentFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
        fragmentTransaction.b(resourceId, contentFragment);
        fragmentTransaction.b();
    }

    /**
     * 从宝贝列表跳转进群聊时需要获取额外参数
     */
    protected void initChildData() {
        // A childInfo already supplied, e.g. when arriving from the child list, is kept; otherwise
        // DataManager's current child is used, which must then be non-null.
        if (childInfo != null) {
            childId = childInfo.getChildId();
        } else {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
            childId = childInfo.getChildId();
        }
        //加载宝贝信息
        onChildLoaded();
        //加载群成员号码列表
        requestFamilyNumList();
    }

    /**
     * 请求宝贝详情
     */
    final void requestChildDetail() {
        // Sends childId as a number here, whereas requestFamilyNumList sends the ids as strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", childInfo.getChildId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerConfig.apiUrl + "/Service/ChildrenService.asmx/GetChildByIndex";
        // Method 1 is Volley's POST; BabyDetailListener is given BabyDetailBean.class, and errors
        // go to BaseChatErrorListener.
        JsonObjectRequest jsonObjectRequest =
            new JsonObjectRequest(1, url, jsonObject,
                new BabyDetailListener(this, BabyDetailBean.class),
                new BaseChatErrorListener(this));
        showProgressDialog();
        RequestManager.getInstanceFor(this).addToRequestQueue(jsonObjectRequest);
    }

    protected CustomGuardianBean findGuardianByPhone(String phoneNum) {
        if (guardians != null) {
            for (CustomGuardianBean guardianBean : guardians) {
                // Matching ignores case and returns the first guardian whose number matches; null
                // when the list is not loaded yet or nothing matches; each guardian's phone number
                // must be non-null.
                if (guardianBean.getPhoneNum().equalsIgnoreCase(phoneNum)) {
                    return guardianBean;
                }
            }
        }
        return null;
    }

    /**
     * 请求群成员号码列表
     */
    private void requestFamilyNumList() {
        JSONObject jsonObject = new JSONObject();
        ChildTrackInfo infoBean = childInfo;
        // With no childInfo, nothing is sent and no progress dialog appears.
        if (infoBean != null) {
            try {
                //设置登录返回的的SessionKey
                jsonObject.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
                // Both ids go out as strings, e.g. childId 7 becomes "7".
                jsonObject.put("childId", "" + infoBean.getChildId());
                jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = ServerConfig.apiUrl + "/Service/FamilyNumService.asmx/GetFamilyNumList";
            // Results go to GuardianListListener with CustomGuardianBean.class, errors to
            // BaseChatVolleyErrorListener.
            JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(1,
                    url,
                    jsonObject,
                    new GuardianListListener(this, CustomGuardianBean.class),
                    new BaseChatVolleyErrorListener(this));
            showProgressDialog();
            RequestManager.getInstanceFor(this).addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * 设置消息的发送标记与未读标记
     * @param messageList 消息列表
     */
    protected void resetMessageFlags(List<ChatBean> messageList) {
        DataManager.getInstance().getLoginResponse().getUserId();
        // Every message is marked as sent (1) and unread (0), including ones that were already
        // read.
        for (ChatBean chatMessage : messageList) {
            chatMessage.setSendFlag(1);
            chatMessage.setReadFlag(0);
        }
    }

    /**
     * 收到响应后，新增聊天记录后，进行某些处理
     * @param chatResponse 需要新增的数据
     */
    protected void handleResponse(ChatResponse chatResponse) {
        int chatType = chatResponse.getChatType();
        // Only chatType 1 is treated as an image; every other value, including unknown ones, takes
        // the voice path.
        if (chatType == 1) {
            appendImageMessage(chatResponse);
        }
        //其他chatType都视为语音
        else {
            //1.获取响应里的语音ID与播放地址
            String voiceUrl = chatResponse.getVoiceUrl();
            // The record id is the last path segment of the URL, e.g. "a/voice/v42.amr" gives
            // "v42.amr"; with no slash, lastIndexOf returns -1 and the whole string is used.
            String recordId = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);
            //将录音文件转存到最终路径
            String recordFilePath = getRecordDir() + "//" + recordId;
            // The sequid is parsed as the long start time that named the cache file, so the rename
            // finds the file only when it carries that timestamp; a non-numeric sequid throws
            // NumberFormatException.
            long sequid = Long.parseLong(chatResponse.getSequid());
            //把录音缓存文件重命名,获取到最终的语音文件
            moveRecordFile(sequid, recordFilePath);
            // The stored duration comes from the current recordSeconds field, not from the
            // response.
            appendVoiceMessage(voiceUrl, recordFilePath, chatResponse.getTimeTick());
        }
    }

    /**
     * 新增一条图片消息
     * @param chatResponse 头部数据
     */
    private void appendImageMessage(ChatResponse chatResponse) {
        // babyDetail must already be loaded, since its callName is read unconditionally below.
        ChatBean chatMessage = new ChatBean();
        chatMessage.setTimeTick(chatResponse.getTimeTick());
        chatMessage.setImageId(chatResponse.getImageId());
        chatMessage.setChatType(chatResponse.getChatType());
        chatMessage.setSequid(chatResponse.getSequid());

        // The sender's avatar comes from the guardian whose phone matches the logged-in user; if
        // the family list has not loaded, the message has no avatar.
        CustomGuardianBean self = findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
        if (self != null) {
            chatMessage.setImageUrl(self.getImageUrl());
            chatMessage.setImageIndex(self.getImageIndex());
        }
        //1.宝贝名称
        chatMessage.setCallName(babyDetail.getCallName());
        //2.发送者ID
        chatMessage.setSenderId("" + DataManager.getInstance().getLoginResponse().getUserId());
        //3.显示在右边
        chatMessage.setClientType(0);
        //4.发送标记
        chatMessage.setSendFlag(1);
        //5.已读
        chatMessage.setReadFlag(1);

        //创建聊天数据集合
        ArrayList<ChatBean> messageList = new ArrayList<>();
        messageList.add(chatMessage);

        // Routed through appendMessages, so this single message is also reported as one unread
        // message.
        appendMessages(messageList);
    }

    /**
     * 新增一条语音消息
     * @param voiceUrl 响应中的语音播放地址
     * @param recordFilePath 本地语音文件路径
     * @param timeTick 时间戳
     */
    private void appendVoiceMessage(String voiceUrl, String recordFilePath, long timeTick) {
        // Duration is Math.round of recordSeconds, so 2.5 seconds is stored as 3 and 2.4 as 2;
        // babyDetail must be loaded here too.
        ChatBean chatMessage = new ChatBean();
        //设置语音地址与保存到本地的音频文件的路径
        chatMessage.setVoiceUrl(voiceUrl);
        chatMessage.setRecordFilePath(recordFilePath);
        //设置录制时间
        chatMessage.setDuration(Math.round(recordSeconds));

        CustomGuardianBean self = findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
        if (self != null) {
            chatMessage.setImageUrl(self.getImageUrl());
            chatMessage.setImageIndex(self.getImageIndex());
        }
        //1.宝贝名称
        chatMessage.setCallName(babyDetail.getCallName());
        //2.发送者ID
        chatMessage.setSenderId("" + DataManager.getInstance().getLoginResponse().getUserId());
        //3.显示在右边
        chatMessage.setClientType(0);
        //4.发送标记
        chatMessage.setSendFlag(1);
        //5.已读
        chatMessage.setReadFlag(1);
        //设置时间戳
        chatMessage.setTimeTick(timeTick);

        //创建聊天数据集合
        ArrayList<ChatBean> messageList = new ArrayList<>();
        messageList.add(chatMessage);

        appendMessages(messageList);
    }

    /**
     * 点击拨打手表,提前验证电话是否可用
     */
    public void callChild() {
         // Stays false when childInfo is null, although checkPhoneNumber already returns false in
         // that case.
         boolean restDay = false;
        //验证电话的有效性
        if (checkPhoneNumber(childInfo)) {
            //是否有禁用时间段
            if (childInfo != null) {
                Calendar calendar = Calendar.getInstance();
                // Calendar numbers Sunday as 1, so after subtracting one Sunday maps to 0 and is
                // moved to 7, giving Monday 1 through Sunday 7.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (dayOfWeek == 0) {
                    dayOfWeek = 7;
                }
                // HOUR_OF_DAY runs 0-23, e.g. 14:05 gives hourOfDay 14 and minute 5.
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                if (WatchVersionChecker.isKIIModel()) {
                    // On the K-II model, a match in any of the schedules blocks the call, since
                    // the results are OR-ed together.
                    for (ClassForbiddenBean schedule : childInfo.getSchedules()) {
                        restDay |= schedule.isInforbidden(dayOfWeek, hourOfDay, minute);
                    }
                } else {
                    // Other models consult a single schedule.
                    restDay = childInfo.getSchedule().isInforbidden(dayOfWeek, hourOfDay, minute);
                }
            }
            if (restDay) {
                ToastUtils.showShortToastRes(R.string.cannot_make_call_while_inforbidden);
            } else {
                String dialNum = childInfo.getPhoneNum();
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNum));
                startActivity(intent);
            }
        }
    }

    /**
     * 验证电话
     * @param childInfo 宝贝信息
     * @return 电话是否有效
     */
    private boolean checkPhoneNumber(ChildTrackInfo childInfo) {
        boolean result = false;
        // A null childInfo returns false without any toast.
        if(childInfo != null) {
            String phoneNum = childInfo.getPhoneNum();
            Logger.log(TAG, "phoneNum:" + childInfo.getPhoneNum());
            // An empty number and a failed mobile-format check each show their own long toast;
            // only a number passing Verification.verifyMobile yields true.
            if (phoneNum == null || phoneNum.isEmpty()) {
                ToastUtils.showLongToastRes(R.string.phonenum_empty_tip);
            } else if (!Verification.verifyMobile(phoneNum)){
                ToastUtils.showLongToastRes(R.string.phonenum_verify_failed_tip);
            }else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置新消息到缓存里
     * @param messageList 新消息列表
     */
    protected void appendMessages(List<ChatBean> messageList) {
        // An empty list is a no-op, so no unread badge is shown for it.
        if (messageList.size() > 0) {
            // The store and the list fragment both receive this batch's size as the unread count.
            chatAdapter.addMessages(messageList);
            //设置未读消息数量
            chatAdapter.setUnreadCount(messageList.size());
            chatListFragment.appendMessages(messageList);
            chatListFragment.showUnreadCount(messageList.size());
        }
    }

    /**
     * 开始自动请求聊天历史
     */
    protected void startRefreshTimer() {
        // The Timer is created once, but each call schedules another task on it, so two calls mean
        // two refreshes per period.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        // The first run is after 15 seconds and then every 15 seconds, on the Timer's background
        // thread rather than the UI thread.
        refreshTimer.schedule(new BaseChatRefreshTask(this), 15000L,
            15000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    /**
     * 注册距离传感器
     */
    public void registerProximitySensor() {
        //1.初始化传感器
        SensorManager sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        //TYPE_PROXIMITY:判断是否贴近如果那贴近，用听筒播放。如果没有贴近，用扬声器播放。
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        //2.监听传感事件:SensorManager.SENSOR_DELAY_NORMAL:正常频率
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        //3.初始化audioManager播放管理者
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 取消注册距离传感器
     */
    public void unregisterProximitySensor() {
        SensorManager sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        // Removes this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    /**
     * 打开扬声器
     */
    public void enableSpeakerphone() {
        //1.设置模式：模式正常
        audioManager.setMode(AudioManager.MODE_NORMAL);
        //2.设置扬声器开
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * 关闭扬声器
     */
    public void enableEarpiece() {
        // The speaker is turned off before the mode switch.
        audioManager.setSpeakerphoneOn(false);// 关闭扬声器

        //把声音设定成Earpiece（听筒）出来
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // MODE_IN_COMMUNICATION exists from Honeycomb on; earlier releases fall back to
            // MODE_IN_CALL.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Many proximity sensors report only near or far, with far equal to the maximum range; at
        // or beyond it playback goes to the speaker, and any closer reading goes to the earpiece.
        // registerProximitySensor must have set proximitySensor and audioManager first.
        if (event.values[0] >= proximitySensor.getMaximumRange()) {
            //开启扬声器
            enableSpeakerphone();
        } else {
            //关闭扬声器
            enableEarpiece();
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
