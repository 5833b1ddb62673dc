/*
 * Shows a fixed list of three history screens and opens the matching screen when an entry is
 * tapped. onCreate inflates the layout and calls onNewVoice, which fills the list from
 * performLogout and registers this activity as the click listener. onItemClick maps the tapped
 * position back to a target activity, so the entry order in performLogout must match the case
 * order in that switch.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.adapter.StringListAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.avtivity.component.history.BootAndShutRecordActivity;
import cn.ixneto.appring.ui.avtivity.component.history.CallRecordActivity;
import cn.ixneto.appring.ui.avtivity.component.path.MDPathHistoryActivity;
import cn.ixneto.appring.utils.ResourceUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = HistoryRecordActivity.class.getSimpleName();
    private ListView listView;
    private StringListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        onNewVoice();
    }

    private void onNewVoice() {
        setMiddleActionTextRes(R.string.history_record);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new StringListAdapter(this, performLogout());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Entry order fixes the positions onItemClick switches on: 0 is boot and shut records, 1 is
     * call records, 2 is track history. Inserting or reordering an entry here needs the same
     * change in the switch.
     */
    private List<String> performLogout(){
        List<String> list = new ArrayList<>();
        list.add(ResourceUtils.getString(R.string.boot_and_shut_record));
        list.add(ResourceUtils.getString(R.string.call_record));
        list.add(ResourceUtils.getString(R.string.track_history));
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(TAG, "position="+position);
        // Stays null for any position outside 0 to 2, so such a tap only logs and starts nothing.
        Intent intent = null;
        switch (position){
            // Each case records an analytics event under its own name before building the intent
            // for its screen.
            case 0:
                MobclickAgent.onEvent(HistoryRecordActivity.this, "ClickBootRecordFromHistory");
                intent = new Intent(this, BootAndShutRecordActivity.class);
                break;
            case 1:
                MobclickAgent.onEvent(HistoryRecordActivity.this, "ClickCallRecordFromHistory");
                intent = new Intent(this, CallRecordActivity.class);
                break;
            case 2:
                MobclickAgent.onEvent(HistoryRecordActivity.this, "ClickHistoryPathFromHistory");
                intent = new Intent(this, MDPathHistoryActivity.class);
                break;
        }
        if(intent != null){
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed for this activity.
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
}
