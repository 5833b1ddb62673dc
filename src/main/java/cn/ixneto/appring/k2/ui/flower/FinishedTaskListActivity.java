/*
 * Lists the current child's completed reward tasks. onCreate sets up the toolbar and list, then
 * posts the user id, child id and session key to the finished-task endpoint. The response goes to
 * FinishedTaskListCallback, which is given FlowerBean.class, and failures go to
 * FinishedTaskListErrorListener; both receive this activity. The tasks and taskAdapter fields are
 * package-visible and are not filled in this class. Back clicks and row clicks are handled by
 * separate listener classes that are also given this activity.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.chat.adapter.FlowerFinishedAdapter;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成任务列表Activity
 */
public class FinishedTaskListActivity extends BaseNoActionBarActivity {
    private static final String TAG = "FinishedTaskListActivity";

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;

    ListView taskListView;

    ArrayList<FlowerBean> tasks;
    FlowerFinishedAdapter taskAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_tasks);
        // The views exist before the request is queued.
        initView();
        loadFinishedTasks();
    }

    /**
     * 初始化
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.title_finished_task));
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);

        //返回
        backButton.setOnClickListener(new FinishedTaskListClickListener(this));

        taskListView = (ListView) findViewById(R.id.finished_tasks);
        //查看完成任务信息
        taskListView.setOnItemClickListener(new FinishedTaskItemClickListener(this));
    }

    /**
     * 完成任务请求
     */
    private void loadFinishedTasks() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/RedFlowerTaskService.asmx/GetFinishRedFlowerTaskList",
                params, new FinishedTaskListCallback(this, FlowerBean.class),new FinishedTaskListErrorListener(this));
        // The loading dialog is shown before the request is queued, so it is up for the whole
        // request.
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }
}
