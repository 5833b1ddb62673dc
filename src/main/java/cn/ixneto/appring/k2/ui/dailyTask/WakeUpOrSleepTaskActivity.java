/*
 * Form for adding or editing a wake-up or sleep reminder, with a time picker, a one-off date
 * picker and seven weekday boxes. initViews must run before initFromIntent, because the intent
 * handling uses dayChecks and the delete button. With status 1 it loads an existing TaskDateBean
 * into the controls; otherwise it starts a new reminder of the given type. saveTask posts
 * AddRemind or UpdateRemind, and deleteTask posts DeleteRemind. Each shows a progress dialog
 * first, and replies go to the Add and Delete response and error listeners.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.DateUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起床或睡觉任务设置界面
 */
public class WakeUpOrSleepTaskActivity extends K2BaseActivity implements CompoundButton.OnCheckedChangeListener {
    static final String TAG = WakeUpOrSleepTaskActivity.class.getSimpleName();

    int type; //1:起床 其他:睡觉
    /**
     * Left empty for repeating reminders; it holds the picked yyyyMMdd date only when no weekday
     * is checked.
     */
    String remindDate = "";
    /**
     * Reminder text sent to the server, taken from the wake-up or sleep string according to type.
     */
    String content;

    Button deleteButton;
    private TimePicker timePicker;
    private DatePicker datePicker;
    int status = 0; //0:add, 1:update

    /**
     * Set only when status is 1; deleteTask and the update branch of saveTask read its id.
     */
    TaskDateBean task;

    CheckBox monCheck;
    CheckBox tueCheck;
    CheckBox wedCheck;
    CheckBox thuCheck;
    CheckBox friCheck;
    CheckBox satCheck;
    CheckBox sunCheck;

    /**
     * Filled by initViews; lookups made before that return null.
     */
    private HashMap<Integer, CheckBox> dayChecks = new HashMap<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wake_up_task);
        initViews();
        initFromIntent();
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        status = intent.getIntExtra("status", 0);
        if (status == 1) {
            // Status 1 requires a TaskDateBean under dateTask, and its type overrides any type
            // extra.
            task = (TaskDateBean) intent.getSerializableExtra("dateTask");
            type = task.getType();
            deleteButton.setVisibility(View.VISIBLE);

            // A loop value of 1 hides the date picker; any other value shows it, set to the stored
            // remindDate.
            if (task.getLoop() == 1) {
                datePicker.setVisibility(View.GONE);
            } else {
                datePicker.setVisibility(View.VISIBLE);
                Calendar c = DateUtils.parseCalendar(task.getRemindDate(), "yyyyMMdd");
                // Calendar months are zero-based, which matches what DatePicker.updateDate
                // expects.
                datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }

            // remindTime is split into hour and minute, so "07:30" sets 7 and 30.
            timePicker.setCurrentHour(DateUtils.getHourOfDay(task.getRemindTime(), "HH:mm"));
            timePicker.setCurrentMinute(DateUtils.getMinuteOfHour(task.getRemindTime(), "hh:mm"));

            try {
                // weekDay is a JSON object with keys "1" to "7", where "1" marks a checked day;
                // this is the layout buildWeekDayJson writes.
                JSONObject jsonObject = new JSONObject(task.getWeekDay());
                for (int i = 1; i < 8; i++) {
                    // A missing key makes getString throw, which ends the loop, so later days stay
                    // unchecked.
                    if ("1".equals(jsonObject.getString("" + i))) {
                        // Checking a box fires onCheckedChanged, which hides the date picker
                        // whatever the loop value was.
                        dayChecks.get(i).setChecked(true);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // A new reminder takes the type extra, which defaults to 1 (wake-up) when absent.
            type = getIntent().getIntExtra("type", 1);
            deleteButton.setVisibility(View.GONE);
        }
        // Type 1 selects the wake-up title and content; every other value gets the sleep ones.
        if (type == 1) {
            setMiddleText(getString(R.string.notify_wake_up));
            content = getString(R.string.wake_up_content);
        } else {
            setMiddleText(getString(R.string.notify_sleep));
            content = getString(R.string.sleep_content);
        }

    }

    private void initViews() {
        rightActionTv.setText(getString(R.string.save));
        timePicker = (TimePicker) findViewById(R.id.time_picker);

        datePicker = (DatePicker) findViewById(R.id.date_picker);

        rightActionTv.setOnClickListener(new SaveClickListener(this));

        deleteButton = (Button) findViewById(R.id.btn_dele);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        monCheck = (CheckBox) findViewById(R.id.cv_mon);
        tueCheck = (CheckBox) findViewById(R.id.cv_tue);
        wedCheck = (CheckBox) findViewById(R.id.cv_wen);
        thuCheck = (CheckBox) findViewById(R.id.cv_thur);
        friCheck = (CheckBox) findViewById(R.id.cv_frid);
        satCheck = (CheckBox) findViewById(R.id.cv_sat);
        sunCheck = (CheckBox) findViewById(R.id.cv_sun);

        // Monday is 1 through Sunday 7; buildWeekDayJson and initFromIntent both rely on this
        // numbering.
        dayChecks.put(1, monCheck);
        dayChecks.put(2, tueCheck);
        dayChecks.put(3, wedCheck);
        dayChecks.put(4, thuCheck);
        dayChecks.put(5, friCheck);
        dayChecks.put(6, satCheck);
        dayChecks.put(7, sunCheck);

        // All boxes share one listener, so any change re-checks whether the date picker is needed.
        monCheck.setOnCheckedChangeListener(this);
        tueCheck.setOnCheckedChangeListener(this);
        wedCheck.setOnCheckedChangeListener(this);
        thuCheck.setOnCheckedChangeListener(this);
        friCheck.setOnCheckedChangeListener(this);
        satCheck.setOnCheckedChangeListener(this);
        sunCheck.setOnCheckedChangeListener(this);
    }


    /**
     * Deletes by task id, so this only works in update mode, where the delete button is visible;
     * new reminders hide the button and leave task null.
     */
    final void deleteTask() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            requestObject.put("Id", task.getId());
            requestObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.android.volley.toolbox.p jsonRequest = new com.android.volley.toolbox.p
                (1,
                        ServerConfig.API_URL + "/Service/CalendarService.asmx/DeleteRemind",
                        requestObject,
                        new DeleteTaskResponse(this),
                        new DeleteTaskErrorListener(this));

        // The dialog is shown before the request is queued, so it is already up when any reply
        // arrives.
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(jsonRequest);
    }

    final void saveTask() {
        // 未选择任何星期时为单次提醒，使用所选日期
        if (!monCheck.isChecked() && !tueCheck.isChecked() && !wedCheck.isChecked() &&
                !thuCheck.isChecked() && !friCheck.isChecked() && !satCheck.isChecked() && !sunCheck.isChecked()) {


            // Formats the picker's calendar-view time in millis as yyyyMMdd.
            remindDate = DateUtils.formatMillis(datePicker.getCalendarView().getDate(), "yyyyMMdd");

        } else {
            // Any checked day makes the reminder repeating, so no date is sent.
            remindDate = "";
        }


        // The default endpoint is AddRemind; status 1 switches to UpdateRemind and adds the task
        // Id.
        String api = ServerConfig.API_URL + "/Service/CalendarService.asmx/AddRemind";
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            if (status == 1) {
                api = ServerConfig.API_URL + "/Service/CalendarService.asmx/UpdateRemind";
                requestObject.put("Id", task.getId());
            }
            requestObject.put("remindContent", content);
            requestObject.put("type", type);

            requestObject.put("remindDate", remindDate);
            // Sent as a JSON string rather than a nested object, because buildWeekDayJson returns
            // text.
            requestObject.put("weekDay", buildWeekDayJson());

            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();
            // Pads the minute but not the hour: 9 and 5 give "9:05", and 14 and 30 give "14:30".
            if (minute >= 10) {
                requestObject.put("remindTime", hour + ":" + minute);
            } else {
                requestObject.put("remindTime", hour + ":0" + minute);
            }
            // advanceDay and colour are always 0 from this screen.
            requestObject.put("advanceDay", 0);
            requestObject.put("colour", 0);
            requestObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.android.volley.toolbox.p jsonRequest = new com.android.volley.toolbox.p
                (1,
                        api,
                        requestObject,
                        new AddTaskResponse(this),
                        new AddTaskErrorListener(this));

        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(jsonRequest);
    }


    /**
     * Builds JSON for all seven days in order by hand; with Monday and Wednesday checked it gives
     * {"1":"1","2":"0","3":"1","4":"0","5":"0","6":"0","7":"0"}.
     */
    private String buildWeekDayJson() {
        StringBuilder json = new StringBuilder();
        json.append("{");
        for (int i = 1; i < 8; i++) {
            json.append("\"");
            json.append(i);
            json.append("\":");
            json.append((dayChecks.get(i).isChecked() ? "\"1\"" : "\"0\""));
            // Leaving out the comma after the seventh entry keeps the object valid JSON.
            if (i != 7) {
                json.append(",");
            }
        }
        json.append("}");
        return json.toString();
    }

    /**
     * Checking any box hides the date picker because the reminder becomes repeating. Unchecking
     * shows the picker again only when no box is left checked.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            datePicker.setVisibility(View.GONE);
        } else {
            if (!monCheck.isChecked() && !tueCheck.isChecked() && !wedCheck.isChecked() &&
                    !thuCheck.isChecked() && !friCheck.isChecked() && !satCheck.isChecked() && !sunCheck.isChecked()) {
                datePicker.setVisibility(View.VISIBLE);
            }
        }
    }
}
