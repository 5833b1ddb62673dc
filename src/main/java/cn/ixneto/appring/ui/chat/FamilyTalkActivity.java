/*
 * Runs the family chat screen: it wires the input, message-list and emoji fragments, sets voice
 * limits by watch type, and sends text, voice and emoji messages to the chat web service. onCreate
 * reads childTrackInfo from the intent before initView runs, because initView falls back to
 * DataManager's current child only when that extra is absent. Each send method builds a JSON body
 * with the user, child, watch IMEI and session key, then queues a Volley POST whose callbacks
 * report back to this activity. The recording flag is set in onPause and cleared in initView and
 * onDestroy, and it decides whether onStart calls loadChildInfo or fetches fresh voice messages.
 */
package cn.ixneto.appring.ui.chat;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.database.ChatStore;
import cn.ixneto.appring.database.FamilyChatDao;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.network.response.FamilyChatResponse;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.k2.entity.ChatResponse;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.custom.layout.CustomChatRecordLayout;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyTalkActivity extends BaseChatActivity {

    static final String TAG = "FamilyTalkActivity";
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton;
    private ImageView listButton;
    /**
     * Local message store for this user and child; created in initView, set as the chat data
     * source, and closed in onDestroy.
     */
    protected FamilyChatDao chatManager;

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new FamilyTalkClickListener(this));
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.title_activity_chat));
        listButton = (ImageView) toolbar.findViewById(R.id.listImageView);
        listButton.setVisibility(View.VISIBLE);
        listButton.setImageResource(R.drawable.ic_people);
        listButton.setOnClickListener(new ShowMembersClickListener(this));

        // 初始化Fragment
        chatRecordLayout = (CustomChatRecordLayout) findViewById(R.id.chatLayout);
        chatRecordLayout.setOnReleaseListener(this);
        chatListFragment = ChatListFragment.newInstance(this);
        chatInputFragment = ChatInputFragment.newInstance(this);
        emojiFragment = EmojiFragment.newInstance(this);
        chatInputFragment.setContext(this);
        chatListFragment.setContext(this);
        replaceFragment(R.id.chatInputLayout, chatInputFragment);
        replaceFragment(R.id.chatListLayout, chatListFragment);
        replaceFragment(R.id.lyt_emoji, emojiFragment);

        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        // A child supplied in the intent takes priority; otherwise the currently selected child
        // from DataManager is used.
        if (childTrackInfo != null) {
            childId = childTrackInfo.getChildId();
        } else {
            childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            childId = childTrackInfo.getChildId();
        }
        if (childTrackInfo != null) {
            // Watches that pass isNotK1OrK1SOrBly get a 60-second voice limit and playback
            // setting; all others get 15.
            if (WatchVersionUtils.isNotK1OrK1SOrBly(childTrackInfo)) {
                setMaxVoiceLength(60);
            } else {
                setMaxVoiceLength(15);
            }
        }
        chatListFragment.setMode(childId);
        chatInputFragment.updateCheckBoxByWatch(childId);
        chatInputFragment.updateInputByWatch(childId);
        if (WatchVersionUtils.isNotK1OrK1SOrBly(childTrackInfo)) {
            chatListFragment.setPlaybackSpeed(60);
        } else {
            chatListFragment.setPlaybackSpeed(15);
        }
        // Emoji input is offered only when WatchVersionUtils.isCurrentNotK1OrK1S returns true.
        chatInputFragment.setEmojiAllowed(WatchVersionUtils.isCurrentNotK1OrK1S());
        titleView.setText(childTrackInfo.getNickName());

        chatManager = new FamilyChatDao(this, userId, childId);
        setChatDataSource(chatManager);

        getRecordDir();
        // Cleared so that the first onStart after creation calls loadChildInfo rather than the
        // fresh-message fetch.
        recording = false;
    }

    @Override
    protected void onRecordStart() {
        // Shows locally stored recent messages first, then restores the time of the last fetched
        // voice message for this child and user. Example key: childId 12 and userId 345 give
        // "CHAT_CHILD_LAST_VOICE_TIME_12345" in the "FamilyTalkActivity" preferences.
        ArrayList<ChatBean> chatBeans = chatManager.loadRecent();
        chatListFragment.appendMessages(chatBeans);
        lastHoldTime = PreferenceUtils.getLong2("FamilyTalkActivity",
                String.format("%s%d%d", "CHAT_CHILD_LAST_VOICE_TIME_", childId,
                        DataManager.getInstance().getLoginResponse().getUserId()));
    }

    @Override
    protected void onAttachRequested() {
        // Asks the server for voice messages newer than lastHoldTime, sends retryCount as the
        // count field, and routes the reply to ChatVoiceListCallback. A JSONException only prints
        // its trace; the request is still queued with the fields added before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", childId);
            params.put("IMEI", childTrackInfo.getWatchId());
            params.put("time", lastHoldTime);
            params.put("lastId", 0);
            params.put("count", retryCount);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ApiConfig.baseUrl + "/service/AppChatService.asmx/GetFreshVoiceList";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new ChatVoiceListCallback(this, ChatBean.class), new NetworkErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Writes nothing to outState and does not call the superclass, so this activity saves no
     * instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSendText(String text) {
        // Empty text sends nothing.
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        String url;
        JSONObject params = new JSONObject();
        try {
            // The send time in milliseconds, as a string, becomes the message's sequid.
            long currentTime = System.currentTimeMillis();
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", childId);
            params.put("IMEI", childTrackInfo.getWatchId());
            params.put("voice", "");
            params.put("duration", 0);
            params.put("sequid", currentTime + "");
            // chatType 2 marks a text message; the voice, image and media fields are sent empty or
            // as zero.
            params.put("chatType", 2);
            params.put("imageId", 0);
            params.put("chattext", text);
            params.put("chatphiz", "");
            params.put("chatvideo", "");
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            url = ApiConfig.baseUrl + "/service/V2/AppChatService.asmx/UploadVoiceV2Text";
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new FamilyTalkChatCallback(this, ChatResponse.class), new FamilyTalkErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onSendVoiceFile(String voiceString) {
        String url;
        JSONObject params = new JSONObject();
        try {
            // voiceString arrives as the path of the recorded file and is replaced by its Base64
            // content. A null or empty result is reported as missing recording permission, and
            // nothing is sent.
            voiceString = ImageBase64.fileToBase64(voiceString);
            if (voiceString == null || voiceString.isEmpty()) {
                ToastUtils2.showShortToast(AppResources.getString(R.string.no_voice_record_permission));
                return;
            }
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", childId);
            params.put("IMEI", childTrackInfo.getWatchId());
            params.put("voice", voiceString);
            // The duration is rounded to a whole number, so 4.6 is sent as 5.
            params.put("duration", Math.round(recordDuration));
            // sequid reuses the time of the last recording rather than the current time.
            params.put("sequid", "" + lastRecordTime);

            // When isCurrentNotK1OrK1S is true, the message goes to the V2 endpoint with chatType
            // 0 and the extra empty fields. Otherwise only the base fields are posted to the older
            // UploadVoice endpoint.
            if (WatchVersionUtils.isCurrentNotK1OrK1S()) {
                params.put("chatType", 0);
                params.put("imageId", 0);
                params.put("chattext", "");
                params.put("chatphiz", "");
                params.put("chatvideo", "");
                url = ApiConfig.baseUrl + "/service/V2/AppChatService.asmx/UploadVoiceV2Text";
            } else {
                url = ApiConfig.baseUrl + "/service/appChatService.asmx/UploadVoice";
            }
            // Added after the branch so that both endpoints receive the session key.
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new ChatResponseListener(this, ChatResponse.class), new LoggingErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onEmojiPageSelected(int imageId) {
        JSONObject params = new JSONObject();
        try {
            long currentTime = System.currentTimeMillis();
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", childId);
            params.put("IMEI", childTrackInfo.getWatchId());
            params.put("voice", "");
            params.put("duration", 0);
            params.put("sequid", currentTime + "");
            // chatType 1 with the selected imageId sends an emoji; the other content fields stay
            // empty.
            params.put("chatType", 1);
            params.put("imageId", imageId);
            params.put("chattext", "");
            params.put("chatphiz", "");
            params.put("chatvideo", "");
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String url = ApiConfig.baseUrl + "/service/V2/AppChatService.asmx/UploadVoiceV2Text";

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new ChatResponseHandler(this, ChatResponse.class), new ChatErrorHandler(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Must be read before initView, which falls back to DataManager only when this extra is
        // missing.
        childTrackInfo = (ChildTrackInfo) getIntent().getSerializableExtra("childInfo");
        registerSensor();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The store is closed before the data source is cleared, so no later read goes through an
        // open DAO that this activity still holds.
        chatManager.close();
        setChatDataSource((ChatStore) null);
        unregisterSensor();
        recording = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops FamilyChatResponse from notifying this activity while it is paused; onResume
        // registers it again.
        FamilyChatResponse.setListener((Callbacks.OnRefreshCallback) null);
        // Marks the screen as paused so that the next onStart fetches fresh voice messages instead
        // of calling loadChildInfo.
        recording = true;
        VoiceManager.getInstance().stopRecording();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FamilyChatResponse.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs only after onStop, so a pause without a stop triggers no fetch. Example: on
        // creation, onStart calls loadChildInfo; after leaving and returning, onPause has set
        // recording, so onStart calls onAttachRequested.
        if (!recording) {
            loadChildInfo();
        } else {
            onAttachRequested();
        }
    }

}
