/*
 * Lets the user create, edit or delete one reminder for the current child and sends it to the
 * calendar web service. onCreate first binds the views and the weekday map in initView, then
 * loadInitialData fills them from the launching intent. A "status" extra of 1 means edit mode,
 * with a serialized TaskDateBean; any other value starts a new reminder from the current time. The
 * fields calendar, hour, minute, colour and the seven weekday boxes hold the form state between
 * the dialogs and saveTask. saveTask posts to AddRemind or UpdateRemind, and deleteTask posts to
 * DeleteRemind; separate listener objects built with this activity handle the responses.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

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
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNotifyActivity extends K2BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = CustomNotifyActivity.class.getSimpleName();

    EditText titleEdit;
    TaskDateBean task;
    TextView dateText;
    /**
     * Supplies the remindDate sent on save. In edit mode it is parsed from the task's stored date
     * and time, and in new mode it is the current moment.
     */
    Calendar calendar;
    /**
     * Stored in 24-hour form from HOUR_OF_DAY, together with minute below, and turned into the
     * "H:mm" remindTime string in saveTask.
     */
    int hour;
    int minute;
    int year;
    int month;
    int dayOfMonth;
    LinearLayout timeLayout;
    Button deleteButton;

    String[] meridiemNames;
    /**
     * A value of 1 means an existing task is being edited, which selects UpdateRemind and shows
     * the delete button. Any other value means a new reminder.
     */
    int status = 0;
    /**
     * Sent unchanged as the "type" parameter. It comes from the task in edit mode, or from the
     * intent's "type" extra (default AddNotifyActivity.TYPE_CUSTOM) for a new reminder.
     */
    int type;
    RadioButton radioRed;
    RadioButton radioYellow;
    RadioButton radioGreen;
    RadioButton radioBlue;
    RadioButton radioPurple;
    CheckBox checkBoxMon;
    CheckBox checkBoxTue;
    CheckBox checkBoxWed;
    CheckBox checkBoxThu;
    CheckBox checkBoxFri;
    CheckBox checkBoxSat;
    CheckBox checkBoxSun;
    /**
     * Colour code 1 to 5, set by onCheckedChanged from the radio buttons. It stays 0 if no radio
     * button is ever checked, and that 0 is what saveTask sends.
     */
    int colour;

    /**
     * Maps keys 1 to 7 (Monday to Sunday) to their check boxes. It is filled only in initView, so
     * any lookup made before that returns null and the caller fails.
     */
    private HashMap<Integer, CheckBox> weekCheckBoxes = new HashMap<>();



    /**
     * Preloaded with the task's time in edit mode, but saveTask rebuilds it from hour and minute
     * before each request.
     */
    String remindTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_notify);
        // initView must run first, because loadInitialData sets text, visibility and checked state
        // on the views and on weekCheckBoxes that initView binds.
        initView();
        loadInitialData();
    }

    /**
     * Requires task to be set, which only edit mode does; the delete button is hidden in new mode.
     * The server identifies the reminder by "Id" together with the user, child and session key.
     */
    final void deleteTask() {

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            parameters.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            parameters.put("Id", task.getId());
            parameters.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "/Service/CalendarService.asmx/DeleteRemind";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new CustomNotifyDeleteTaskListener(this), new CustomNotifyErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds a JSON object whose keys "1" to "7" map to the string "1" when the day is checked and
     * "0" when it is not. For example, Monday and Wednesday give
     * {"1":"1","2":"0","3":"1","4":"0","5":"0","6":"0","7":"0"}, which is the same shape
     * loadInitialData parses back.
     */
    private String buildWeekDayJson() {

        StringBuilder json = new StringBuilder();
        json.append("{");

        for (int i = 1; i < 8; i++) {

            json.append("\"");
            json.append(i);
            json.append("\":");

            CheckBox checkBox = weekCheckBoxes.get(i);
            json.append(checkBox.isChecked() ? "\"1\"" : "\"0\"");

            // Only the seventh entry omits the trailing comma, which keeps the object valid JSON.
            if (i != 7)
                json.append(",");
        }

        json.append("}");

        return json.toString();
    }

    private void loadInitialData() {

        Intent intent = getIntent();

        status = intent.getIntExtra("status", 0);

        if (status == 1) {

            // editing mode

            task = (TaskDateBean) intent.getSerializableExtra("dateTask");

            type = task.getType();
            deleteButton.setVisibility(View.VISIBLE);

            // 执行时间
            calendar = DateUtils.parseToCalendar(task.getRemindDate() + " " + task.getRemindTime(), "yyyyMMdd HH:mm");

            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

            // Shows the abbreviated month, the day, the weekday name, the AM/PM marker and the
            // 12-hour time, using the default locale.
            SimpleDateFormat format = new SimpleDateFormat("MMM d日 EEE a h:mm");

            dateText.setText(format.format(calendar.getTime()));

            // 如果修改不修改时间,保持原来的时间
            remindTime = task.getRemindTime();

            titleEdit.setText(task.getRemindContent());

            // 设置星期中的那几天被选中了
            try {
                // Expects keys "1" to "7". A missing key or invalid JSON throws, the exception is
                // only logged, and any days after that point stay unchecked.
                JSONObject weekDayJsonObj = new JSONObject(task.getWeekDay());
                for (int i = 1; i < 8; i++) {
                    String value = weekDayJsonObj.getString(i + "");
                    if ("1".equals(value)) {
                        CheckBox checkBox = weekCheckBoxes.get(i);
                        checkBox.setChecked(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //初始化闹钟颜色
            int colourIndex = task.getColour();
            // The radio listeners are already registered by initView, so setChecked here fires
            // onCheckedChanged and restores the colour field. Codes outside 1 to 5 leave every
            // button unchecked and colour at 0.
            switch (colourIndex) {
                case 1:
                    radioRed.setChecked(true);
                    break;
                case 2:
                    radioYellow.setChecked(true);
                    break;
                case 3:
                    radioGreen.setChecked(true);
                    break;
                case 4:
                    radioBlue.setChecked(true);
                    break;
                case 5:
                    radioPurple.setChecked(true);
                    break;
            }

        } else {

            // new Task mode
            type = getIntent().getIntExtra("type", AddNotifyActivity.TYPE_CUSTOM);

            deleteButton.setVisibility(View.GONE);

            // A new reminder starts at the current date and time.
            calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

            SimpleDateFormat format = new SimpleDateFormat("MMM d日 EEE a h:mm");

            dateText.setText(format.format(calendar.getTime()));

        }

        meridiemNames = getResources().getStringArray(R.array.meridiem);
    }

    /**
     * ORs together all seven boxes, so the result is true as soon as at least one day is checked.
     */
    private boolean isAnyWeekDayChecked() {
        boolean anyChecked = false;
        for (int i = 1; i < 8; i++) {
            CheckBox checkBox = weekCheckBoxes.get(i);
            anyChecked |= checkBox.isChecked();
        }

        return anyChecked;
    }

    /**
     * Without edit mode it creates a reminder through AddRemind; with status 1 it adds the task's
     * Id and switches to UpdateRemind. Date, time, weekdays, colour and content all come from the
     * current form state.
     */
    private void saveTask() {

        JSONObject parameters = new JSONObject();
        String url = ApiConfig.BASE_URL + "/Service/CalendarService.asmx/AddRemind";
        try {
            parameters.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            parameters.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());


            if (status == 1) {
                parameters.put("Id", task.getId());
                url = ApiConfig.BASE_URL + "/Service/CalendarService.asmx/UpdateRemind";
            }

            parameters.put("remindContent", titleEdit.getText().toString());
            parameters.put("type", type);

            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            parameters.put("remindDate", format.format(this.calendar.getTime()));
            parameters.put("weekDay", buildWeekDayJson());
            // Only the minute is zero-padded. For example, hour 9 and minute 5 give "9:05", and
            // hour 14 and minute 30 give "14:30".
            if (minute >= 10) {
                remindTime = hour + ":" + minute;
            } else {
                remindTime = hour + ":0" + minute;
            }
            parameters.put("remindTime", remindTime);
            // The number of days in advance is always sent as 0.
            parameters.put("advanceDay", 0);
            parameters.put("colour", colour);
            parameters.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new SaveTaskResponseHandler(this), new SaveTaskErrorListener(this));

        showProgressDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * When any weekday is checked, the date and time row is hidden; otherwise it is shown.
     */
    private void updateTimeLayoutVisibility() {
        if (isAnyWeekDayChecked()) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        setMiddleText(getString(R.string.notify_diy));

        // rightActionText is the toolbar action view from the base activity, and here it becomes
        // the save button.
        rightActionText.setText(getString(R.string.save));
        titleEdit = (EditText) findViewById(R.id.edit_title);
        timeLayout = (LinearLayout) findViewById(R.id.lyt_time);
        timeLayout.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.tv_time);
        rightActionText.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.btn_dele);
        deleteButton.setOnClickListener(new CustomNotifyDeleteClickListener(this));

        radioRed = (RadioButton) findViewById(R.id.radio_red);
        radioYellow = (RadioButton) findViewById(R.id.radio_yellow);
        radioGreen = (RadioButton) findViewById(R.id.radio_green);
        radioBlue = (RadioButton) findViewById(R.id.radio_blue);
        radioPurple = (RadioButton) findViewById(R.id.radio_purple);

        // These listeners must be in place before loadInitialData checks a radio button, so that
        // colour picks up the stored value.
        radioRed.setOnCheckedChangeListener(this);
        radioYellow.setOnCheckedChangeListener(this);
        radioGreen.setOnCheckedChangeListener(this);
        radioBlue.setOnCheckedChangeListener(this);
        radioPurple.setOnCheckedChangeListener(this);

        checkBoxMon = (CheckBox) findViewById(R.id.cv_mon);
        checkBoxTue = (CheckBox) findViewById(R.id.cv_tue);
        checkBoxWed = (CheckBox) findViewById(R.id.cv_wen);
        checkBoxThu = (CheckBox) findViewById(R.id.cv_thur);
        checkBoxFri = (CheckBox) findViewById(R.id.cv_frid);
        checkBoxSat = (CheckBox) findViewById(R.id.cv_sat);
        checkBoxSun = (CheckBox) findViewById(R.id.cv_sun);

        // The keys 1 to 7 match the weekday keys used in the weekDay JSON.
        weekCheckBoxes.put(1, checkBoxMon);
        weekCheckBoxes.put(2, checkBoxTue);
        weekCheckBoxes.put(3, checkBoxWed);
        weekCheckBoxes.put(4, checkBoxThu);
        weekCheckBoxes.put(5, checkBoxFri);
        weekCheckBoxes.put(6, checkBoxSat);
        weekCheckBoxes.put(7, checkBoxSun);

        checkBoxMon.setOnClickListener(this);
        checkBoxTue.setOnClickListener(this);
        checkBoxWed.setOnClickListener(this);
        checkBoxThu.setOnClickListener(this);
        checkBoxFri.setOnClickListener(this);
        checkBoxSat.setOnClickListener(this);
        checkBoxSun.setOnClickListener(this);
    }

    /**
     * The dialog is titled with the reminder text, which onClick has already checked is non-empty.
     * Its OK button passes both pickers to DateTimePickListener, and Cancel goes to
     * CustomNotifyDialogListener.
     */
    private void showTimePickerDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_wheel_custom_notify, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.lyt_date_picker);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.lyt_time_picker);

        new AlertDialog.Builder(this).setView(view).setTitle(titleEdit.getText().toString()).setPositiveButton(getText(R.string.ok), new DateTimePickListener(this, datePicker, timePicker))
                .setNegativeButton(getText(R.string.cancel), new CustomNotifyDialogListener(this)).create().show();

    }

    /**
     * Both the time row and the save action refuse to proceed while the title is empty, and show
     * an error toast instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_time:
                if (titleEdit.getText().toString().isEmpty()) {
                    ToastUtils2.showShortToastRes(R.string.notify_title_empty_err);
                } else {
                    showTimePickerDialog();
                }
                break;

            case R.id.rightActionTv:
                if (titleEdit.getText().toString().isEmpty()) {
                    ToastUtils2.showShortToastRes(R.string.notify_title_empty_err);
                } else {
                    saveTask();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that has just become checked is handled, so colour keeps the most
        // recently selected code and unchecking does not reset it.
        if (isChecked) {
            int id = buttonView.getId();
            switch (id) {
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
            }
        }

    }
}
