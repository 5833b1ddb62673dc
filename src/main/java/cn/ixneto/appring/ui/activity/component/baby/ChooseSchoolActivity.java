/*
 * Lets the user pick a school in a city and returns it to the caller. onCreate builds the views,
 * then posts the city id from the intent to the school-list service while a loading dialog is
 * shown. The adapter reports its section items through onItemsLoaded, which closes the dialog and
 * keeps them for filtering. A tapped school row is looked up by name in schoolBeans and returned
 * with RESULT_OK, while the right action opens fence creation instead.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.SchoolBean;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.activity.component.fence.AddOrAlterFenceActivity;
import cn.ixneto.appring.ui.custom.ClearEditText;
import cn.ixneto.appring.ui.custom.SideBar;
import cn.ixneto.appring.ui.custom.listview.pinnedsection.PinnedSectionAdapter;
import cn.ixneto.appring.ui.custom.listview.pinnedsection.PinnedSectionListView;
import cn.ixneto.appring.ui.custom.listview.pinnedsection.SectionItem;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校
 *
 */
public class ChooseSchoolActivity extends BaseActivity implements
		PinnedSectionAdapter.DataLoadListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String extraChosenSchoolBean = "ExtraChosenSchoolBean";//extra已选的学校
	/**
	 * Loaded schools. findSchoolByName and showSchoolNames iterate this list, so it must be filled
	 * before a row is tapped or names are shown.
	 */
	List<SchoolBean> schoolBeans;

	PinnedSectionListView listView;
	PinnedSectionAdapter adapter;

	/**
	 * Full unfiltered section list from the adapter. Every filterItems call starts from this list,
	 * not from what is currently shown.
	 */
	private List<SectionItem> items;

	public static final String zeroId = "0";
	private static final String TAG = ChooseSchoolActivity.class.getSimpleName();
	public static final String extraCityName = "ExtraCityName";
	public static final String extraCityId = "ExtraCityId";

	private ClearEditText filterEditText;
	private TextView dialogText;
	private SideBar sideBar;

	private void loadSchools() {
		Intent intent = getIntent();
		String cityName = intent.getStringExtra(extraCityName);

		setMiddleActionText(cityName);

		String cityId = intent.getStringExtra(extraCityId);
		// The request body is {"cityId": id}. A JSONException here is only printed, and the
		// request is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityId", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				ApiConfig.BASE_URL + "/Service/resourceservice.asmx/GetSchoolListByCityId", jsonObject,
				new SchoolListCallback(this, SchoolBean.class),
				new ChooseSchoolErrorListener(this));

		// The dialog is shown before the request is queued, so it is up before any response
		// arrives. onItemsLoaded closes it by calling dismissProgress.
		showLoadingDialog();
		VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
	}

	/**
	 * Copies each school's name, in schoolBeans order, into the adapter. The adapter must already
	 * have been created by initView.
	 */
	final void showSchoolNames() {
		List<String> schoolNames = new ArrayList<>();
		for (SchoolBean schoolBean : schoolBeans) {
			schoolNames.add(schoolBean.getSchoolName());
		}
		adapter.setSchoolNames(schoolNames);
	}

	final void filterItems(String s) {
		List<SectionItem> filteredItems = new ArrayList<>();
		// An empty query restores the full list.
		if (TextUtils.isEmpty(s)) {
			filteredItems = items;
		} else {
			if (items == null) {
				Logger.log(TAG, "mItems is null");
				return;
			}
			for (SectionItem item : items) {
				// The text is matched case-sensitively by containment, while the sort key is
				// compared as a prefix with the lowercased query. For the query "Be", an item
				// whose sort key starts with "be" passes even if its text lacks "Be".
				if (item.getText().contains(s) ||
						item.getSortKey().startsWith(s.toLowerCase())) {
					filteredItems.add(item);
				}
			}
		}
		adapter.setItems(filteredItems);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);

		// initView must run first, because it creates the adapter that onItemsLoaded and
		// showSchoolNames depend on.
		initView();

		loadSchools();
	}

	private void initView() {
		//right action
		setRightActionText(AppResources.getString(R.string.cannot_find));
		getRightActionText().setOnClickListener(this);

		dialogText = (TextView) findViewById(R.id.dialogTv);

		listView = (PinnedSectionListView) findViewById(R.id.listView);
		sideBar = (SideBar) findViewById(R.id.sideBar);

		adapter = new PinnedSectionAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1);
		listView.setAdapter(adapter);
		adapter.setDataLoadListener(this);
		listView.setOnItemClickListener(this);

		filterEditText = (ClearEditText) findViewById(R.id.filterEditText);
		filterEditText.addTextChangedListener(new SearchTextWatcher(this));

		sideBar.setDialogTv(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new SideBarSelectionListener(this));
	}

	/**
	 * Returns the first bean whose name exactly equals the given text, or null if none matches.
	 * Duplicate school names resolve to the first one.
	 */
	private SchoolBean findSchoolByName(String name) {
		for (SchoolBean bean : schoolBeans) {
			if (name.equals(bean.getSchoolName())) {
				return bean;
			}
		}
		return null;
	}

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

	/**
	 * 回调函数
	 *
	 * @param items items
	 */
	@Override
	public void onItemsLoaded(List<SectionItem> items) {
		dismissProgress();
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.log(TAG, "mItems.get(position).getContent()=" + items.get(position).getText());
		// The item comes from the adapter, so the position refers to the rows currently shown,
		// including filtered results.
		SectionItem item = adapter.getItem(position);
		// type 1 marks a section header
		if (item.getType() == 1) {
			Logger.log(TAG, "belonged to PinnedItem.SECTION,so return");
			return;
		}

		// Rows map back to beans by display text only, so a name missing from schoolBeans ends the
		// click with nothing returned.
		SchoolBean clickedBean = findSchoolByName(item.getText());
		if (clickedBean == null) {
			Logger.log(TAG, "clickedBean is null,so return");
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable(extraChosenSchoolBean, clickedBean);
		Intent intent = getIntent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	// Repeated clicks within 300 ms are filtered by the click aspect woven around onClick.
	@Override
	public void onClick(View v) {
		openAddFence();
	}

	private void openAddFence() {
		// The from-baby-detail flag and the fence id are forwarded from this activity's own
		// intent, and the category is always 1. startActivity is called without requesting a
		// result, so this screen stays open underneath.
		Intent intent = getIntent();
		boolean fromBabyDetail = intent.getBooleanExtra("ExtraFromBabyDetail", false);
		String fenceId = intent.getStringExtra("ExtraFenceId");

		Intent addFenceIntent = new Intent(this, AddOrAlterFenceActivity.class);
		addFenceIntent.putExtra("ExtraFromBabyDetail", fromBabyDetail);
		addFenceIntent.putExtra("ExtraFenceCategory", 1);
		addFenceIntent.putExtra("ExtraFenceId", fenceId);
		startActivity(addFenceIntent);
	}
}
