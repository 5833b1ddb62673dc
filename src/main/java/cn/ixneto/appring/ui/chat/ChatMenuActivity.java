/*
 * Lists the chats available for the logged-in user's children. onCreate binds the list view, and
 * loadChatCounts shows a progress dialog and posts a chat-count request. The reply goes to
 * ChatMenuCountCallback and failures go to ChatMenuErrorListener; both are given this activity.
 * setChatAdapter merges the children cached in DataManager with the given chat counts into a
 * ChatListAdapter.
 */
package cn.ixneto.appring.ui.chat;

import android.os.Bundle;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.chat.adapter.ChatListAdapter;
import cn.ixneto.appring.k2.entity.ChatCountBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMenuActivity extends K2BaseActivity {

    static final String TAG = ChatMenuActivity.class.getSimpleName();
    ListView chatListView;

    private void loadChatCounts() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Without a login response nothing is sent and no progress dialog is shown, so the
            // list stays without an adapter.
            if (!DataManager.checkLoginResponse()) {
                return;
            }
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest =

                new JsonObjectRequest(Request.Method.POST, ApiConfig.CHAT_BASE_URL + "/Service/AppChatService.asmx/GetChatCountList",
                        jsonObject, new ChatMenuCountCallback(this, ChatCountBean.class), new ChatMenuErrorListener(this));
        showProgressDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Both loops skip any child without a watch id and go on with the later children. The
     * first loop adds renamed entries from ChildTrackInfo.copy with chatFlag set. The second adds
     * the cached entries themselves.
     */
    final void setChatAdapter(List<ChatCountBean> chatCountList) {
        List<ChildTrackInfo> childTrackInfos = DataManager.getInstance().getChildTrackInfos();
        List<ChildTrackInfo> newList = new ArrayList<>();
        for (int i = 0; i < childTrackInfos.size(); i++) {
            ChildTrackInfo newInfo = ChildTrackInfo.copy(childTrackInfos.get(i));
            if (StringUtils2.isEmpty(newInfo.getWatchId())) {
                continue;
            }
            newInfo.setNickName(getString(R.string.whos_family_chat, newInfo.getNickName()));
            newInfo.setChatFlag(true);
            newList.add(newInfo);
        }
        // The result holds all family-chat entries first, then the plain entries. For example,
        // children A and B with watch ids give [A family chat, B family chat, A, B] when the
        // second loop adds them.
        for (int i = 0; i < childTrackInfos.size(); i++) {
            ChildTrackInfo childTrackInfo = childTrackInfos.get(i);
            if (StringUtils2.isEmpty(childTrackInfo.getWatchId())) continue;
            // This check takes only the activity, not the child, so within one call it adds either
            // every child that has a watch id or none of them.
            if (WatchVersionUtils.isNotK1SWatch(this)) {
                newList.add(childTrackInfo);
            }
        }


        // The chat counts are passed through to the adapter unchanged; matching them to list
        // entries happens inside ChatListAdapter.
        ChatListAdapter adapter = new ChatListAdapter(this, newList, chatCountList);
        chatListView.setAdapter(adapter);
    }

    private void initView() {
        setMiddleText(getString(R.string.chat));
        chatListView = (ListView) findViewById(R.id.list_chat);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, whose findViewById needs the inflated layout.
        setContentView(R.layout.activity_chat_menu);

        initView();
        loadChatCounts();
    }


}
