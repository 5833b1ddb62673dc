/*
 * Shows the power-on and power-off working log of the current child's watch, fetched from the
 * server in one page. onCreate sets up the toolbar and the list, then calls loadRecords.
 * loadRecords first checks that a watch id is bound, then calls requestWorkLogs, which posts user
 * id, IMEI (the watch id), page and size through Volley. The response callbacks close the loading
 * dialog and do one of three things: show the server's error, replace the adapter data, or report
 * that there are no records. onCreate is the only place in this class that starts a load.
 */
package cn.ixneto.appring.ui.avtivity.component.history;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.WorkLogBean;
import cn.ixneto.appring.ui.adapter.BootShutRecordAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BootAndShutRecordActivity extends BaseNoActionBarActivity {
    private static final String TAG = BootAndShutRecordActivity.class.getSimpleName();
    private static final int PAGE_SIZE = 20;
    /**
     * Post-incremented when it is put into the request, so the first request sends page 1 and
     * leaves 2 here.
     */
    private int pageNum = 1;
    private ListView listView;

    private BootShutRecordAdapter adapter;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView.setText(getString(R.string.boot_and_shut_record));
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // Starts with no data; rows only appear once a response supplies a list.
        adapter = new BootShutRecordAdapter(this,null);
        listView.setAdapter(adapter);

        View emptyView = findViewById(R.id.empty_view);
        // Shown whenever the adapter is empty, including while the first request is pending.
        listView.setEmptyView(emptyView);
    }

    private String getWatchId2() {
        String watchId = DataManager.getInstance().getCurrentChildInfo().getWatchId();
        return watchId;
    }

    private void loadRecords() {
        // With no bound watch the user is told to bind one and no request is sent.
        if (getWatchId2().isEmpty()) {
            ToastUtils.show(R.string.go_to_bind);
        } else {
            requestWorkLogs();
        }
    }


    private void requestWorkLogs() {
        // If the login or child check fails, nothing happens: no dialog, no toast, no request.
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject params = new JSONObject();
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were added before it.
            try {
                params.put("userId", DataManager
                        .getInstance().getLoginResponse().getUserId());
                String imei = getWatchId2();
                Logger.debug(TAG, "IMEI:" + imei);
                params.put("IMEI", imei);
                params.put("page", pageNum++);
                params.put("size", PAGE_SIZE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = ServerConfig.BASE_URL + "/Service/logservice.asmx/GetWatchWorkingLogList";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    url, params, new BeanResponseListener<WorkLogBean>(WorkLogBean.class) {
                @Override
                protected void onResult(BusinessError e, JSONObject response, JSONArray array, WorkLogBean bean, List<WorkLogBean> beanList) {
                    // Each response path closes the dialog opened just before the request was
                    // queued.
                    dismissLoadingDialog();
                    if (e != null) {
                        ToastUtils.show(e.getMessage());
                    }
                    else if(beanList!=null){
                        adapter.setData(beanList);
                    }else {
                        ToastUtils.show(R.string.no_record_tip);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport failures such as a timeout or no connection come here instead of
                    // onResult.
                    dismissLoadingDialog();
                    ToastUtils.show(R.string.network_exception);
                }
            });
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(request);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_and_shut_record);
        initViews();
        loadRecords();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
