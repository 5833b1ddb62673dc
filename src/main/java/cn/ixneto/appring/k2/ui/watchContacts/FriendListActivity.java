/*
 * Lists the watch's friends and lets the user add more. onCreate creates the backing list, gives
 * it to the adapter and starts a fetch, whose results are appended to that same list through
 * addFriends. Any child screen that finishes with result 1, 2 or 3 causes the list to be emptied
 * and fetched again.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.chat.adapter.FriendListAdapter;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手表好友列表页面,点击右上角“+”出现对话框.
 */

public class FriendListActivity extends K2BaseActivity implements FriendMenuFragment.FriendMenuListener {

    static final String TAG = FamilyListActivity.class.getSimpleName();
    ListView listView;
    FriendListAdapter adapter;
    /**
     * The adapter holds this same list object, so it is changed in place and notifyDataSetChanged
     * redraws the rows.
     */
    ArrayList<FriendBean> friends;
    FriendMenuFragment friendMenu;

    /**
     * Static package-level route into the private addFriends, for other classes in the package.
     */
    static void access$3300(FriendListActivity activity, List list) {
        activity.addFriends(list);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        friends = new ArrayList<>();
        initViews();
        loadData();
    }

    private void loadData() {
        fetchFriendList();
    }

    private void initViews() {
        setMiddleText(getString(R.string.friend_list));
        rightActionImageView.setImageResource(R.drawable.k2_app_leftmenu_add);
        rightActionImageView.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.contacts_list);
        adapter = new FriendListAdapter(this, friends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FriendListItemClickListener(this));

        rightActionImageView.setOnClickListener(new FriendListMenuClickListener(this));

    }


    void showFriendMenu() {
        friendMenu.show(getSupportFragmentManager(), TAG);
    }


    /** 查询好友列表*/
    private void fetchFriendList(){
        // The body carries the logged-in user, the current child and the session key, so both must
        // be present. If a put fails, the request still goes out with the fields added so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.apiUrl
                        + "/Service/FriendsService.asmx/FriendList",
                jsonObject,
                new FriendListResponseCallback(this, FriendBean.class),
                new FriendListErrorListener(this));
                showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**添加好友*/
    private void addFriends(List<FriendBean>  list){
        // Appends without clearing, so a second fetch without resetFriendList would show every
        // friend twice.
        friends.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode; FriendDetailActivity sets 3 after an
        // avatar upload.
        switch (resultCode){
            case 1:
            case 2:
            case 3:
                resetFriendList();
                break;
        }
    }

    private void resetFriendList(){
        // Clearing and redrawing first removes stale rows while the new fetch runs and keeps them
        // from being doubled when its result is appended.
        friends.clear();
        adapter.notifyDataSetChanged();
        fetchFriendList();
    }

    @Override
    public void onAddByQr() {
        Intent intent = new Intent(this, AddFriendByQRActivity.class);
        // Both add screens use request code 1; the reload depends only on the result code they
        // return.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAddManually() {
        Intent intent = new Intent(this, AddFriendActivity.class);
        startActivityForResult(intent, 1);
    }
}
