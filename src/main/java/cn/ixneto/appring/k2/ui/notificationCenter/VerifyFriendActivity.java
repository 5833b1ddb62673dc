/*
 * Shows friend-verification messages for the current child and lets the user load more, approve a
 * request, or clear them all. Messages are fetched with a time cursor: lastAddTime starts at the
 * current time, is sent with each list request, and is moved to the last entry of every non-empty
 * page. The package-private fields are shared with the listener classes, which append pages, empty
 * the list and toggle the clear button. Clearing sends the first loaded message's time, and the
 * local list is emptied only after the server confirms.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.chat.adapter.VerifyMsgAdapter;
import cn.ixneto.appring.k2.entity.VerifyMsgBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyFriendActivity extends BaseNoActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "VerifyFriendActivity";

    /**
     * Assigned only in appendFriends, so it stays null until the first non-empty page arrives.
     */
    VerifyMsgAdapter adapter;
    ListView listView;
    TextView clearButton;
    List<VerifyMsgBean> friendMessages;
    /**
     * Time cursor sent as time in the list request; onCreate overwrites it before the first load.
     */
    long lastAddTime = 0;

    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Queues a list request from lastAddTime. FriendListResponseListener advances the cursor and
     * appends the results, while a failure leaves both unchanged.
     */
    private void loadFriendLogs() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("time", lastAddTime);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/LogService.asmx/GetFriendLogList", params, new FriendListResponseListener(this, VerifyMsgBean.class), new FriendListErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);

        titleView.setText(getString(R.string.new_friends));

        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        // Both toolbar listeners drop rapid repeat clicks before calling back into this activity.
        backButton.setOnClickListener(new BackClickListener(this));

        clearButton = (TextView) toolbar.findViewById(R.id.rightActionTv);
        clearButton.setText(getString(R.string.clear));

        clearButton.setOnClickListener(new ClearClickListener(this));

        listView = (ListView) findViewById(R.id.listview_verify);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        View emptyView = findViewById(R.id.empty_view);
        // ListView shows this view whenever its adapter is missing or empty.
        listView.setEmptyView(emptyView);
    }

    /**
     * Asks the server to delete friend logs, using the first loaded message's add time.
     * friendMessages must therefore hold at least one entry when this is called.
     */
    public void deleteFriendLogs() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("time", friendMessages.get(0).getAddTime());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/LogService.asmx/DeleteFriendLogList", params, new ClearResponseListener(this), new ClearErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_friend);

        // Set before initView and the first load, so the first request asks from the present
        // moment.
        lastAddTime = System.currentTimeMillis();

        initView();

        // Created before loadFriendLogs so that appendFriends in the response listener has a list
        // to add to.
        friendMessages = new ArrayList<>();

        loadFriendLogs();
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped right after the request is queued, not when the reply
        // arrives.
        loadFriendLogs();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Adds the page to the shared list and attaches a new VerifyMsgAdapter over the whole list on
     * each call.
     */
    final void appendFriends(List<VerifyMsgBean> beanList) {
        friendMessages.addAll(beanList);
        adapter = new VerifyMsgAdapter(this, friendMessages);
        listView.setAdapter(adapter);

    }

    /**
     * Sends an approval for the given message's friendId; ApproveResponseListener reports the
     * boolean outcome as a toast, and the list is left as it is.
     */
    public void approveFriend(VerifyMsgBean friendInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("friendId", friendInfo.getFriendId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/ApproveFriendsService.asmx/Approve", params, new ApproveResponseListener(this), new ApproveErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }
}
