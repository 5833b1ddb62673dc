/*
 * Shows a list of strings passed in the starting intent under a given title and returns the tapped
 * string to the caller. onCreate sets the layout, then onNewVoice reads both extras and fills the
 * list. onItemClick uses the clicked position to look up the string in the same list, adds it to
 * the starting intent under EXTRA_CHOOSE_RESULT and finishes with RESULT_OK.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.log.LogUtil;
import cn.ixneto.appring.ui.adapter.StringListAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;

import java.util.List;

public class ChoiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ChoiceListActivity.class.getSimpleName();

    /**
     * The same list is handed to the adapter, so a position reported by onItemClick indexes
     * straight into it.
     */
    private List<String> stringList;

    public static final String EXTRA_STRING_LIST = "ExtraStringList";
    public static final String EXTRA_TITLE = "ExtraTitle";

    public static final String EXTRA_CHOOSE_RESULT = "ExtraChooseResult";

    private ListView listView;

    // Binds the list view, sets the title and fills the list from the intent extras.
    private void onNewVoice() {
        listView = (ListView) findViewById(R.id.listView);
        Intent intent = getIntent();

        setMiddleActionText(intent.getStringExtra(EXTRA_TITLE));

        stringList = intent.getStringArrayListExtra(EXTRA_STRING_LIST);

        StringListAdapter adapter = new StringListAdapter(this, stringList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_list);

        onNewVoice();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.log(TAG, "onItemClick,position:" + position);
        String clickContent = stringList.get(position);

        // The result reuses the starting intent, so the caller's title and list extras come back
        // along with the chosen string.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CHOOSE_RESULT, clickContent);
        intent.putExtras(bundle);

        // setResult must come before finish for the result to reach the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being displayed.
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
}
