/*
 * Shows one page of the current watch's boot and shutdown log. onCreate sets up the toolbar and
 * list, then loadWorkLog checks that a watch id is bound before requestWorkLog posts a JSON
 * request. On success, WorkLogRequest fills the shared adapter, and on failure
 * BootAndShutErrorListener takes over. Both callbacks close the loading dialog that is opened just
 * before the request is queued. The adapter field is package-visible so that WorkLogRequest can
 * reach it.
 */
package cn.ixneto.appring.ui.activity.component.history;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.WorkLogBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.WorkLogAdapter;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关机记录历史
 */
public class BootAndShutRecordActivity extends BaseNoActionBarActivity{
    private static final String TAG = BootAndShutRecordActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backIcon;

    private ListView listView;

    /**
     * The adapter starts with null data, and WorkLogRequest replaces its contents with whatever
     * list the server returns.
     */
    WorkLogAdapter adapter;

    private static final int PAGE_SIZE = 20;
    /**
     * This is a 1-based page index. Each request sends the current value and then advances it, so
     * the first request asks for page 1 and leaves 2 behind.
     */
    private int pageNum = 1;

    /**
     * This reads the current child's watch id through DataManager, and the id is sent to the
     * server as the IMEI field.
     */
    private String getCurrentWatchId() {
        return DataManager.getInstance().getCurrentChildInfo().getWatchId();
    }

    private void loadWorkLog(){
        // An empty id means no watch is bound, so the user is told to bind one and no request is
        // sent.
        if (getCurrentWatchId().isEmpty()) {
            ToastUtils2.showShortToastRes(R.string.go_to_bind);
        }else {
            requestWorkLog();
        }
    }

    private void requestWorkLog(){
        // If the login or current-child check fails, this returns silently before any dialog is
        // shown.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            String imei = getCurrentWatchId();
            Logger.d(TAG, "IMEI:" + imei);
            params.put("IMEI", imei);
            params.put("page", pageNum++);
            params.put("size", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl +
                "/Service/logservice.asmx/GetWatchWorkingLogList", params, new WorkLogRequest(this, WorkLogBean.class),
                new BootAndShutErrorListener(this));

        // The dialog opens before queueing so that either callback, both of which dismiss it,
        // finds it showing.
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    private void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);

        titleView.setText(getString(R.string.boot_and_shut_record));
        titleView.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
        // Back taps go through the double-click filter in BootAndShutBackClickListener.
        backIcon.setOnClickListener(new BootAndShutBackClickListener(this));

        listView = (ListView) findViewById(R.id.listView);
        adapter = new WorkLogAdapter(this, null);
        listView.setAdapter(adapter);

        View emptyView = findViewById(R.id.empty_view);
        // The list displays this view while the adapter holds no rows, including before the first
        // response arrives.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_and_shut_record);
        initView();
        loadWorkLog();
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
            // The settings item is consumed here, and every other item is passed to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
