/*
 * Family group voice chat screen for one child's watch. onCreate reads the child from the intent
 * and builds the record layout, the list, input and emoji fragments, and a FamilyChatStore. On a
 * first start onStart calls initChildData; after a pause it requests new messages directly, and a
 * refresh timer repeats that request. onFamilyListLoaded posts the fetch, sendVoiceMessage uploads
 * a recording as Base64, and insertEmoji uploads an emoji entry, each answered by its own listener
 * pair. The lifecycle methods share sensorRegistered and refreshTimer, and these decide which path
 * onStart takes.
 */
package cn.ixneto.appring.k2.ui.chat;

import android.os.Bundle;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.features.WatchVersionChecker;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.receiver.CustomJPushReceiver;
import cn.ixneto.appring.component.ui.AudioHelper;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.k2.entity.ChatResponse;
import cn.ixneto.appring.k2.store.FamilyChatStore;
import cn.ixneto.appring.ui.custom.layout.CustomChatRecordLayout;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyTalkActivity extends BaseChatActivity {
    static final String TAG2 = FamilyTalkActivity.class.getSimpleName();

    /**
     * Created in stopVoiceRecord, also passed to setChatAdapter, and closed in onDestroy.
     */
    protected FamilyChatStore chatStore;

    @Override
    protected void onChildLoaded() {
        // Stored messages are shown first. lastRefreshTime is then read under a key built from
        // childId (childId 42 reads CHAT_CHILD_LAST_VOICE_TIME_42) and is later sent as the
        // fetch's time field.
        ArrayList<ChatBean> chatBeans = chatStore.loadPage();
        chatListFragment.appendMessages(chatBeans);

        lastRefreshTime = PreferenceUtils.getLong2("FamilyTalkActivity", String.format("%s%d", "CHAT_CHILD_LAST_VOICE_TIME_", childId));
    }

    @Override
    protected void onFamilyListLoaded() {
        // A new body is built on every call, including each refresh-timer run; lastId is always 0
        // and count carries emojiIndex.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBody.put("childId", childId);
            requestBody.put("IMEI", childInfo.getWatchId());
            requestBody.put("time", lastRefreshTime);
            requestBody.put("lastId", 0);
            requestBody.put("count", emojiIndex);
            requestBody.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerConfig.chatUrl + "/service/appChatService.asmx/GetFreshVoiceList";
        // Method code 1 is Volley's POST; ChatBean.class is handed to FamilyVoiceListListener as
        // the reply type.
        JsonObjectRequest request = new JsonObjectRequest(1, url, requestBody, new FamilyVoiceListListener(this, ChatBean.class), new FamilyVoiceListErrorListener(this));

        RequestManager.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void sendVoiceMessage(String filePath) {
        JSONObject requestBody = new JSONObject();
        String urlAppend;
        try {
            // A null or empty Base64 result is treated as a failed recording: the no-permission
            // toast is shown and nothing is sent.
            String voice = ImageUtils.fileToBase64(filePath);
            if (voice == null || voice.isEmpty()) {
                ToastUtils.showShortToast(ResourceUtils.getString2(R.string.no_voice_record_permission));
                return;
            }

            requestBody.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBody.put("childId", childId);
            requestBody.put("IMEI", childInfo.getWatchId());
            requestBody.put("voice", voice);
            // Math.round on the float seconds yields an int, so 3.6 becomes 4 and 3.4 becomes 3;
            // sequid is the recording start time as text.
            requestBody.put("duration", Math.round(recordSeconds));
            requestBody.put("sequid", "" + recordStartTime);

            // Where isNotK1OrK1s holds, the V2 upload is used with chatType 0 and imageId 0, the
            // fields that insertEmoji sets to 1 and the emoji id. Other watches use the older
            // endpoint without those fields.
            if(WatchVersionChecker.isNotK1OrK1s()) {
                urlAppend = "/service/V2/appChatService.asmx/UploadVoiceV2";
                requestBody.put("chatType", 0);
                requestBody.put("imageId", 0);
            } else {
               urlAppend = "/service/appChatService.asmx/UploadVoice";
            }

            requestBody.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String url = ServerConfig.chatUrl + urlAppend;
        JsonObjectRequest request = new JsonObjectRequest(1, url, requestBody, new FamilyChatSendListener(this, ChatResponse.class), new FamilyChatSendErrorListener(this));

        RequestManager.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void insertEmoji(int emojiId) {
        JSONObject requestBody = new JSONObject();
        try {
            // An emoji goes through the same V2 upload as voice, with empty voice, zero duration,
            // the current millisecond time as sequid, chatType 1 and the emoji id as imageId; no
            // watch-type check is made here.
            long sequid = System.currentTimeMillis();
            requestBody.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBody.put("childId", childId);
            requestBody.put("IMEI", childInfo.getWatchId());
            requestBody.put("voice", "");
            requestBody.put("duration", 0);
            requestBody.put("sequid", "" + sequid);
            requestBody.put("chatType", 1);
            requestBody.put("imageId", emojiId);

            requestBody.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String url = ServerConfig.chatUrl + "/service/V2/appChatService.asmx/UploadVoiceV2";
        JsonObjectRequest request = new JsonObjectRequest(1, url, requestBody, new FamilyChatImageListener(this, ChatResponse.class), new FamilyChatImageErrorListener(this));
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Sets up the whole chat screen. It needs the layout from setContentView and childInfo from
     * the intent, so onCreate calls it last.
     */
    private void stopVoiceRecord() {
        this.setMiddleText(getString(R.string.title_activity_chat));
        this.setRightImage(R.drawable.k2_app_homepage_group_members_normal);

        recordLayout = (CustomChatRecordLayout) findViewById(R.id.chatLayout);
        recordLayout.setOnReleaseListener(this);

        chatListFragment = ChatListFragment.newInstance(this);
        chatInputFragment = ChatInputFragment.newInstance(this);
        emojiFragment = EmojiFragment.newInstance(this);

        chatInputFragment.setContext(this);
        chatListFragment.setContext(this);

        replaceFragment(R.id.chatInputLayout, this.chatInputFragment);
        replaceFragment(R.id.chatListLayout, this.chatListFragment);
        replaceFragment(R.id.lyt_emoji, this.emojiFragment);

        // If the intent carried no child, the DataManager's current child is used instead.
        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        if (childInfo != null) {
            childId = childInfo.getChildId();
        } else {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
            childId = childInfo.getChildId();
        }

        // The recording limit and the bubble scale follow the watch type: 60 seconds where
        // isNotK1OrK1s holds, 15 otherwise.
        if (childInfo != null) {
            if(WatchVersionChecker.isNotK1OrK1s()) {
                setMaxRecordSeconds(60.0F);
            } else {
                setMaxRecordSeconds(15.0F);
            }
        }

        chatListFragment.setChatWidth(childId);
        if(WatchVersionChecker.isNotK1OrK1s()) {
        chatListFragment.setChatScale(60.0F);
        } else {
            chatListFragment.setChatScale(15.0F);
        }
        // Emoji input is shown only where isNotK1OrK1s holds; the title set at the start is
        // replaced by the child's nickname.
        chatInputFragment.setEmojiVisible(WatchVersionChecker.isNotK1OrK1s());
        setMiddleText(childInfo.getNickName());

        chatStore = new FamilyChatStore(this, userId, childId);

        setChatAdapter(chatStore);

        initViews();

        // false marks a fresh setup, so the first onStart calls initChildData instead of fetching
        // directly.
        sensorRegistered = false;

        // Only the family screen wires the right-hand image, to ShowMembersClickListener.
        rightActionImageView.setOnClickListener(new ShowMembersClickListener(this));
    }

    /**
     * With no super call, the framework saves no view or fragment state; onCreate rebuilds the
     * fragments every time.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        CustomJPushReceiver.setVoiceCallback(null);

        // onStart or onResume creates a new timer, so the old one must be cancelled here.
        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = null;

        // Marks that the screen was paused, so the next onStart fetches new messages directly
        // rather than calling initChildData again.
        sensorRegistered = true;

        // Any recording in progress is stopped when the screen leaves the foreground.
        AudioHelper.getInstance().stopRecording();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");

        this.registerProximitySensor();

        stopVoiceRecord();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On a first launch onCreate leaves the flag false and initChildData runs; after onPause
        // sets it true, a return runs onFamilyListLoaded instead.
        if (!sensorRegistered) {
            initChildData();
        } else {
            onFamilyListLoaded();
        }

        // The timer is started unconditionally here. onResume, which follows, starts one only if
        // refreshTimer is still null, as after an onPause without onStop.
        startRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the store and clears the adapter that points to it; the timer is cancelled so it
        // schedules no further runs.
        chatStore.close();
        setChatAdapter(null);

        unregisterProximitySensor();

        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = null;

        sensorRegistered = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver holds this activity as its voice callback only until onPause sets it back
        // to null.
        CustomJPushReceiver.setVoiceCallback(this);

        if (refreshTimer == null) {
            startRefreshTimer();
        }
    }
}
