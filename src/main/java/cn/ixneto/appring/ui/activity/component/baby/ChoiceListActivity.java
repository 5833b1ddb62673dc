/*
 * Shows a list of strings handed in by the starting intent, under a title the caller supplies, and
 * returns the tapped string to the caller. initView reads the title and list extras and binds them
 * to the list view. onItemClick puts the chosen string into the incoming intent and finishes with
 * RESULT_OK.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.adapter.StringListAdapter;

import java.util.List;

public class ChoiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String extraTitle = "ExtraTitle";//extra标题
	public static final String extraChooseResult = "ExtraChooseResult";//extra选择结果

	public static final String extraStringList = "ExtraStringList";//extra字符串列表

	private static final String TAG = "ChoiceListActivity";

	private ListView listView;
	private List<String> stringList;

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		Intent intent = getIntent();

		String title = intent.getStringExtra(extraTitle);
		setMiddleActionText(title);

		// The list must arrive as a String ArrayList extra. The same list backs the adapter, so
		// adapter positions index it directly.
		stringList = intent.getStringArrayListExtra(extraStringList);
		StringListAdapter adapter = new StringListAdapter(this, stringList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_list);
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.log(TAG, "onItemClick,position:" + position);
		String choosedString = stringList.get(position);
		// The starting intent is reused, so the caller gets its own extras back alongside the
		// chosen string.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString(extraChooseResult, choosedString);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
