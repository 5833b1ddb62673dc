/*
 * Shows a strip of 14 date keys from DateUtils.getWeekDates with the selected day's tasks listed
 * below it. onCreate builds the views, then initData reads the child's sync marker from
 * preferences and posts GetEventRemindList. Tapping a date, pressing the today button or receiving
 * a position back from the month screen all go through onDateClick. onDateClick looks the date key
 * up in tasksByDate and passes that bucket to showTasks. Child screens started for a result cause
 * a fresh request through reloadTasks.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.chat.adapter.DailyTaskDateAdapter;
import cn.ixneto.appring.chat.adapter.TaskAdapter;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.store.DailyTaskStore;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程任务主界面
 */
public class DailyTaskListActivity extends K2BaseActivity implements View.OnClickListener, DailyTaskDateAdapter.OnDateClickListener {

    static final String TAG = DailyTaskListActivity.class.getSimpleName();

    Button todayButton;
    Button monthButton;

    DailyTaskDateAdapter dateAdapter;
    RecyclerView dayList;

    /**
     * Tasks grouped by yyyyMMdd date key, the same format the strip uses; a day with no entry
     * shows an empty list.
     */
    HashMap<String, List<TaskDateBean>> tasksByDate;
    ListView taskListView;
    /**
     * Index into the getWeekDates array of the day on show; it is passed to the month screen so
     * that screen can preselect the same date.
     */
    int selectedPosition;
    DailyTaskStore taskLoader;
    /**
     * Sync marker read from preferences and sent as operationTime in each list request.
     */
    long lastTime;
    ArrayList<TaskDateBean> tasks;

    TaskAdapter taskAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task_list);
        initViews();
        initData();
    }

    private void initData() {
        tasksByDate = new HashMap<>();
        selectedPosition = todayPosition();
        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();

        taskLoader = new DailyTaskStore(this, userId, childId);
        // The key is per child, e.g. childId 42 gives DATE_TASK_LAST_TIME_42, so each child has
        // its own marker, read under TAG.
        String dateTaskTime = String.format("%s%d", "DATE_TASK_LAST_TIME_", DataManager.getInstance().getCurrentChildInfo().getChildId());

        lastTime = PreferenceUtils.getLong(TAG, dateTaskTime);
        requestEventRemindList();
    }

    final void startTaskQuery() {
        new LoadTaskDatesTask(this).execute(0);
    }

    private void initViews() {
        setMiddleText(DateUtils.getYearMonth());
        setRightImage(R.drawable.k2_app_rightmenu_add_2);
        rightActionImageView.setOnClickListener(this);

        dayList = (RecyclerView) findViewById(R.id.day_list);
        dayList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.b(LinearLayoutManager.HORIZONTAL);
        dayList.setLayoutManager(manager);
        // The adapter, todayPosition, onDateClick and the month screen all use
        // getWeekDates("yyyyMMdd"), so a position means the same day everywhere.
        dateAdapter = new DailyTaskDateAdapter(this, DateUtils.getWeekDates("yyyyMMdd"));
        dayList.setAdapter(dateAdapter);
        dayList.a(6);
        dateAdapter.setOnDateClickListener(this);

        taskListView = (ListView) findViewById(R.id.task_list);
        // showTasks changes this list in place rather than replacing it, because the adapter was
        // built on this list.
        tasks = new ArrayList<TaskDateBean>();

        taskAdapter = new TaskAdapter(this, tasks);
        taskListView.setAdapter(taskAdapter);
        taskListView.setOnItemClickListener(new TaskItemClickListener(this));


        monthButton = (Button) findViewById(R.id.btn_month);
        monthButton.setOnClickListener(this);

        todayButton = (Button) findViewById(R.id.btn_today);
        todayButton.setOnClickListener(this);

    }


    /**
     * Posts userId, childId, operationTime and SessionKey to GetEventRemindList; replies go to
     * TaskDateListResponse and network failures go to DailyTaskListErrorListener.
     */
    private void requestEventRemindList() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            requestObject.put("operationTime", lastTime);
            requestObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.android.volley.toolbox.p jsonRequest = new com.android.volley.toolbox.p
                (1,
                        ServerConfig.API_URL + "/Service/CalendarService.asmx/GetEventRemindList",
                        requestObject,
                        new TaskDateListResponse(this, TaskDateBean.class),
                        new DailyTaskListErrorListener(this));

        RequestManager.getInstance().addToRequestQueue(jsonRequest);

    }

    private void cacheTaskDates(final List<TaskDateBean> taskDateBeans) {
        if (taskDateBeans.size() > 0) {
            new SaveTaskDatesTask(this, taskDateBeans).execute(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskLoader.close();
        taskLoader = null;
    }

    @Override
    public void onDateClick(final int position) {
        dateAdapter.setSelectedPosition(position);
        dateAdapter.a(0, 14);
        selectedPosition = position;
        // The cast is needed because the map holds List values. A date without tasks yields null,
        // which showTasks turns into an empty list.
        showTasks((ArrayList<TaskDateBean>) tasksByDate.get(DateUtils.getWeekDates("yyyyMMdd")[position]));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rightActionImageView:
                // Request codes 5 and 4 are not checked later; onActivityResult reacts to result
                // codes only.
                startActivityForResult(new Intent(this, AddNotifyActivity.class), 5);
                break;
            case R.id.btn_month:
                Intent intent = new Intent(this, DailyTaskMonthActivity.class);
                intent.putExtra("position", selectedPosition);
                startActivityForResult(intent, 4);
                break;
            case R.id.btn_today:
                int position = todayPosition();
                onDateClick(position);
                dayList.a(position);
                break;
        }
    }

    /**
     * 得到今天所处于的position
     */
    private int todayPosition() {
        // Does a linear search of the first 14 keys for today's yyyyMMdd string; if today is the
        // fourth key it returns 3. If today is not found it returns 0, and the array must hold at
        // least 14 keys.
        final String[] dateKeys = DateUtils.getWeekDates("yyyyMMdd");
        String ymd = DateUtils.formatNow("yyyyMMdd");
        for (int i = 0; i < 14; i++) {
            if (ymd.equals(dateKeys[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fills the visible list with the elements of ts, or clears it when ts is null, and notifies
     * the adapter in both cases. Sorting tasks rather than ts leaves the bucket in tasksByDate in
     * its own order.
     */
    void showTasks(ArrayList<TaskDateBean> ts) {
        tasks.clear();
        if (ts == null) {
            taskAdapter.notifyDataSetChanged();
        } else {
            tasks.addAll(ts);
            // Uses TaskDateBean's natural ordering, so the bean must implement Comparable.
            Collections.sort(tasks);
            taskAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Re-reads the per-child marker instead of reusing lastTime, so any value stored since
     * initData is the one sent.
     */
    void reloadTasks() {
        String dateTaskTime = String.format("%s%d", "DATE_TASK_LAST_TIME_", DataManager.getInstance().getCurrentChildInfo().getChildId());
        lastTime = PreferenceUtils.getLong(TAG, dateTaskTime);

        requestEventRemindList();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. Codes 0 to 3 reload from the server; the
        // birthday and custom notify listeners return their type here. Code 4 carries the month
        // view's chosen date. Because Activity.RESULT_CANCELED is 0, backing out of a child screen
        // also reloads, while RESULT_OK (-1) does nothing.
        switch (resultCode) {
            case 0: {
                reloadTasks();
                break;
            }
            case 1: {
                reloadTasks();
                break;
            }
            case 2: {
                reloadTasks();
                break;
            }
            case 3: {
                reloadTasks();
                break;
            }
            case 4: {
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    // -1 means the intent had no position, or positionOf found the chosen date
                    // outside the strip.
                    if (position != -1) {
                        onDateClick(position);
                        dayList.a(position);
                    }
                }
                break;
            }
        }
    }
}
