/*
 * Shows a fixed three-entry menu of history screens and opens the one tapped. onCreate inflates
 * the layout and calls initView, which fills a StringListAdapter from buildHistoryItems and
 * registers the activity itself as the item-click listener. onItemClick then maps the tapped
 * position to a target activity, records an analytics event for it and starts it.
 */
package cn.ixneto.appring.ui.activity.component.left;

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
import cn.ixneto.appring.ui.activity.component.history.BootAndShutRecordActivity;
import cn.ixneto.appring.ui.activity.component.history.CallRecordActivity;
import cn.ixneto.appring.ui.activity.component.path.MDPathHistoryActivity;
import cn.ixneto.appring.ui.adapter.StringListAdapter;
import cn.ixneto.appring.utils.AppResources;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**历史记录的父节点*/
public class HistoryRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = HistoryRecordActivity.class.getSimpleName();
    private ListView listView;
    private StringListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);

        initView();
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

        // The settings item is consumed without any action; any other item goes to the base class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        setMiddleActionTextRes(R.string.history_record);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new StringListAdapter(this, buildHistoryItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The order of these labels defines the positions onItemClick switches on: boot and shutdown
     * is 0, calls 1 and track history 2, so reordering here means reordering the cases too.
     */
    private List<String> buildHistoryItems() {
        List<String> items = new ArrayList<>();
        items.add(AppResources.getString3(R.string.boot_and_shut_record));
        items.add(AppResources.getString3(R.string.call_record));
        items.add(AppResources.getString3(R.string.track_history));
        return items;
    }

    /**
     * 历史记录
     *      @param adapterView  事件参数
     *      @param view view
     *      @param position position
     *      @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.log(TAG,"position="+position);
        Intent intent = null;
        // Each case logs its MobclickAgent event before the Intent is built; for example tapping
        // row 1 records ClickCallRecordFromHistory and opens CallRecordActivity.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(this,"ClickBootRecordFromHistory");
                intent = new Intent(this, BootAndShutRecordActivity.class);
                break;
            case 1:
                MobclickAgent.onEvent(this,"ClickCallRecordFromHistory");
                intent = new Intent(this, CallRecordActivity.class);
                break;
            case 2:
                MobclickAgent.onEvent(this,"ClickHistoryPathFromHistory");
                intent = new Intent(this, MDPathHistoryActivity.class);
                break;
            // Any other position returns before startActivity, so a null Intent is never started.
            default:
                return;
        }
        startActivity(intent);
    }
}
