/*
 * Creates or edits a custom reminder with a title, a date and time, a set of weekdays and a
 * colour, and sends it to the calendar web service. onCreate runs initViews before loadData,
 * because loadData ticks weekday boxes through the dayChecks map and colour radios that initViews
 * sets up. With status extra 1, loadData fills everything from the TaskDateBean passed as
 * "dateTask"; otherwise it starts at the current time. The fields calendar, hour, minute and
 * colour carry the chosen values between the picker dialog, the radio callbacks and saveRemind.
 * saveRemind builds the JSON body and queues a Volley request while a progress dialog shows.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNotifyActivity extends K2BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = CustomNotifyActivity.class.getSimpleName();

    /**
     * 1 means an existing reminder is being edited: the delete button is shown and saveRemind uses
     * the update endpoint with the task id.
     */
    int status = 0;
    int reservedIndex;
    int reservedCounter;
    int reservedOffset;
    /**
     * Sent to the server as it is, taken from the edited task or else from the "type" extra with 0
     * as default.
     */
    int type;
    /**
     * 1 to 5 for red, yellow, green, blue and purple, as set by onCheckedChanged; stays 0 while no
     * colour radio has been checked.
     */
    int colour;

    String remindTime = "";
    // 时间. 用于报时间格式上传给服务器
    int hour;
    int minute;

    String[] meridiems;

    /**
     * Holds the chosen date, which saveRemind sends as remindDate.
     */
    Calendar calendar;
    TextView timeText;
    EditText titleEdit;
    LinearLayout timeLayout;

    RadioButton redRadio;
    RadioButton yellowRadio;
    RadioButton greenRadio;
    RadioButton blueRadio;
    RadioButton purpleRadio;


    CheckBox monCheck;
    CheckBox tueCheck;
    CheckBox wedCheck;
    CheckBox thuCheck;
    CheckBox friCheck;
    CheckBox satCheck;
    CheckBox sunCheck;

    Button deleteButton;

    /**
     * Present only in edit mode, where saveRemind and deleteRemind read its id.
     */
    TaskDateBean taskDate;

    /**
     * Key: weekday number, 1 for Monday
     * Value: checkbox view
     */
    private HashMap<Integer, CheckBox> dayChecks = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_notify);
        initViews();
        loadData();
    }

    private void loadData() {
        Intent intent = getIntent();
        status = intent.getIntExtra("status", 0);
        if (status == 1) {
            taskDate = (TaskDateBean) intent.getSerializableExtra("dateTask");
            type = taskDate.getType();
            deleteButton.setVisibility(View.VISIBLE);
            // The stored date and time are joined and parsed as one value, so the hour and minute
            // below come from the stored reminder and not from the clock.
            calendar = DateUtils.parseCalendar(taskDate.getRemindDate() + " " + taskDate.getRemindTime(), "yyyyMMdd HH:mm");

            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

            // Display uses the default locale; for example 15:05 shows as 3:05 with the afternoon
            // marker.
            DateFormat df = new SimpleDateFormat("MMM d日 EEE a h:mm");
            timeText.setText(df.format(calendar.getTime()));

            remindTime = taskDate.getRemindTime();

            titleEdit.setText(taskDate.getRemindContent());

            try {
                // The stored weekDay string is a JSON object keyed "1" to "7", Monday first. A
                // missing key makes getString throw, which ends the loop and leaves the later days
                // unchecked.
                JSONObject json = new JSONObject(taskDate.getWeekDay());
                for (int i = 1; i < 8; i++) {
                    if ("1".equals(json.getString(i + ""))) {
                        dayChecks.get(i).setChecked(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Checking a radio fires onCheckedChanged, which is how the colour field gets the
            // stored value back. A value outside 1-5 checks nothing, and colour stays 0.
            switch (taskDate.getColour()) {
                case 1:
                    redRadio.setChecked(true);
                    break;
                case 2:
                    yellowRadio.setChecked(true);
                    break;
                case 3:
                    greenRadio.setChecked(true);
                    break;
                case 4:
                    blueRadio.setChecked(true);
                    break;
                case 5:
                    purpleRadio.setChecked(true);
                    break;
                default:
                    break;
            }
        } else {
            type = getIntent().getIntExtra("type", 0);
            calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

            DateFormat df = new SimpleDateFormat("MMM d日 EEE a h:mm");
            timeText.setText(df.format(calendar.getTime()));

            deleteButton.setVisibility(View.GONE);
        }
        meridiems = this.getResources().getStringArray(R.array.meridiem);
    }

    private void initViews() {
        setMiddleText(getString(R.string.notify_diy));
        rightActionTv.setText(getString(R.string.save));

        titleEdit = (EditText) findViewById(R.id.edit_title);
        timeLayout = (LinearLayout) findViewById(R.id.lyt_time);
        timeLayout.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tv_time);
        rightActionTv.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.btn_dele);
        // The delete button has its own listener object holding this activity, so it does not go
        // through onClick below.
        deleteButton.setOnClickListener(new CustomNotifySaveClickListener(this));

        redRadio = (RadioButton) findViewById(R.id.radio_red);
        yellowRadio = (RadioButton) findViewById(R.id.radio_yellow);
        greenRadio = (RadioButton) findViewById(R.id.radio_green);
        blueRadio = (RadioButton) findViewById(R.id.radio_blue);
        purpleRadio = (RadioButton) findViewById(R.id.radio_purple);
        redRadio.setOnCheckedChangeListener(this);
        yellowRadio.setOnCheckedChangeListener(this);
        greenRadio.setOnCheckedChangeListener(this);
        blueRadio.setOnCheckedChangeListener(this);
        purpleRadio.setOnCheckedChangeListener(this);

        monCheck = (CheckBox) findViewById(R.id.cv_mon);
        tueCheck = (CheckBox) findViewById(R.id.cv_tue);
        wedCheck = (CheckBox) findViewById(R.id.cv_wen);
        thuCheck = (CheckBox) findViewById(R.id.cv_thur);
        friCheck = (CheckBox) findViewById(R.id.cv_frid);
        satCheck = (CheckBox) findViewById(R.id.cv_sat);
        sunCheck = (CheckBox) findViewById(R.id.cv_sun);

        // Keys 1-7 must match those used by getWeekDayJson and loadData, which both call get(i)
        // with no null check.
        dayChecks.put(1, monCheck);
        dayChecks.put(2, tueCheck);
        dayChecks.put(3, wedCheck);
        dayChecks.put(4, thuCheck);
        dayChecks.put(5, friCheck);
        dayChecks.put(6, satCheck);
        dayChecks.put(7, sunCheck);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_time:
                // A title is required before the picker opens, because it becomes the dialog
                // title.
                if (titleEdit.getText().toString().isEmpty()) {
                    ToastUtils.showShortToastRes(R.string.notify_title_empty_err);
                } else {
                    showTimePickerDialog();
                }
                break;
            case R.id.rightActionTv:
                if (titleEdit.getText().toString().isEmpty()) {
                    ToastUtils.showShortToastRes(R.string.notify_title_empty_err);
                } else {
                    saveRemind();
                }
                break;
        }
    }

    /**
     * 删除提醒
     */
    final void deleteRemind() {
        // Sends only the user, child and task id with the session key; taskDate must be set, which
        // holds only in edit mode.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            json.put("Id", taskDate.getId());
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ServerConfig.apiUrl + "/Service/CalendarService.asmx/DeleteRemind", json,
                new CustomNotifyDeleteResponseListener(this), new CustomNotifyErrorListener(this));
        RequestManager.getInstance().addToRequestQueue(jsObjRequest);
    }

    private void showTimePickerDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_wheel_custom_notify, null);

        DatePicker datePicker = (DatePicker) view.findViewById(R.id.lyt_date_picker);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.lyt_time_picker);

        // The OK listener receives both pickers and this activity; Cancel has its own listener
        // object.
        new AlertDialog.Builder(this).setView(view).setTitle(titleEdit.getText().toString())
                .setPositiveButton(getText(R.string.ok), new DateTimePickListener(this, datePicker, timePicker))
                .setNegativeButton(getText(R.string.cancel), new CustomNotifyDialogClickListener(this))
                .create()
                .show();
    }

    /**
     * 保存自定义提醒
     */
    private void saveRemind() {
        JSONObject json = new JSONObject();
        String requestUrl = "/Service/CalendarService.asmx/AddRemind";
        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());

            if (status != 1){
                requestUrl = "/Service/CalendarService.asmx/AddRemind";
            }else {
                json.put("Id", taskDate.getId());
                requestUrl = "/Service/CalendarService.asmx/UpdateRemind";
            }
            json.put("remindContent", titleEdit.getText().toString());//标题
            json.put("type", type);//类型
            // Only the date part of calendar is sent here; the time part comes from the hour and
            // minute fields.
            json.put("remindDate", (new SimpleDateFormat("yyyyMMdd").format(calendar.getTime())));//月的日期
            json.put("weekDay", getWeekDayJson());//周的日期
            // Minutes are zero-padded and hours are not, so 9 and 5 give "9:05" and 14 and 30 give
            // "14:30".
            if (minute >= 10) {
                remindTime = hour + ":" + minute;
            } else {
                remindTime = hour + ":0" + minute;
            }
            json.put("remindTime", remindTime);//时间
            // Custom reminders always send advanceDay 0, unlike the birthday screen, where it
            // comes from a wheel.
            json.put("advanceDay", 0);
            json.put("colour", colour);
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            // A JSON failure is only logged, and the partly filled body is still sent.
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ServerConfig.apiUrl + requestUrl, json,
                new CustomNotifyResponse(this), new CustomNotifyErrorListener2(this));
        // The dialog is shown before the asynchronous request is queued.
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Builds the weekday map by hand: Monday and Sunday checked give
     * {"1":"1","2":"0","3":"0","4":"0","5":"0","6":"0","7":"1"}. The i != 7 check keeps a trailing
     * comma off the last entry.
     */
    private String getWeekDayJson() {
        StringBuilder weekDayJson = new StringBuilder();
        weekDayJson.append("{");
        for (int i = 1; i < 8; i++) {
            weekDayJson.append("\"");
            weekDayJson.append(i);
            weekDayJson.append("\":");
            weekDayJson.append(dayChecks.get(i).isChecked() ? "\"1\"" : "\"0\"");
            if (i != 7) weekDayJson.append(",");
        }
        weekDayJson.append("}");
        return weekDayJson.toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a check event updates colour, and an uncheck never resets it, so colour keeps the
        // value of the radio checked most recently.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_red:
                    colour = 1;
                    break;
                case R.id.radio_yellow:
                    colour = 2;
                    break;
                case R.id.radio_green:
                    colour = 3;
                    break;
                case R.id.radio_blue:
                    colour = 4;
                    break;
                case R.id.radio_purple:
                    colour = 5;
                    break;
                default:
                    break;
            }
        }
    }
}
