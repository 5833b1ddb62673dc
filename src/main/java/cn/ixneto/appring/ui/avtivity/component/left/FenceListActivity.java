/*
 * Lists a child's geofences from the server and lets the user open, add, toggle or delete them.
 * onCreate builds the views and the swipe and long-press listeners once. onResume then reloads the
 * list through refreshData every time the screen returns, so changes made in
 * AddOrAlterFenceActivity appear here. The list, delete and close calls each build a JSON body
 * from DataManager's login and current-child data, show the loading dialog and queue a Volley POST
 * through RequestManager. They dismiss the dialog in both the response and network-failure
 * listeners. The FenceAdapter is the shared state: clicks, deletes and the add limit all read it
 * by position.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.account.AccountSession;
import cn.ixneto.appring.component.comparator.FenceComparator;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.FenceInfoBean;
import cn.ixneto.appring.k2.ui.settings.LocationSettingActivity;
import cn.ixneto.appring.ui.adapter.FenceAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.avtivity.component.fence.AddOrAlterFenceActivity;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenu;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuCreator;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuItem;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuListView;
import cn.ixneto.appring.ui.custom.widget.listview.FenceListView;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenceListActivity extends BaseNoActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, FenceAdapter.OnFenceToggleListener {

	private final static String LOG_TAG = FenceListActivity.class
			.getSimpleName();
	/**
	 * Used in two roles: as the list index where refreshData inserts the placeholder row, and as a
	 * fence category value that the long-press and swipe handlers refuse to delete.
	 */
	private final static int INVALID_CATEGORY = 2;

	private FenceListView fenceListView;
	/**
	 * Starts with no data and is filled only by refreshData; its positions are what the click,
	 * delete and add-limit code read.
	 */
	private FenceAdapter adapter;
	private Toolbar toolbar;
	private ImageView backButton;
	private FloatingActionButton addFenceButton;

	/**
	 * Must run before initListeners, which installs the swipe menu on the fenceListView assigned
	 * here. The adapter gets this activity as its toggle listener, so switch changes in a row
	 * arrive at onFenceToggled.
	 */
	private void initViews() {
		fenceListView = (FenceListView) findViewById(R.id.fenceListView);
		adapter = new FenceAdapter(this, null, this);
		fenceListView.setAdapter(adapter);
		fenceListView.setOnItemClickListener(this);

		addFenceButton = (FloatingActionButton) findViewById(R.id.btn_addFence);
		addFenceButton.setOnClickListener(this);
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
		// When the layout has no collapsing toolbar, findViewById returns null and the title setup
		// is skipped.
		if (null != collapsingToolbarLayout) {
			collapsingToolbarLayout.setTitle(getString(R.string.fence));
			collapsingToolbarLayout.setExpandedTitleTextColor(getResources()
					.getColorStateList(R.color.dark));
			collapsingToolbarLayout.setCollapsedTitleTextColor(getResources()
					.getColor(R.color.dark));
		}

		toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		backButton = (ImageView) toolbar.findViewById(R.id.ic_back);

		setSupportActionBar(toolbar);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		findViewById(R.id.tv_set_location).setOnClickListener(this);
	}

	/**
	 * Fetches the fence list for the current child and replaces the adapter contents on success.
	 * When DataManager lacks a login response or current child it returns at once, without showing
	 * the loading dialog.
	 */
	private void refreshData() {
		Logger.d(LOG_TAG, "refreshData");
		if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
			Logger.d(LOG_TAG, "no login response or child info");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", DataManager.getInstance()
					.getLoginResponse().getUserId());
			jsonObject
					.put("childId", DataManager.getInstance()
							.getCurrentChildInfo().getChildId());
			jsonObject.put("fenceType", 9);
			jsonObject.put("SessionKey", DataManager.getInstance()
                    .getLoginResponse().getSessionKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				ServerConfig.BASE_URL
						+ "/Service/FenceService.asmx/GetFenceListByType",
				jsonObject,
				new BeanResponseListener<FenceInfoBean>(FenceInfoBean.class) {

					@Override
					protected void onResponse(BusinessError error,
							JSONObject result, JSONArray data,
							FenceInfoBean bean,
							List<FenceInfoBean> beanLisit) {
						// Dismissed before branching, so the dialog closes on both the
						// business-error path and the success path.
						dismissLoadingDialog();
						if (error != null) { // 服务器返回错误
							ToastUtils.showErrorToast(error.getMessage());
						} else {
							if (beanLisit.size() > 0) {
								Logger.d(LOG_TAG,"beanLisit.get(0)-->" + beanLisit.get(0).toString());
							}

							// Sorting comes before the insert so the placeholder lands at a fixed
							// index in sorted order. For example, sorted [A, B, C, D] becomes [A,
							// B, placeholder, C, D], while a list of two or fewer fences gets no
							// placeholder.
							sortFences(beanLisit);
							if (beanLisit.size() > 2) {
								beanLisit.add(INVALID_CATEGORY, createPlaceholderBean());
							}

							adapter.setFences(beanLisit);
						}
					}
				}, new Response.ErrorListener() { // 网络请求失败
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						ToastUtils.showErrorToast(R.string.network_exception);
					}
				});
		// Shown just before queuing; the two listeners above are the places that dismiss it.
		showLoadingDialog();
		RequestManager.getInstance(this).addRequest(jsonRequest);
	}

    /**
     * Builds an otherwise empty row of category 3. onItemClick ignores category 3 and both delete
     * paths refuse it, so the row cannot be opened or deleted.
     */
    private FenceInfoBean createPlaceholderBean() {
        FenceInfoBean bean = new FenceInfoBean();
        bean.setFenceCategory(3);
        return bean;
    }

    /**
     * Sorts the given list in place with FenceComparator; refreshData relies on that mutation
     * before inserting the placeholder into the same list.
     */
    private void sortFences(List<FenceInfoBean> fences) {
        Collections.sort(fences, new FenceComparator());
    }

    /**
     * Wires two delete paths for the same rows: a swipe menu and a long-press dialog. Both skip
     * categories 1, 2 and 3, so only rows of other categories can be deleted.
     */
    private void initListeners() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				// 90 dp converted to pixels for the current screen, e.g. 180 px at a density of
				// 2.0.
				deleteItem.setWidth(dipToPx(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		fenceListView.setMenuCreator(creator);
		fenceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
										   View view, final int position, long id) {
				FenceInfoBean fenceInfo = (FenceInfoBean) adapterView.getItemAtPosition(position);
				// Returning false leaves the long press unconsumed, so no dialog appears for
				// category 1, 2 or placeholder rows.
				if (fenceInfo.getFenceCategory() == INVALID_CATEGORY || fenceInfo.getFenceCategory() == 1|| fenceInfo.getFenceCategory() == 3) {
					return false;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FenceListActivity.this);
					builder.setPositiveButton(R.string.delete,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog offers only a delete button; closing it any other
									// way sends no request.
									deleteFence(position);
								}
							}).show();
					return true;
				}
			}
		});
		fenceListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
												   SwipeMenu menu, int index) {
						Logger.d(LOG_TAG, "onMenuItemClick-->position:"
								+ position + ",index:" + index);
						// The creator adds a single item, so index 0 is the only case.
						switch (index) {
						case 0: // delete
							// Same category filter as the long-press path, but read from the
							// adapter instead of the AdapterView.
							int category = adapter.getItem(position).getFenceCategory();
							if (category != INVALID_CATEGORY && category != 1 && category != 3) {
								deleteFence(position);
							}
							break;
						}
						return false;
					}
				});
	}

	/**
	 * Deletes the fence at the given adapter position on the server and, on success, removes that
	 * row locally instead of reloading the list. The fenceId is read while building the body,
	 * before the request is queued.
	 */
	private void deleteFence(final int position) {
		if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", DataManager.getInstance()
					.getLoginResponse().getUserId());
			jsonObject
					.put("childId", DataManager.getInstance()
							.getCurrentChildInfo().getChildId());
			jsonObject.put("fenceId", adapter.getItem(position).getFenceId());
			jsonObject.put("SessionKey", DataManager.getInstance()
                    .getLoginResponse().getSessionKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				ServerConfig.BASE_URL
						+ "/Service/FenceService.asmx/DeleteFence",
						jsonObject, new BusinessResponseListener() {
					@Override
					protected void onResponse(BusinessError error,
							JSONObject result, JSONArray data) {
						dismissLoadingDialog();
						if (error != null) { // 服务器返回错误
							ToastUtils.showErrorToast(error.getMessage());
						} else {
							adapter.removeFence(position);
						}
					}
				}, new Response.ErrorListener() { // 网络请求失败
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						ToastUtils.showErrorToast(R.string.network_exception);
					}
				});
		showLoadingDialog();
		RequestManager.getInstance(this).addRequest(jsonRequest);
	}

	/**
	 * Scales by the display density and truncates the result, so 90 dp at density 2.75 gives
	 * 247.5, cast to 247 px.
	 */
	private int dipToPx(int dip) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, displayMetrics);
	}

	/**
	 * Views and listeners are set up once here; data loading is left to onResume so it runs on
	 * first show and on every return.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_area);

		initViews();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The location-setting row is visible only when the account allows location settings, a
		// current child exists and that child's trace upload switch is off; every other case hides
		// it.
		View layoutLocationSetting = findViewById(R.id.lyt_location_setting);
        if (!AccountSession.isLocationSettingAvailable()) {
            layoutLocationSetting.setVisibility(View.GONE);
        } else if (DataManager.getInstance().getCurrentChildInfo() != null
                && !DataManager.getInstance().getCurrentChildInfo()
                .isTraceUploadSwitch()) {
            layoutLocationSetting.setVisibility(View.VISIBLE);
        } else {
            layoutLocationSetting.setVisibility(View.GONE);
        }
		refreshData();
	}

	/**
	 * Opens AddOrAlterFenceActivity for the tapped row, passing its category and id; the bounds
	 * check ignores positions beyond the adapter's rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Logger.d(LOG_TAG, "onItemClick,position=" + position);
		if (position <= adapter.getCount() - 1) {
			FenceInfoBean bean = adapter.getItem(position);

			// Placeholder rows are not editable.
			if(bean.getFenceCategory() == 3){
				return;
			}
			Intent intent = null;
			if (bean.getFenceCategory() == 1) {// 学校围栏
				MobclickAgent.onEvent(FenceListActivity.this, " ClickSchoolFence");
				intent = new Intent(this, AddOrAlterFenceActivity.class);
				intent.putExtra("ExtraFenceCategory", 1);
				intent.putExtra("ExtraFenceId", bean.getFenceId());
			} else if (bean.getFenceCategory() == 2) {// 家庭围栏
				MobclickAgent.onEvent(FenceListActivity.this, " ClickFaimilyFence");
				intent = new Intent(this, AddOrAlterFenceActivity.class);
				intent.putExtra("ExtraFenceCategory", 2);
				intent.putExtra("ExtraFenceId", bean.getFenceId());
			} else {
				// Rows of other categories also send the editor every other row's name, leaving
				// out the tapped row's own name.
				ArrayList<String> fenceNameExist = new ArrayList<String>();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (position != i) {
						fenceNameExist.add(adapter.getItem(i)
								.getFenceName());
					}
				}
				MobclickAgent.onEvent(FenceListActivity.this, " ClickGotoFenceInfo");
				intent = new Intent(this, AddOrAlterFenceActivity.class);
				intent.putExtra("ExtraFenceCategory",
						bean.getFenceCategory());
				intent.putExtra("ExtraFenceId", bean.getFenceId());
				intent.putExtra("ExtraFenceNameExist", fenceNameExist);
			}
			startActivity(intent);
		}
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			backAction();
			break;
		case R.id.tv_set_location:
			startActivity(new Intent(this, LocationSettingActivity.class));
			break;
		case R.id.btn_addFence:
			addCustomFence();
			break;
		}
	}


	/**
	 * Called by FenceAdapter when a row's switch changes; closeFlag is 1 when flag is true and 0
	 * otherwise. On success, a true flag reloads the whole list, while a false flag only sets the
	 * passed bean's status to 3 in place, without fetching from the server.
	 */
	@Override
	public void onFenceToggled(final FenceInfoBean bean, final boolean flag) {
		Logger.d(LOG_TAG, "onChangeFence,flag:" + flag + ",bean:" + bean);
		if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", DataManager.getInstance()
					.getLoginResponse().getUserId());
			jsonObject.put("childId", DataManager.getInstance()
					.getCurrentChildInfo().getChildId());
			jsonObject.put("fenceId", bean.getFenceId());
			jsonObject.put("closeFlag", flag ? 1 : 0);
			jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				ServerConfig.BASE_URL + "/Service/FenceService.asmx/CloseFence",
				jsonObject, new BusinessResponseListener() {
					@Override
					protected void onResponse(BusinessError error,
							JSONObject result, JSONArray data) {
						dismissLoadingDialog();
						if (error != null) { // 服务器返回错误
							// Errors here use showToast, while the list and delete calls use
							// showErrorToast.
							ToastUtils.showToast(error.getMessage());
						} else {
							if (flag) {
								refreshData();
							} else {
								bean.setFenceStatus(3);
							}
							ToastUtils.showToast(R.string.fence_info_updated_succeed);
						}
					}
				}, new Response.ErrorListener() { // 网络请求失败
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						ToastUtils.showToast(R.string.network_exception);
					}
				});

		showLoadingDialog();
		RequestManager.getInstance(this).addRequest(jsonRequest);
	}


	/**
	 * Opens the editor for a new fence only while the adapter holds fewer than 6 rows. The count
	 * includes the placeholder and the category 1 and 2 rows, so 5 rows lets it open and 6 shows
	 * the limit toast. Every current row's name is passed along.
	 */
	private void addCustomFence() {
		if (adapter.getCount() < 6) {
			ArrayList<String> fenceNameExist = new ArrayList<String>();
			for (int i = 0; i < adapter.getCount(); i++) {
				fenceNameExist.add(adapter.getItem(i).getFenceName());
			}
			MobclickAgent.onEvent(FenceListActivity.this, " ClickCustomFence");
			Intent intent = new Intent(FenceListActivity.this,
					AddOrAlterFenceActivity.class);
			intent.putExtra("ExtraFenceNameExist", fenceNameExist);
			startActivity(intent);
		} else {
			ToastUtils.showToast(R.string.custom_fence_limit);
		}
	}
}
