/*
 * Lists the current child's friends. onCreate builds the adapter over the friends list and sends a
 * FriendList POST, and appendFriends adds a batch to that same list and refreshes the adapter. The
 * add menu starts the QR or manual add screen for a result, and onActivityResult reloads the whole
 * list when one returns result code 1, 2 or 3.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.chat.adapter.FriendAdapter;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表界面
 */
public class FriendListActivity extends K2BaseActivity implements FriendMenuFragment.FriendMenuListener {

	/**
	 * Request code for both add screens; the values 1, 2 and 3 are also compared as result codes
	 * to decide on a reload.
	 */
	public static final int REQUEST_ADD = 1;
	public static final int REQUEST_DELETE= 3;
	public static final int REQUEST_UPDATE= 2;
	static final String TAG = FamilyListActivity.class.getSimpleName();
	ListView contactsList;
	FriendAdapter adapter;
	/**
	 * Shared with the adapter, so it must be changed in place and followed by
	 * notifyDataSetChanged; replacing the list object would leave the adapter showing the old
	 * list.
	 */
	ArrayList<FriendBean> friends;
	FriendMenuFragment menuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		
		friends = new ArrayList<FriendBean>();
		
		initView();
		refreshFriends();
	}
	
	
	private void initView(){
		setMiddleText(getString(R.string.friend_list));
		rightActionImage.setImageResource(R.drawable.k2_app_leftmenu_add);
		rightActionImage.setVisibility(View.VISIBLE);

		contactsList = (ListView) findViewById(R.id.contacts_list);
		
		adapter = new FriendAdapter(this, friends);
		
		contactsList.setAdapter(adapter);
		contactsList.setOnItemClickListener(new FriendListItemClickListener(this));

		rightActionImage.setOnClickListener(new FriendListMenuClickListener(this));
	}
	

	/**
	 * Used on the first load, when the list is still empty, so nothing needs clearing first.
	 */
	private void refreshFriends() {
		loadFriendList();
	}

	private void reloadFriends(){
		// Clearing first keeps appendFriends from duplicating entries when the fresh list arrives,
		// and the immediate notify shows the empty list while loading.
		friends.clear();
		adapter.notifyDataSetChanged();
		loadFriendList();
	}

	private void loadFriendList(){
		JSONObject json = new JSONObject();
		try {
			// Requires a login response and a current child; a JSONException only leaves the body
			// partial, and the request is still sent.
			json.put("userId",DataManager.getInstance().getLoginResponse().getUserId());
			json.put("childId",DataManager.getInstance().getCurrentChildInfo().getChildId());
			json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// POST
		int method = 1;
		String url = ApiConfig.serviceUrl + "/Service/FriendsService.asmx/FriendList";

		JsonObjectRequest request = new JsonObjectRequest(method, url, json, new FriendListLoadResponseListener(this, FriendBean.class), new FriendListVolleyErrorListener(this));

		showProgressDialog();

		VolleyManager.getInstance().addToRequestQueue(request);
	}
	
	final void appendFriends(List<FriendBean> list){
		friends.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The result code, not the request code, is checked: any screen returning 1, 2 or 3
		// triggers a full reload, and other codes cause none.
		if(resultCode==REQUEST_ADD||resultCode==REQUEST_UPDATE||resultCode==REQUEST_DELETE){
			reloadFriends();
		}
	}

	@Override
	public void onAddByQr() {

		Intent intent = new Intent(this, AddFriendByQRActivity.class);

		startActivityForResult(intent, REQUEST_ADD);
	}

	@Override
	public void onAddManually() {

		Intent intent = new Intent(this, AddFriendActivity.class);

		startActivityForResult(intent,REQUEST_ADD);
	}

	void showFriendMenu() {
		menuFragment.show(getSupportFragmentManager(), TAG);
	}
}
