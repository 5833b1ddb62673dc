/*
 * Private voice chat screen between the logged-in guardian and one child's watch, using a
 * PrivateChatStore and the private-chat endpoints. Its lifecycle, refresh timer and
 * sensorRegistered handling match FamilyTalkActivity. Each request finds the guardian by passing
 * the login phone number to findGuardianByPhone and uses that guardian's familyNumId. When
 * fetching, the watch is the sender and the guardian the receiver; voice and emoji uploads swap
 * those roles. Replies go to the Private listener classes, which pass successful upload results to
 * handleResponse.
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
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.k2.entity.ChatResponse;
import cn.ixneto.appring.k2.store.PrivateChatStore;
import cn.ixneto.appring.ui.custom.layout.CustomChatRecordLayout;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私密聊天页面
 */
public class PrivateTalkActivity extends BaseChatActivity {
    /**
     * Log tag also used by the private-chat listeners in this package.
     */
    static final String TAG3 = PrivateTalkActivity.class.getSimpleName();

    /**
     * Built in stopVoiceRecord from the login user and child ids, passed to setChatAdapter, and
     * closed in onDestroy.
     */
    protected PrivateChatStore chatStore;

    @Override
    protected void onChildLoaded() {
        // Stored messages are shown first. lastRefreshTime is read under PrivateTalkActivity with
        // a key such as CHAT_CHILD_LAST_VOICE_TIME_42 for childId 42.
        ArrayList<ChatBean> chatBeans = chatStore.loadPage();

        chatListFragment.appendMessages(chatBeans);

        lastRefreshTime = PreferenceUtils.getLong2("PrivateTalkActivity", String.format("%s%d", "CHAT_CHILD_LAST_VOICE_TIME_", childId));
    }

    @Override
    protected void onFamilyListLoaded() {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            // The fetch asks for messages the watch sent to this guardian.
            requestBody.put("senderId", childInfo.getWatchId());
            CustomGuardianBean guardianBean = this.findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
            // When no guardian matches the phone, receiverId is left out but the request is still
            // sent.
            if (guardianBean != null) {
                requestBody.put("receiverId", guardianBean.getFamilyNumId());
            }

            requestBody.put("time", lastRefreshTime);
            requestBody.put("lastId", 0);
            requestBody.put("count", emojiIndex);
            requestBody.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerConfig.chatUrl + "/service/appChatService.asmx/GetPrivateChatList";
        // Method code 1 is Volley's POST; PrivateChatListListener gets ChatBean.class as the reply
        // type.
        JsonObjectRequest request = new JsonObjectRequest(1, url, requestBody, new PrivateChatListListener(this, ChatBean.class), new PrivateTalkErrorListener(this));

        RequestManager.getInstance().addToRequestQueue(request);
    }


    @Override
    protected void sendVoiceMessage(String filePath) {
        JSONObject requestBody = new JSONObject();
        try {
            // A null or empty Base64 encoding shows the no-permission toast and sends nothing.
            String voice = ImageUtils.fileToBase64(filePath);
            if (voice == null || voice.isEmpty()) {
                ToastUtils.showShortToast(ResourceUtils.getString2(R.string.no_voice_record_permission));
                return;
            }
            requestBody.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBody.put("receiverId", childInfo.getWatchId());
            CustomGuardianBean senderBean = this.findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
            // Without a matching guardian there is no sender id, so the upload is dropped with no
            // toast.
            if (senderBean == null) {
                return;
            }
            requestBody.put("senderId", senderBean.getFamilyNumId());
            requestBody.put("voice", voice);
            // recordSeconds 7.5 rounds to 8, for example; sequid is recordStartTime as text.
            requestBody.put("duration", Math.round(recordSeconds));
            requestBody.put("sequid", "" + recordStartTime);
            // Private voice uploads always carry chatType 0 and imageId 0 and use one endpoint
            // whatever the watch type.
            requestBody.put("chatType", 0);
            requestBody.put("imageId", 0);
            requestBody.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String url = ServerConfig.chatUrl + "/service/appChatService.asmx/UploadPrivateChat";
        JsonObjectRequest request = new JsonObjectRequest(1, url, requestBody, new PrivateChatSendListener(this, ChatResponse.class), new PrivateChatSendErrorListener(this));
        RequestManager.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CustomJPushReceiver.setVoiceCallback(this);

        // onStart has normally started the timer already; this restarts it after a pause that did
        // not pass through onStop.
        if (refreshTimer == null) {
            startRefreshTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        CustomJPushReceiver.setVoiceCallback(null);

        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = null;

        // true tells the next onStart to fetch directly rather than call initChildData.
        sensorRegistered = true;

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

        // The first start after onCreate runs initChildData; a start after onPause fetches at
        // once.
        if (!sensorRegistered) {
            initChildData();
        } else {
            onFamilyListLoaded();
        }

        startRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the store, clears the adapter, cancels the timer and resets the flag to false.
        chatStore.close();
        setChatAdapter(null);

        unregisterProximitySensor();

        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = null;

        sensorRegistered = false;
    }

    /**
     * Empty and without super, so no view or fragment state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void insertEmoji(int emojiId) {
        JSONObject requestBody = new JSONObject();
        try {
            // An emoji reuses UploadPrivateChat with empty voice, zero duration, the current
            // millisecond time as sequid, chatType 1 and the emoji id as imageId. It is dropped
            // without notice if no guardian matches.
            long sequid = System.currentTimeMillis();
            requestBody.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBody.put("receiverId", childInfo.getWatchId());
            CustomGuardianBean senderBean = this.findGuardianByPhone(DataManager.getInstance().getLoginResponse().getPhoneNum());
            if (senderBean == null) {
                return;
            }
            requestBody.put("senderId", senderBean.getFamilyNumId());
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
        String url = ServerConfig.chatUrl + "/service/appChatService.asmx/UploadPrivateChat";
        JsonObjectRequest request = new JsonObjectRequest(1, url, requestBody, new PrivateChatImageListener(this, ChatResponse.class), new PrivateChatImageErrorListener(this));
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the screen as the family version does, but without the right-hand image, its click
     * listener or the emoji visibility setting.
     */
    private void stopVoiceRecord() {
        this.setMiddleText(getString(R.string.title_activity_chat));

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

        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        // Falls back to the DataManager's current child when the intent carried none.
        if (childInfo != null) {
            childId = childInfo.getChildId();
        } else {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
            childId = childInfo.getChildId();
        }

        // Recording limit and bubble scale are 60 where isNotK1OrK1s holds, 15 otherwise.
        if (childInfo != null) {
            if(WatchVersionChecker.isNotK1OrK1s()){
                setMaxRecordSeconds(60.0F);
            }else {
                setMaxRecordSeconds(15.0F);
            }
        }
        chatListFragment.setChatWidth(childId);
        if(WatchVersionChecker.isNotK1OrK1s()){
            chatListFragment.setChatScale(60.0F);
        }else{
            chatListFragment.setChatScale(15.0F);
        }


        // Replaces the generic title set at the start with the child's nickname.
        setMiddleText(childInfo.getNickName());

        chatStore = new PrivateChatStore(this, userId, childId);

        setChatAdapter(chatStore);

        initViews();

        // Reset to false so the first onStart takes the initChildData path.
        sensorRegistered = false;
    }
}
