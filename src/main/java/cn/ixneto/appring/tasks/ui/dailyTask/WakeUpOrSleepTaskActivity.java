/*
 * Edits one wake-up or sleep reminder and sends it to the calendar service. onCreate first runs
 * initView, which must come first because loadTaskState reads the pickers, check boxes and
 * dayBoxes map it fills. loadTaskState then uses the status extra to decide whether an existing
 * TaskDateBean is being edited or a new reminder added, and sets the title and content by type.
 * saveRemind posts to AddRemind or UpdateRemind and deleteTask posts to DeleteRemind, each showing
 * a progress dialog before queuing the Volley request. The day check boxes decide whether the date
 * picker is shown.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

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
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.DateUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeUpOrSleepTaskActivity extends K2BaseActivity implements CompoundButton.OnCheckedChangeListener {
    static final String TAG = "WakeUpOrSleepTaskActivity";
    private TimePicker timePicker;
    private DatePicker datePicker;
    Button deleteButton;
    CheckBox mondayBox;
    CheckBox tuesdayBox;
    CheckBox wednesdayBox;
    CheckBox thursdayBox;
    CheckBox fridayBox;
    CheckBox saturdayBox;
    CheckBox sundayBox;
    /**
     * Taken from the edited task or from the type extra; any value other than TYPE_WAKE_UP is
     * treated as sleep.
     */
    int type;
    /**
     * Reminder text chosen from string resources by type in loadTaskState and sent as
     * remindContent.
     */
    String content;
    /**
     * 1 means an existing task is being edited, which makes saveRemind call UpdateRemind and
     * include the task Id; any other value means adding.
     */
    int status = 0;
    /**
     * Set in saveRemind: empty for a weekly reminder, otherwise the picked date as yyyyMMdd.
     */
    String remindDate = "";
    /**
     * Assigned only when status is 1, the case in which the delete button is shown.
     */
    TaskDateBean task;
    /**
     * Maps weekday numbers 1 to 7, starting with Monday, to their check boxes; the same numbers
     * key the weekDay JSON.
     */
    private HashMap<Integer, CheckBox> dayBoxes = new HashMap<Integer, CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wake_up_task);
        initView();
        loadTaskState();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking any day makes the reminder weekly, so the date picker is hidden.
        if (isChecked) {
            datePicker.setVisibility(View.GONE);
        } else {
            // The picker returns only when the last checked day is cleared; unchecking one of
            // several days leaves it hidden.
            if (!mondayBox.isChecked() && !tuesdayBox.isChecked() && !wednesdayBox.isChecked() && !thursdayBox.isChecked() && !fridayBox.isChecked() && !saturdayBox.isChecked() && !sundayBox.isChecked()) {
                datePicker.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadTaskState() {
        Intent intent = this.getIntent();
        status = intent.getIntExtra("status", 0);
        if (status == 1) {
            // When status is 1, the dateTask extra must hold a TaskDateBean.
            task = (TaskDateBean) intent.getSerializableExtra("dateTask");
            type = task.getType();
            deleteButton.setVisibility(View.VISIBLE);
            // Loop 1 hides the date picker; otherwise the stored yyyyMMdd date is loaded into it.
            if (task.getLoop() == 1) {
                datePicker.setVisibility(View.GONE);
            } else {
                datePicker.setVisibility(View.VISIBLE);
                Calendar calendar = DateUtils.parseToCalendar(task.getRemindDate(), "yyyyMMdd");
                // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so no adjustment
                // is needed.
                datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
            // 设置时间上的数据
            timePicker.setCurrentHour(DateUtils.getHourOfDay(task.getRemindTime(), "HH:mm"));
            // The minute comes from the same HH:mm remind time as the hour above.
            timePicker.setCurrentMinute(DateUtils.getMinute(task.getRemindTime(), "HH:mm"));
            try {
                // 设置星期上的 数据
                JSONObject json = new JSONObject(task.getWeekDay());
                // Keys "1" to "7" are read in order; getString throws on a missing key, which
                // jumps to the catch and leaves the remaining boxes unchecked.
                for (int i = 1; i < 8; i++) {
                    String key = i + "";
                    String selected = json.getString(key);
                    if ("1".equals(selected)) {
                        // setChecked fires onCheckedChanged, which also hides the date picker for
                        // a restored weekly day.
                        dayBoxes.get(i).setChecked(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 增加
            type = getIntent().getIntExtra("type", AddNotifyActivity.TYPE_WAKE_UP);
            // Delete is hidden when adding, since there is no task to delete.
            deleteButton.setVisibility(View.GONE);
        }
        // Any type other than TYPE_WAKE_UP gets the sleep title and content.
        if (type == AddNotifyActivity.TYPE_WAKE_UP) {
            setMiddleText(getString(R.string.notify_wake_up));
            content = getString(R.string.wake_up_content);
        } else {
            setMiddleText(getString(R.string.notify_sleep));
            content = getString(R.string.sleep_content);
        }
    }

    final void deleteTask() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // Id of the task loaded in loadTaskState.
            json.put("Id", task.getId());
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/CalendarService.asmx/DeleteRemind", json, new DeleteTaskResponseHandler(this), new DeleteTaskErrorListener(this));
        // The progress dialog is shown before the request is queued, so it is already up when any
        // callback runs.
        this.showProgressDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    final void saveRemind() {
        // A one-off reminder uses the picked date; a weekly one has none
        if (mondayBox.isChecked() || tuesdayBox.isChecked() || wednesdayBox.isChecked() || thursdayBox.isChecked() || fridayBox.isChecked() || saturdayBox.isChecked() || sundayBox.isChecked()) {
            // A weekly reminder sends an empty remindDate; its days travel in weekDay instead.
            remindDate = "";

        } else {
            // The date is taken from the picker's year, month and day and formatted as
            // yyyyMMdd.
            Calendar picked = Calendar.getInstance();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            // The picker month is zero-based like Calendar's, so it is passed straight into set.
            remindDate = DateUtils.formatMillis(picked.getTimeInMillis(), "yyyyMMdd");
        }

        // Default endpoint for a new reminder; it is replaced below when editing.
        String url = "/Service/CalendarService.asmx/AddRemind";
        JSONObject json = new JSONObject();
        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            if (status == 1) {
                json.put("Id", task.getId());
                url = "/Service/CalendarService.asmx/UpdateRemind";
            }
            json.put("remindContent", content);
            json.put("type", type);
            json.put("remindDate", remindDate);
            // weekDay is sent as a JSON-formatted string value, not as a nested object.
            json.put("weekDay", buildWeekDayJson());
            int hour = timePicker.getCurrentHour();
            int min = timePicker.getCurrentMinute();
            String time = "";
            // Minutes under 10 get a leading zero while the hour stays unpadded: hour 7 and minute
            // 5 give 7:05, and hour 14 and minute 30 give 14:30.
            if (min >= 10) {
                time = hour + ":" + min;
            } else {
                time = hour + ":0" + min;
            }
            json.put("remindTime", time);
            // advanceDay and colour are always sent as 0 from this screen.
            json.put("advanceDay", 0);
            json.put("colour", 0);
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replies to both add and update go to AddTaskResponseHandler, and transport failures go
        // to AddTaskErrorListener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + url, json, new AddTaskResponseHandler(this), new AddTaskErrorListener(this));
        this.showProgressDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the weekDay string for keys 1 to 7 in order, each "1" if that day's box is checked
     * and "0" otherwise; with only Monday and Sunday checked it gives
     * {"1":"1","2":"0","3":"0","4":"0","5":"0","6":"0","7":"1"}.
     */
    private String buildWeekDayJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (int i = 1; i < 8; i++) {
            builder.append("\"").append(i).append("\":");
            builder.append(dayBoxes.get(i).isChecked() ? "\"1\"" : "\"0\"");
            // Leaving out the comma after key 7 keeps the JSON valid.
            if (i != 7) {
                builder.append(",");
            }
        }
        builder.append("}");
        return builder.toString();
    }

    private void initView() {
        rightActionText.setText(getString(R.string.save));
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        rightActionText.setOnClickListener(new WakeUpBackClickListener(this));
        deleteButton = (Button) findViewById(R.id.btn_dele);
        deleteButton.setOnClickListener(new WakeUpSaveClickListener(this));
        mondayBox = (CheckBox) findViewById(R.id.cv_mon);
        tuesdayBox = (CheckBox) findViewById(R.id.cv_tue);
        wednesdayBox = (CheckBox) findViewById(R.id.cv_wen);
        thursdayBox = (CheckBox) findViewById(R.id.cv_thur);
        fridayBox = (CheckBox) findViewById(R.id.cv_frid);
        saturdayBox = (CheckBox) findViewById(R.id.cv_sat);
        sundayBox = (CheckBox) findViewById(R.id.cv_sun);

        // Listeners are attached before loadTaskState checks any boxes, so restoring a weekly task
        // also hides the date picker.
        mondayBox.setOnCheckedChangeListener(this);
        tuesdayBox.setOnCheckedChangeListener(this);
        wednesdayBox.setOnCheckedChangeListener(this);
        thursdayBox.setOnCheckedChangeListener(this);
        fridayBox.setOnCheckedChangeListener(this);
        saturdayBox.setOnCheckedChangeListener(this);
        sundayBox.setOnCheckedChangeListener(this);
        // Keys 1 to 7 run Monday to Sunday, the order that loadTaskState and buildWeekDayJson rely
        // on.
        dayBoxes.put(1, mondayBox);
        dayBoxes.put(2, tuesdayBox);
        dayBoxes.put(3, wednesdayBox);
        dayBoxes.put(4, thursdayBox);
        dayBoxes.put(5, fridayBox);
        dayBoxes.put(6, saturdayBox);
        dayBoxes.put(7, sundayBox);
    }

}
