/*
 * Shows the chat home list. onCreate binds the list and, when a login response exists, posts a
 * request for per-chat counts with the user id and session key. It shows a progress dialog, and
 * the result and errors go to ChatCountResponseListener and ChatMenuErrorListener. showChatMenu
 * builds the rows: first a renamed, chat-flagged copy of each cached child, then each original
 * child entry when WatchVersionChecker passes for this context. Both sets are shown together with
 * the counts in a ChildTrackAdapter.
 */
package cn.ixneto.appring.k2.ui.chat;

import android.os.Bundle;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.features.WatchVersionChecker;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.chat.adapter.ChildTrackAdapter;
import cn.ixneto.appring.k2.entity.ChatCountBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMenuActivity extends K2BaseActivity {
    static final String TAG = ChatMenuActivity.class.getSimpleName();

    ListView listView;

    /**
     * 聊天主页
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_menu);
        initViews3();
        loadChatCounts();
    }

    /**
     * 加载聊天记录
     **/
    private void loadChatCounts() {
        JSONObject params = new JSONObject();
        try {
            // Without a login response nothing is sent and no progress dialog appears, because the
            // return comes before showProgressDialog.
            if (!DataManager.checkLoginResponse()) {
                return;
            }

            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // method 1 = POST
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(1,
                ServerConfig.chatUrl + "/Service/AppChatService.asmx/GetChatCountList", params,
                new ChatCountResponseListener(this, ChatCountBean.class),
                new ChatMenuErrorListener(this));
        // Shown just before the request is queued; nothing in this class dismisses it.
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * 加载聊天主菜单
     *
     * @param chatCounts
     */
    final void showChatMenu(List<ChatCountBean> chatCounts) {
        // Package-private and final, so classes in this package can call it with the fetched
        // counts. For example, children A and B give rows for A's family chat, B's family chat,
        // then A and B, or only the first two when the check fails.
        List<ChildTrackInfo> childTrackInfos = DataManager.getInstance().getChildTrackInfos();
        List<ChildTrackInfo> allChildTrackInfos = new ArrayList<ChildTrackInfo>();
        for (int i = 0; i < childTrackInfos.size(); i++) {
            // Each copy gets the whos_family_chat name and the chat flag, and the unmodified
            // entries are added separately in the second loop.
            ChildTrackInfo childTrackInfo = ChildTrackInfo.copy(childTrackInfos.get(i));
            childTrackInfo.setNickName(getString(R.string.whos_family_chat, childTrackInfo.getNickName()));
            childTrackInfo.setChatFlag(true);
            allChildTrackInfos.add(childTrackInfo);
        }

        for (int i = 0; i < childTrackInfos.size(); i++) {
            ChildTrackInfo childTrackInfo = childTrackInfos.get(i);
            // Each original child entry is appended only when this check passes for the activity.
            if (WatchVersionChecker.isNotK1OrK1sContext(this)) {
                allChildTrackInfos.add(childTrackInfo);
            }
        }
        listView.setAdapter(new ChildTrackAdapter(this, allChildTrackInfos, chatCounts));
    }


    private void initViews3() {
        setMiddleText(getString(R.string.chat));
        listView = (ListView) findViewById(R.id.list_chat);
    }

}
