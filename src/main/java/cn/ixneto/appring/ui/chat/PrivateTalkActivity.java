/*
 * Private chat screen between the logged-in guardian and one child's watch, with entry points for
 * voice and video calls. onCreate reads the child from the intent, falling back to the current
 * child, then builds the toolbar, the chat fragments and a ChatMessageStore for that user and
 * child. Sending text, an emoji or a recorded voice file each posts one JSON request to the chat
 * service, and the chat list is fetched from the same service. Calls first pass a class-schedule
 * check, then either open RoomActivity or post a call-out request whose reply handler places the
 * call.
 */
package cn.ixneto.appring.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.network.response.PrivateChatResponse;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.ClassScheduleBean;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.k2.entity.ChatResponse;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.database.ChatMessageStore;
import cn.ixneto.appring.ui.activity.component.chat.RoomActivity;
import cn.ixneto.appring.ui.custom.layout.CustomChatRecordLayout;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateTalkActivity extends BaseChatActivity implements
        View.OnClickListener {

    /**
     * Log tag shared with the upload listeners of this package.
     */
    static final String TAG = PrivateTalkActivity.class.getSimpleName();
    private Toolbar toolbar;

    private ImageView backButton, videoCallButton, callButton;
    private TextView titleView;
    /**
     * Opened in initView for the current user and child and closed in onDestroy; onRecordStart
     * reads recent messages from it.
     */
    protected ChatMessageStore chatManager;


    /**
     * Static description of onClick, built once by preClinit and reused for the join point of
     * every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        preClinit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Null when the intent has no childInfo extra; initView then uses the current child from
        // DataManager.
        childTrackInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");
        registerSensor();
        initView();
    }

    private static void preClinit() {
        Factory factory = new Factory("PrivateTalkActivity.java",
                PrivateTalkActivity.class);
        // Records the signature of onClick, which takes one View parameter named v and returns
        // void, for use by the click aspect.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.chat.PrivateTalkActivity", "android.view.View", "v", "", "void"), 464);
    }


    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        videoCallButton = (ImageView) toolbar.findViewById(R.id.iv_vedio);
        callButton = (ImageView) toolbar.findViewById(R.id.iv_call);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.title_activity_chat));

        // Video calls are offered only when WatchVersionUtils.isFirmwareAfter1810160 accepts the
        // child. Otherwise the button is hidden and gets no listener.
        if (childTrackInfo != null) {
            if (WatchVersionUtils.isFirmwareAfter1810160(childTrackInfo)) {
                videoCallButton.setVisibility(View.VISIBLE);
                videoCallButton.setOnClickListener(this);
            } else {
                videoCallButton.setVisibility(View.GONE);
            }
        } else {
            // Falls back to the current child so that the later steps have a ChildTrackInfo to
            // read.
            childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            if (WatchVersionUtils.isFirmwareAfter1810160(childTrackInfo)) {
                videoCallButton.setVisibility(View.VISIBLE);
                videoCallButton.setOnClickListener(this);
            } else {
                videoCallButton.setVisibility(View.GONE);
            }
        }
        callButton.setVisibility(View.VISIBLE);
        callButton.setOnClickListener(this);

        chatRecordLayout = (CustomChatRecordLayout) findViewById(R.id.chatLayout);
        chatRecordLayout.setOnReleaseListener(this);
        // init fragment
        chatListFragment = ChatListFragment.newInstance(this);
        chatInputFragment = ChatInputFragment.newInstance(this);
        emojiFragment = EmojiFragment.newInstance(this);
        chatInputFragment.setContext(this);
        chatListFragment.setContext(this);
        replaceFragment(R.id.chatInputLayout, chatInputFragment);
        replaceFragment(R.id.chatListLayout, chatListFragment);
        replaceFragment(R.id.lyt_emoji, emojiFragment);

        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        if (childTrackInfo != null) {
            childId = childTrackInfo.getChildId();
        } else {
            childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            childId = childTrackInfo.getChildId();
        }
        // The maximum voice length, like the playback speed set below, is 60 for watches that pass
        // isNotK1OrK1SOrBly and 15 for all others.
        if (childTrackInfo != null) {
            if (WatchVersionUtils.isNotK1OrK1SOrBly(childTrackInfo)) {
                setMaxVoiceLength(60.0F);
            } else {
                setMaxVoiceLength(15.0F);
            }
        }

        // The fragments are configured per child id, so childId must be set above before these
        // calls.
        chatListFragment.setMode(childId);
        chatInputFragment.updateCheckBoxByWatch(childId);
        chatInputFragment.updateInputByWatch(childId);

        if (WatchVersionUtils.isNotK1OrK1SOrBly(childTrackInfo)) {
            chatListFragment.setPlaybackSpeed(60.0F);
        } else {
            chatListFragment.setPlaybackSpeed(15.0F);
        }
        titleView.setText(childTrackInfo.getNickName());
        // Created for this user and child pair and set as the chat data source until onDestroy
        // clears it.
        chatManager = new ChatMessageStore(this, userId, childId);
        setChatDataSource(chatManager);
        getRecordDir();
        // Starts false so that the first onStart calls loadChildInfo rather than
        // onAttachRequested.
        recording = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the store opened in initView and drops it as the data source.
        chatManager.close();
        setChatDataSource(null);
        unregisterSensor();
        recording = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this screen from PrivateChatResponse while it is paused; onResume registers it
        // again.
        PrivateChatResponse.setListener(null);
        // Marks the screen as paused, so the next onStart asks for messages through
        // onAttachRequested instead of loadChildInfo.
        recording = true;
        VoiceManager.getInstance().stopRecording();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login is retried on every resume. ensureZenrimexLogin does nothing if the client is
        // already logged in or logging in.
        ensureZenrimexLogin();
        PrivateChatResponse.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: after onCreate, recording is false, so the first start calls loadChildInfo.
        // After any onPause it is true, so returning to the screen calls onAttachRequested.
        if (!recording) {
            loadChildInfo();
            return;
        }
        onAttachRequested();
    }

    @Override
    public void onClick(View v) {
        // Builds the join point for this click and lets the double-click advice decide whether the
        // body runs.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, makeJP, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);

    }

    // Runs the click body only when the clicked view is not reported as a repeated click.
    private static final void onClick_aroundBody1$advice(PrivateTalkActivity act, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Uses the first View among the call arguments. onClick passes only v, and a missing View
        // drops the click.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View clickedView;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        // 300L is the threshold handed to DoubleClickChecker for this decision.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onClick_aroundBody0(act, v, proceedingJoinPoint);
        }
    }

    private static final void onClick_aroundBody0(PrivateTalkActivity act, View v, JoinPoint joinPoint) {
        // The video button only requests permissions here; PrivateTalkVideoPermissionConsumer
        // receives the result.
        switch (v.getId()) {
            case R.id.iv_vedio:
                act.requestCallPermissions();
                break;
            case R.id.iv_call:
                act.callChild();
                break;
            case R.id.ic_back:
                act.handleBackAction();
                break;
            default:
                break;
        }
    }


    /**
     * Posts a VideoCallOut request with pType 0. The reply goes to PrivateTalkRoomCallback and
     * failures go to PrivateTalkVolleyErrorHandler. A JSONException only prints its trace, and the
     * request is still sent with whatever fields were set.
     */
    protected void requestChildInfo() {
        JSONObject param = new JSONObject();
        try {
            param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            param.put("childId", childTrackInfo.getChildId());
            param.put("json", "");
            param.put("pType", 0);
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.videoCallBaseUrl + "/Service/VideoCallService.asmx/VideoCallOut",
                param,
                new PrivateTalkRoomCallback(this),
                new PrivateTalkVolleyErrorHandler(this));

        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the same parameters as callOut, including pType 1, to HangUpVideoCall.
     * CallOutResponseListener calls this after a failed call.
     */
    protected void requestFamilyNumList() {
        JSONObject param = new JSONObject();
        try {
            param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            param.put("childId", childTrackInfo.getChildId());
            param.put("json", "");
            param.put("pType", 1);
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.videoCallBaseUrl + "/Service/VideoCallService.asmx/HangUpVideoCall",
                param,
                new PrivateTalkLogCallback(this),
                new PrivateTalkErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Opens RoomActivity with the user id as a string and the child id. startVideoCall takes this
     * path for watches whose version contains AUD.
     */
    private void startRoomActivity() {
        Intent intent = new Intent(PrivateTalkActivity.this, RoomActivity.class);
        intent.putExtra("USER_ID", DataManager.getInstance().getLoginResponse().getUserId() + "");
        intent.putExtra("CHILD_ID", childTrackInfo.getChildId());
        startActivity(intent);
    }


    @Override
    protected void onRecordStart() {
        // Shows recent stored messages, then loads the value saved under the last-voice-time key
        // for this child and user. onAttachRequested sends that value as its time parameter.
        ArrayList<ChatBean> chats = chatManager.loadRecent();
        chatListFragment.appendMessages(chats);
        lastHoldTime = PreferenceUtils.getLong2(
                "PrivateTalkActivity",
                String.format(
                        "%s%d%d",
                        "CHAT_CHILD_LAST_VOICE_TIME_",
                        childId,
                        DataManager.getInstance().getLoginResponse().getUserId()
                ));
    }

    @Override
    protected void onAttachRequested() {
        // Requests the private chat list for this watch and guardian, sending lastHoldTime as
        // time, lastId 0 and retryCount as count. Results go to PrivateTalkVoiceListCallback,
        // parsed as ChatBean.
        JSONObject param = new JSONObject();
        try {
            param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            param.put("senderId", childTrackInfo.getWatchId());

            CustomGuardianBean guardianBean = findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
            // If no guardian matches the login phone number, the request is still sent, just
            // without receiverId.
            if (guardianBean != null) {
                param.put("receiverId", guardianBean.getFamilyNumId());
            }
            param.put("time", lastHoldTime);
            param.put("lastId", 0);
            param.put("count", retryCount);
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.chatBaseUrl + "/service/AppChatService.asmx/GetPrivateChatList",
                param,
                new PrivateTalkVoiceListCallback(this, ChatBean.class),
                new PrivateTalkErrorReporter(this));

        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onSendText(String text) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        JSONObject param = new JSONObject();
        try {
            // The current time in milliseconds, sent as the message's sequid string.
            long time = System.currentTimeMillis();
            param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            param.put("receiverId", childTrackInfo.getWatchId());

            CustomGuardianBean guardianBean = findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
            // Nothing is sent without a guardian matching the login phone number.
            if (guardianBean == null) return;
            param.put("senderId", guardianBean.getFamilyNumId());
            param.put("voice", "");
            param.put("duration", 0);
            param.put("sequid", time + "");
            // chatType 2 marks text. onEmojiPageSelected sends 1 with an imageId, and
            // onSendVoiceFile sends 0 with base64 audio, all to the same upload endpoint.
            param.put("chatType", 2);
            param.put("imageId", 0);
            param.put("chattext", text);
            param.put("chatphiz", "");
            param.put("chatvideo", "");
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            // A JSON failure cancels the send instead of posting a partial body.
            e.printStackTrace();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.chatBaseUrl + "/service/AppChatService.asmx/UploadPrivateChatText",
                param,
                new TextUploadResponseListener(this, ChatResponse.class),
                new TextUploadErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(request);
    }

    final void startVideoCall() {
        // Set when any class schedule blocks the current time; calls are refused while it is true.
        boolean inforbidden = false;
        if (childTrackInfo != null) {
            Calendar calendar = Calendar.getInstance();
            // Calendar counts Sunday as 1 through Saturday as 7. Subtracting 1 and mapping
            // Sunday's 0 to 7 gives Monday 1 through Sunday 7; for example, Wednesday (4) becomes
            // 3.
            int currentWeekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (currentWeekDay == 0) {
                currentWeekDay = 7;
            }
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            // isCurrentNonLegacyStrict chooses between a list of schedules, any of which can
            // forbid the call, and a single schedule.
            if (WatchVersionUtils.isCurrentNonLegacyStrict()) {
                List<ClassForbiddenBean> classForbiddenBeanList = childTrackInfo.getSchedules();
                for (ClassForbiddenBean classForbiddenBean : classForbiddenBeanList) {
                    // The non-short-circuit OR checks every schedule, and one true result is
                    // enough to block the call.
                    inforbidden = inforbidden | classForbiddenBean.isInforbidden(currentWeekDay, currentHour, currentMinute);
                }
            } else {
                ClassScheduleBean classForbiddenBean = childTrackInfo.getSchedule();
                inforbidden = classForbiddenBean.isInforbidden(currentWeekDay, currentHour, currentMinute);
            }


        }
        if (inforbidden) {
            ToastUtils2.showShortToastRes(R.string.cannot_make_call_while_inforbidden);
        } else {
            // Watch versions containing AUD open RoomActivity; all others go through the call-out
            // request.
            if (childTrackInfo.getWatchVersion().indexOf("AUD") != -1) {
                startRoomActivity();
            } else {
                callOut();
            }
        }
    }

    private void callOut() {
        // Without a login the call is not attempted. A login is started and a tip is shown, so a
        // later tap is needed to place the call.
        if (!JCManager.getInstance().isLoggedIn()) {
            ensureZenrimexLogin();
            ToastUtils2.showShortToast(getString(R.string.tip_call_islogin));
        } else {
            JSONObject param = new JSONObject();
            try {
                param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                param.put("childId", childTrackInfo.getChildId());
                param.put("json", "");
                param.put("pType", 1);
                param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // CallOutResponseListener places the actual call only after this request succeeds.
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    ApiConfig.videoCallBaseUrl + "/Service/VideoCallService.asmx/VideoCallOut",
                    param,
                    new CallOutResponseListener(this),
                    new PrivateTalkVolleyErrorListener(this));

            VolleyManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * The login phone number is passed as both login arguments. This is called from onResume,
     * callOut and CallOutResponseListener, and the state check stops them from starting a login
     * while JCManager reports one in progress.
     */
    final void ensureZenrimexLogin() {
        String phoneNum = DataManager.getInstance().getLoginResponse().getPhoneNum();
        Log.d(TAG, "phoneNum=" + phoneNum);
        if (!JCManager.getInstance().isLoggedIn() && !JCManager.getInstance().isLoggingIn()) {
            boolean hasLogin = JCManager.getInstance().client.login(phoneNum, phoneNum);
            // A false result is only logged; callers are not told.
            if (!hasLogin) {
                Log.d(TAG, "loginZenrimex failed");
            }
        }
    }

    // check call/video permission
    private void requestCallPermissions() {
        // Camera, microphone and audio-settings permissions are requested together, and
        // PrivateTalkVideoPermissionConsumer gets the grant result.
        new RxPermissions(this)
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS)
                .subscribe(new PrivateTalkVideoPermissionConsumer(this));
    }


    @Override
    protected void onSendVoiceFile(String filePath) {
        JSONObject param = new JSONObject();
        try {
            // A null or empty encoding is treated as a recording made without microphone
            // permission, and the send ends with a toast.
            String base64String = ImageBase64.fileToBase64(filePath);
            if (base64String == null || base64String.isEmpty()) {
                ToastUtils2.showShortToast(AppResources.getString3(R.string.no_voice_record_permission));
                return;
            }
            param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            param.put("receiverId", childTrackInfo.getWatchId());

            CustomGuardianBean guardianBean = findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
            if (guardianBean == null) return;
            param.put("senderId", guardianBean.getFamilyNumId());
            param.put("voice", base64String);
            // recordDuration is rounded to a whole number for the duration field; for example, 3.6
            // becomes 4.
            param.put("duration", Math.round(recordDuration));
            // Unlike text and emoji messages, the sequid here is lastRecordTime rather than the
            // send time.
            param.put("sequid", lastRecordTime + "");
            param.put("chatType", 0);
            param.put("imageId", 0);
            param.put("chattext", "");
            param.put("chatphiz", "");
            param.put("chatvideo", "");
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.chatBaseUrl + "/service/AppChatService.asmx/UploadPrivateChatText",
                param,
                new PrivateTalkChatCallback(this, ChatResponse.class),
                new PrivateTalkLoggingErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onEmojiPageSelected(int imgId) {
        // imgId is sent as the imageId of a chatType 1 message, and replies go to
        // ImageUploadResponseListener.
        JSONObject param = new JSONObject();
        try {
            long time = System.currentTimeMillis();
            param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            param.put("receiverId", childTrackInfo.getWatchId());

            CustomGuardianBean guardianBean = findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
            // As with text and voice messages, nothing is sent without a matching guardian.
            if (guardianBean == null) return;
            param.put("senderId", guardianBean.getFamilyNumId());
            param.put("voice", "");
            param.put("duration", 0);
            param.put("sequid", time + "");
            param.put("chatType", 1);
            param.put("imageId", imgId);
            param.put("chattext", "");
            param.put("chatphiz", "");
            param.put("chatvideo", "");
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.chatBaseUrl + "/service/AppChatService.asmx/UploadPrivateChatText",
                param,
                new ImageUploadResponseListener(this, ChatResponse.class),
                new ImageUploadErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }
}
