/*
 * Edits a birthday reminder for the current child and sends it to a calendar web service. Four
 * wheels pick how many days ahead to remind and a 12-hour time with a morning/afternoon wheel.
 * onCreate must build the views before initData, because initData fills the wheels. When the
 * status extra is 1, initData preloads the wheels from the TaskDateBean passed as "dateTask";
 * otherwise it starts a new reminder at the current time. saveRemind and deleteRemind build JSON
 * bodies and queue Volley requests whose replies go to separate response and error listener
 * objects that each receive this activity.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.WheelVerticalView;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.adapters.NumericWheelAdapter;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过生日的提示时间
 */
public class BirthdayActivity extends K2BaseActivity {
    static final String TAG = BirthdayActivity.class.getSimpleName();

    /**
     * 1 means an existing reminder is being edited, which makes saveRemind use the update endpoint
     * and shows the delete button; any other value means add.
     */
    int status = 0;
    /**
     * Reminder type sent to the server, taken from the edited task or else from the "type" extra
     * with 3 as default.
     */
    int type;

    /**
     * Set only in edit mode, the only mode where the delete button is visible; saveRemind and
     * deleteRemind read its id there.
     */
    TaskDateBean taskDate;

    WheelVerticalView dateWheel;
    WheelVerticalView meridiemWheel;
    WheelVerticalView hourWheel;
    WheelVerticalView minuteWheel;
    TextView tvNotifyDay;
    TextView tvTime;

    String[] days;
    String[] meridiems;

    Button deleteButton;

    boolean isRequestPending = false;
    boolean isDeletePending = false;

    String weekDaysJson = "{'1':'0','2':'0','3':'0','4':'0','5':'0','6':'0','7':'0'}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        initViews();
        initData();
    }

    private void initViews() {
        setMiddleText(getString(R.string.notify_birthday));
        rightActionTv.setText(getString(R.string.save));

        dateWheel = (WheelVerticalView) findViewById(R.id.date_wheel);
        meridiemWheel = (WheelVerticalView) findViewById(R.id.meridiem_wheel);
        hourWheel = (WheelVerticalView) findViewById(R.id.hour_wheel);
        minuteWheel = (WheelVerticalView) findViewById(R.id.minute_wheel);
        tvNotifyDay = (TextView) findViewById(R.id.tv_notify_day);
        tvTime = (TextView) findViewById(R.id.tv_time);
        deleteButton = (Button) findViewById(R.id.btn_dele);

        // One changing listener and one scrolling listener are shared by all four wheels, and each
        // gets a reference to this activity.
        BirthdayWheelChangedListener changedListener = new BirthdayWheelChangedListener(this);
        dateWheel.addChangingListener(changedListener);
        meridiemWheel.addChangingListener(changedListener);
        hourWheel.addChangingListener(changedListener);
        minuteWheel.addChangingListener(changedListener);

        // Only hour and minute wrap around; the day-ahead and morning/afternoon wheels stop at
        // their ends.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);

        BirthdayWheelScrollListener scrollListener = new BirthdayWheelScrollListener(this);
        dateWheel.addScrollingListener(scrollListener);
        meridiemWheel.addScrollingListener(scrollListener);
        hourWheel.addScrollingListener(scrollListener);
        minuteWheel.addScrollingListener(scrollListener);
        rightActionTv.setOnClickListener(new BirthdaySaveClickListener(this));
        deleteButton.setOnClickListener(new BirthdayDeleteClickListener(this));
    }

    /**
     * Returns false and shows an error toast when the current child's birthday is blank or equals
     * the literal placeholder 未设置.
     */
    final boolean isBirthdaySet() {
        boolean isSet = true;
        String birthday = DataManager.getInstance().getCurrentChildInfo().getBrithday();
        if (ChinaPhoneUtils.isBlank(birthday) || birthday.equals("未设置")) {
            isSet = false;
            ToastUtils.showShortToastRes(R.string.birthday_set_err);
        }
        return isSet;
    }

    private void initData() {
        days = this.getResources().getStringArray(R.array.birthday_notify_days);
        meridiems = this.getResources().getStringArray(R.array.meridiem);
        ArrayWheelAdapter<String> daysAdapter = new ArrayWheelAdapter<String>(this, days);
        ArrayWheelAdapter<String> meridiemsAdapter = new ArrayWheelAdapter<String>(this, meridiems);
        // The hour wheel holds 0-11 and the morning/afternoon wheel supplies the other half of the
        // day, so together they cover 24 hours. Minutes are shown padded to two digits.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 11);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        dateWheel.setViewAdapter(daysAdapter);
        meridiemWheel.setViewAdapter(meridiemsAdapter);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);

        Intent intent = getIntent();
        status = intent.getIntExtra("status", 0);


        if (status == 1) {
            taskDate = (TaskDateBean) intent.getSerializableExtra("dateTask");
            type = taskDate.getType();
            deleteButton.setVisibility(View.VISIBLE);
            // The day wheel index mirrors advanceDay as index = 2 - advanceDay, so advanceDay 2
            // selects index 0 and advanceDay 0 selects index 2. The days array therefore needs at
            // least three entries, ordered from most to fewest days ahead.
            dateWheel.setCurrentItem(2 - taskDate.getAdvanceDay());
            tvNotifyDay.setText(days[2 - taskDate.getAdvanceDay()]);

            String time = taskDate.getRemindTime();
            // Hour, minute and morning/afternoon index are parsed from the stored remind time with
            // the given pattern and used directly as wheel positions.
            int hour = DateUtils.getHourOfDay(time, "hh:mm");
            int minute = DateUtils.getMinuteOfHour(time, "hh:mm");
            int meridiemIndex = DateUtils.getAmPm(time, "hh:mm");

            tvTime.setText(meridiems[meridiemIndex] + hour + ":" + minute);

            meridiemWheel.setCurrentItem(meridiemIndex);
            hourWheel.setCurrentItem(hour);
            minuteWheel.setCurrentItem(minute);
        } else {
            type = getIntent().getIntExtra("type", 3);
            deleteButton.setVisibility(View.GONE);
            // New reminders start at index 1, which saveRemind turns into advanceDay 1.
            dateWheel.setCurrentItem(1);
            tvNotifyDay.setText(days[1]);

            Calendar calendar = Calendar.getInstance();
            tvTime.setText(meridiems[meridiemWheel.getCurrentItem()] + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
            // Calendar.AM_PM is 0 or 1 and Calendar.HOUR is 0-11, which match the meridiem and
            // hour wheel positions.
            meridiemWheel.setCurrentItem(calendar.get(Calendar.AM_PM));
            hourWheel.setCurrentItem(calendar.get(Calendar.HOUR));
            minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * 保存生日信息
     */
    final void saveRemind() {

        JSONObject json = new JSONObject();
        String requestUrl = "/Service/CalendarService.asmx/AddRemind";
        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // Edit mode adds the task id and switches to the update endpoint; otherwise the add
            // URL set above stays.
            if (status != 1){
                requestUrl = "/Service/CalendarService.asmx/AddRemind";
            }else {
                json.put("Id", taskDate.getId());
                requestUrl = "/Service/CalendarService.asmx/UpdateRemind";
            }
            json.put("remindContent", getString(R.string.happy_birthday));
            json.put("type", type);
            json.put("remindDate", "");
            // Birthday reminders send the fixed weekday map held in the weekDaysJson field, not a
            // selection from the screen.
            json.put("weekDay", weekDaysJson);

            // The 24-hour value is rebuilt from two wheels: afternoon (index 1) with hour 3 gives
            // 3 + 12 = 15, and with minute 5 the string becomes "15:05". Only the minute is
            // padded, so hour 9 and minute 5 give "9:05".
            int hour = hourWheel.getCurrentItem() + meridiemWheel.getCurrentItem() * 12;
            int minute = minuteWheel.getCurrentItem();
            String remindTime;
            if (minute >= 10) {
                remindTime = hour + ":" + minute;
            } else {
                remindTime = hour + ":0" + minute;
            }
            json.put("remindTime", remindTime);
            // Inverse of the mapping used when loading: wheel index 0, 1 and 2 become advanceDay
            // 2, 1 and 0.
            json.put("advanceDay", 2 - dateWheel.getCurrentItem());
            json.put("colour", 0);
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ServerConfig.apiUrl + requestUrl, json,
                new BirthdaySaveResponseListener(this), new BirthdaySaveErrorListener(this));

        // The request runs asynchronously, so this method returns at once and the save listeners
        // handle the reply.
        RequestManager.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * 删除提醒
     */
    final void deleteRemind() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // Needs taskDate, which exists only in edit mode, where the delete button is visible.
            json.put("Id", taskDate.getId());
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ServerConfig.apiUrl + "/Service/CalendarService.asmx/DeleteRemind", json,
                new BirthdayDeleteResponseListener(this), new BirthdayDeleteErrorListener(this));
        RequestManager.getInstance().addToRequestQueue(jsObjRequest);
    }
}
