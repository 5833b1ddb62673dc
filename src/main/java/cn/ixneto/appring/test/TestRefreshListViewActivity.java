/*
 * Shows a RefreshListView filled with three strings: the logged-in user's name from DataManager,
 * then two resource strings. onCreate sets the layout first and then calls initView, because
 * findViewById only finds the list once the layout is inflated. initView attaches a
 * StringListAdapter to the list's content view, and the options menu is suppressed for this
 * screen.
 */
package cn.ixneto.appring.test;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.adapter.StringListAdapter;
import cn.ixneto.appring.ui.custom.listview.refresh.RefreshListView;
import cn.ixneto.appring.utils.AppResources;

import java.util.ArrayList;
import java.util.List;

public class TestRefreshListViewActivity extends BaseActivity {

	private static final String TAG = "TestRefreshListViewActivity";

	private RefreshListView refreshListView;
	private StringListAdapter accountAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_refresh_list_view);
		initView();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown here, even though BaseActivity would
		// inflate menu_base.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	private void initView() {
		refreshListView = (RefreshListView) findViewById(R.id.refreshListView);
		accountAdapter = new StringListAdapter(this, buildAccountItems());
		refreshListView.getContentView().setAdapter(accountAdapter);

	}

	/**
	 * The order sets the adapter positions: 0 is the user name, 1 is current_account, 2 is
	 * alter_passwd.
	 */
	private List<String> buildAccountItems() {

		List<String> items = new ArrayList<String>();

		// Assumes a login response is already stored, because getUserName is called on it
		// directly.
		items.add(DataManager.getInstance().getLoginResponse().getUserName());

		items.add(AppResources.getString(R.string.current_account));
		items.add(AppResources.getString(R.string.alter_passwd));
		return items;
	}

}
