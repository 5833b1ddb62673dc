/*
 * Lists the current child's family numbers in a ListView that ContactAdapter binds to familyList,
 * fetching them with a POST to GetFamilyNumList on the Volley queue. The add icon in the toolbar
 * and row clicks are handled by listener classes that are given this activity. When a launched
 * screen returns RESULT_ADD, RESULT_EDIT or RESULT_DELETE, the list is emptied and fetched again.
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
import cn.ixneto.appring.chat.adapter.ContactAdapter;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭号码名单Activity
 */

public class FamilyListActivity extends K2BaseActivity {

    static final String TAG = FamilyListActivity.class.getSimpleName();

    /**
     * Result codes that a detail or add screen sets; any of the three triggers a reload.
     * FamilyDetailActivity's picture upload sets 3 directly.
     */
    public static final int RESULT_ADD = 1;
    public static final int RESULT_EDIT = 2;
    public static final int RESULT_DELETE = 3;
    public static final String NAME_LIST_EXTRA = "GuardianNameList";
    public static final String PHONE_LIST_EXTRA = "GuardianPhoneList";
    public static final String SHORT_PHONE_LIST_EXTRA = "GuardianShortPhoneList";
	ListView contactsList;
	/**
	 * The same list object the adapter holds, so it is changed in place and the adapter is then
	 * notified.
	 */
	ArrayList<FamilyBean> familyList;


	ContactAdapter familyAdapter;

	/**
	 * Sends userId, childId and SessionKey. The response listener is given this activity and
	 * FamilyBean.class, and the error listener this activity.
	 */
	private void loadFamilyList() {
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("userId", DataManager.getInstance()
					.getLoginResponse().getUserId());
			requestJsonObject.put("childId", DataManager.getInstance()
					.getCurrentChildInfo().getChildId());
			requestJsonObject.put("SessionKey", DataManager.getInstance()
					.getLoginResponse().getSessionKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.SERVICE_URL
				+ "/Service/FamilyNumService.asmx/GetFamilyNumList", requestJsonObject,
				new FamilyListResponseListener(this, FamilyBean.class),
				new FamilyListErrorListener(this));
		// The progress dialog is shown before the request is queued.
		showProgressDialog();
		VolleyManager.getInstance().addToRequestQueue(request);
	}

	private void refreshFamilyList() {
		loadFamilyList();
	}

	/**
	 * Clears the rows and refreshes the view before the new fetch, so the old entries disappear at
	 * once.
	 */
	private void reloadFamilyList() {
		familyList.clear();
		familyAdapter.notifyDataSetChanged();
		loadFamilyList();
	}

	/**
	 * Appends without checking for duplicates, then redraws the list.
	 */
	final void addFamilies(List<FamilyBean> l) {
		familyList.addAll(l);
		familyAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setMiddleText(getString(R.string.family_list));
		rightActionImage.setImageResource(R.drawable.k2_app_leftmenu_add);
		rightActionImage.setVisibility(View.VISIBLE);
		contactsList = (ListView) findViewById(R.id.contacts_list);
		familyAdapter = new ContactAdapter(this,
				familyList);
		contactsList.setAdapter(familyAdapter);
		contactsList
				.setOnItemClickListener(new FamilyListItemClickListener(
						this));
		rightActionImage
				.setOnClickListener(new FamilyListAddClickListener(this));
	}

	/**
	 * 刷新家庭号码列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK (-1) and RESULT_CANCELED (0) match none of these, so they leave the list as it
		// is.
		if (resultCode == RESULT_ADD || resultCode == RESULT_EDIT
				|| resultCode == RESULT_DELETE) {
			reloadFamilyList();
		}
	}

	/**
	 * 方法入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_list);
		// Created before initView because the adapter keeps this very instance.
		familyList = new ArrayList<FamilyBean>();
		initView();
		refreshFamilyList();
	}
}
