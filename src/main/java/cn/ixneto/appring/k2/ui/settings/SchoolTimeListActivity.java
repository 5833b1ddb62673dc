/*
 * Lists the current child's class-time schedules and lets them be added, switched on or off, or
 * deleted on the server. The list is fetched at creation and fetched again whenever
 * SchoolTimeActivity returns. The adapter reports switch changes and removals through
 * OnScheduleChangeListener, and these become update or delete requests. Each request opens a
 * progress dialog and hands its reply to a callback that receives this activity.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.chat.adapter.ForbiddenTimeAdapter;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.ClassDragItemCallback;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolTimeListActivity extends K2BaseActivity implements View.OnClickListener, ForbiddenTimeAdapter.OnScheduleChangeListener {
    /**
     * Request code for opening SchoolTimeActivity. onActivityResult matches on it to trigger a
     * refetch.
     */
    public static int REQUEST_CODE = 1;
    RecyclerView timeListView;
    ForbiddenTimeAdapter adapter;
    /**
     * The list object given to the adapter. setSchedules changes its contents and never replaces
     * it.
     */
    List<ClassForbiddenBean> scheduleList;
    private ItemTouchHelper itemTouchHelper;
    private final String tag = "SchoolTimeListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_time_list);
        initViews();
        loadSchedules();
    }

    private void initViews() {
        setMiddleText(getString(R.string.set_class_time_tip));
        rightActionText.setText(getString(R.string.add));
        timeListView = (RecyclerView) findViewById(R.id.time_list);
        timeListView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        timeListView.setLayoutManager(manager);
        scheduleList = new ArrayList<>();
        adapter = new ForbiddenTimeAdapter(this, scheduleList, this);
        timeListView.setAdapter(adapter);
        // Drag and swipe gestures on the rows are handled by ClassDragItemCallback, which wraps
        // the adapter.
        ClassDragItemCallback scheduleHelper = new ClassDragItemCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(scheduleHelper);
        itemTouchHelper.attachToRecyclerView(timeListView);
        rightActionText.setOnClickListener(this);
    }

    private void loadSchedules() {
        fetchSchedules();
    }

    /**
     * Posts the user, child and session key to the list service. SchoolTimeListLoadCallback parses
     * the reply as ClassForbiddenBean items.
     */
    private void fetchSchedules() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.apiUrl + "/Service/ChildScheduleService.asmx/GetChildrenScheduleList",
                params, new SchoolTimeListLoadCallback(this, ClassForbiddenBean.class), new NetworkErrorListener(this));
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Clears and refills the shared list in place, then tells the adapter to redraw every row.
     */
    void setSchedules(List<ClassForbiddenBean> list) {
        scheduleList.clear();
        scheduleList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the whole bean again with the new valid flag as 1 or 0. The flag also goes to the
     * success listener along with the bean.
     */
    private void updateSchedule(ClassForbiddenBean bean, boolean flag) {
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject params = new JSONObject();
            try {
                params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                params.put("rowId", bean.getRowId());
                params.put("startTime", bean.getStartTime());
                params.put("endTime", bean.getEndTime());
                params.put("weekDay", bean.getWeekDay());
                params.put("validFlag", flag ? 1 : 0);
                params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    ServerConfig.apiUrl + "/Service/ChildScheduleService.asmx/UpdaChildSchedule",
                    params, new SchoolTimeUpdateListener2(this, bean, flag), new SchoolTimeErrorListener(this));
            showProgressDialog();
            RequestManager.getInstanceFor(this).addToRequestQueue(request);
        }
    }

    /**
     * Deletes by rowId alone. The bean goes to the success callback.
     */
    private void deleteSchedule(ClassForbiddenBean bean) {
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject params = new JSONObject();
            try {
                params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                params.put("rowId", bean.getRowId());
                params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    ServerConfig.apiUrl + "/Service/ChildScheduleService.asmx/DelChildSchedule",
                    params, new SchoolTimeUpdateCallback(this, bean), new SchoolTimeErrorListener(this));
            showProgressDialog();
            RequestManager.getInstanceFor(this).addToRequestQueue(request);
        }
    }

    @Override
    public void onRemove(ClassForbiddenBean bean) {
        deleteSchedule(bean);
    }

    @Override
    public void onValidChanged(int position, boolean flag) {
        // The position indexes scheduleList, the same list the adapter shows.
        updateSchedule(scheduleList.get(position), flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightActionTv:
                // No "schedule" extra is passed, so SchoolTimeActivity builds a new default
                // schedule and saves it through the add service.
                startActivityForResult(new Intent(this, SchoolTimeActivity.class), REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is fetched again whatever the result code, so a cancelled add also reloads.
        if (requestCode == REQUEST_CODE) {
            fetchSchedules();
        }
    }
}
