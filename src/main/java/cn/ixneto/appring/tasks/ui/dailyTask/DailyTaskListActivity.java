/*
 * Shows a horizontal strip of dates taken from DateUtils.getWeekDates and, below it, the reminders
 * for the selected date. initData reads the last operation time stored for the current child and
 * sends it to GetEventRemindList. processTaskList hands a received list to SaveTaskListTask, and
 * refreshList runs DailyTaskLoadTask; both use the DAO built for the user and child. The selected
 * date's list is looked up in tasksByDate, copied into the adapter's list and sorted. Results from
 * the add and month screens either reload the data or jump to a date, and onDestroy closes the DAO
 * on the background executor.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.database.DailyTaskDao;
import cn.ixneto.appring.chat.adapter.DailyTaskDateAdapter;
import cn.ixneto.appring.chat.adapter.TaskDateAdapter;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskListActivity extends BaseNoActionBarActivity implements DailyTaskDateAdapter.OnDateClickListener, View.OnClickListener {
    public static final int REQUEST_CODE_REFRESH = 1;
    static final String TAG = DailyTaskListActivity.class.getSimpleName();

    DailyTaskDateAdapter dayAdapter;
    TaskDateAdapter taskAdapter;

    Button todayButton;
    Button monthButton;
    ListView taskList;

    RecyclerView dayList;

    /**
     * A DAO for the logged-in user and current child, created in initData. It is set to null in
     * onDestroy, which refreshList checks before starting a load.
     */
    DailyTaskDao remindSyncHelper;

    /**
     * The same list instance is given to taskAdapter, so it must be changed in place with clear
     * and addAll rather than replaced.
     */
    ArrayList<TaskDateBean> displayedTasks;

    /**
     * Keyed by "yyyyMMdd" date strings from getWeekDates. A date with no entry gives null, which
     * updateTaskList shows as an empty list.
     */
    HashMap<String, List<TaskDateBean>> tasksByDate;

    /**
     * The position in the date strip, passed to the month screen as its "position" extra.
     */
    int selectedIndex;

    /**
     * Sent as "operationTime" so the server can limit its reply, and read from preferences under a
     * key that includes the child id.
     */
    long lastOperationTime;

    private Toolbar toolbar;
    private TextView titleText;
    private TextView addText;
    private ImageView backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task_list);
        initView();
        initData();
    }

    final void refreshList() {
        // Once the screen is destroyed its DAO is gone and there is no list to refresh.
        if (remindSyncHelper == null) {
            return;
        }
        new DailyTaskLoadTask(this).execute(0);
    }

    /**
     * Posts the user, child, last operation time and session key. The reply goes to
     * TaskListResponseHandler for TaskDateBean items, and errors go to TaskListErrorListener.
     */
    private void fetchRemindList() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            parameters.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            parameters.put("operationTime", lastOperationTime);
            parameters.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "/Service/CalendarService.asmx/GetEventRemindList";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters,
                new TaskListResponseHandler(this, TaskDateBean.class), new TaskListErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Scans only positions 0 to 13 of the date array for today's date and falls back to position 0
     * if today is not among them.
     */
    private int findTodayIndex() {
        String[] weekDates = DateUtils.getWeekDates("yyyyMMdd");
        String today = DateUtils.formatNow("yyyyMMdd");
        for (int i = 0; i < 14; i++) {
            if (today.equals(weekDates[i])) {
                return i;
            }
        }

        return 0;
    }

    /**
     * The map and the DAO are created before the fetch is queued. For child id 7, the preference
     * key is "DATE_TASK_LAST_TIME_7".
     */
    private void initData() {

        tasksByDate = new HashMap<>();

        selectedIndex = findTodayIndex();

        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
        remindSyncHelper = new DailyTaskDao(this, userId, childId);

        String DATE_TASK_LAST_TIME = "DATE_TASK_LAST_TIME_";
        String timeKey = String.format("%s%d", DATE_TASK_LAST_TIME, DataManager.getInstance().getCurrentChildInfo().getChildId());
        lastOperationTime = PreferenceUtils.getLong2(TAG, timeKey);
        fetchRemindList();
    }

    /**
     * An empty list returns at once, so no save task is started for it.
     */
    final void processTaskList(List<TaskDateBean> listDateData) {

        if (listDateData.size() <= 0) {
            return;
        }

        new SaveTaskListTask(this, listDateData).execute(0);
    }

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        addText = (TextView) toolbar.findViewById(R.id.rightActionTv);
        addText.setText(getString(R.string.add));
        addText.setVisibility(View.VISIBLE);

        titleText.setText(DateUtils.getYearMonth());
        backIcon.setVisibility(View.VISIBLE);

        backIcon.setOnClickListener(this);
        addText.setOnClickListener(this);

        dayList = (RecyclerView) findViewById(R.id.day_list);
        dayList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dayList.setLayoutManager(layoutManager);

        dayAdapter = new DailyTaskDateAdapter(this, DateUtils.getWeekDates("yyyyMMdd"));
        dayList.setAdapter(dayAdapter);

        // The strip always opens scrolled to position 6, whichever position is selected.
        dayList.scrollToPosition(6);
        dayAdapter.setListener(this);

        taskList = (ListView) findViewById(R.id.task_list);
        displayedTasks = new ArrayList<>();
        taskAdapter = new TaskDateAdapter(this, displayedTasks);
        taskList.setAdapter(taskAdapter);
        taskList.setOnItemClickListener(new TaskItemClickListener(this));

        monthButton = (Button) findViewById(R.id.btn_month);
        monthButton.setOnClickListener(this);

        todayButton = (Button) findViewById(R.id.btn_today);
        todayButton.setOnClickListener(this);
    }

    /**
     * Reads the stored time again instead of reusing the field, so any value saved after the last
     * fetch is the one sent.
     */
    void reloadTasks() {

        String DATE_TASK_LAST_TIME = "DATE_TASK_LAST_TIME_";
        String timeKey = String.format("%s%d", DATE_TASK_LAST_TIME, DataManager.getInstance().getCurrentChildInfo().getChildId());
        lastOperationTime = PreferenceUtils.getLong2(TAG, timeKey);
        fetchRemindList();
    }

    /**
     * Notifies all 14 positions so that both the old and the new selected dates are redrawn.
     */
    @Override
    public void onDateClick(int position) {
        dayAdapter.setSelectedPosition(position);
        dayAdapter.notifyItemRangeChanged(0, 14);
        selectedIndex = position;
        String weekDates[] = DateUtils.getWeekDates("yyyyMMdd");
        String dateKey = weekDates[position];
        ArrayList<TaskDateBean> tasks = (ArrayList<TaskDateBean>) tasksByDate.get(dateKey);
        updateTaskList(tasks);
    }

    /**
     * The branch is chosen by resultCode, not requestCode. Codes 0 to 3 refetch the list. The
     * month screen's date result selects and scrolls to the returned position, unless it is -1,
     * which means no position was sent. Code 5 and any other code do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 0:
            case 1:
                reloadTasks();
                break;

            case 2:
                reloadTasks();
                break;

            case 3:
                reloadTasks();
                break;

            case DailyTaskMonthActivity.RESULT_CODE_DATE:
                if (null != data) {
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        onDateClick(position);
                        dayList.scrollToPosition(position);
                    }
                }
                break;

            case 5:

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ic_back:
                handleBackAction();
                break;

            case R.id.rightActionTv:
                Intent intent = new Intent(DailyTaskListActivity.this, AddNotifyActivity.class);
                // Opens the add screen with request code 5; only its result code matters in
                // onActivityResult.
                startActivityForResult(intent, 5);
                break;

            case R.id.btn_month:
                intent = new Intent(DailyTaskListActivity.this, DailyTaskMonthActivity.class);
                // Passes the current selection so the month screen can start from it; it is opened
                // with request code 4.
                intent.putExtra("position", selectedIndex);
                startActivityForResult(intent, 4);
                break;

            case R.id.btn_today:
                int todayIndex = findTodayIndex();
                onDateClick(todayIndex);
                dayList.scrollToPosition(todayIndex);
                break;
            default:
                break;
        }
    }

    /**
     * A null list still clears the display, so a date with no tasks shows an empty list. Sorting
     * uses the natural ordering of TaskDateBean.
     */
    void updateTaskList(ArrayList<TaskDateBean> tasks) {
        displayedTasks.clear();

        if(null == tasks){
            taskAdapter.notifyDataSetChanged();
            return;
        }

        displayedTasks.addAll(tasks);
        Collections.sort(displayedTasks);
        taskAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The DAO is closed on the executor the load and save tasks run on, so after any of them
        // already started, and is dropped here.
        AsyncTask.execute(remindSyncHelper::close);
        remindSyncHelper = null;
    }
}
