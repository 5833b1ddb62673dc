/*
 * Edits one class-time schedule: a start time, an end time and on/off flags for week days 1 to 7.
 * The schedule comes from the "schedule" intent extra, or is built with defaults when the extra is
 * absent. ClassScheduleFragment shows the bean and reports clicks and day taps back here. Time
 * changes go through a reused TimePickerDialogFragment, and day taps toggle entries in weekDayMap.
 * Every change is written into the bean, and the fragment is redrawn. Save posts the bean to the
 * update service when it came from the intent, and to the add service otherwise.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TimePicker;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.utils.GsonHelper;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.TimeUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolTimeActivity extends K2BaseActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener, ClassScheduleFragment.OnDaySelectedListener {

    static final String TAG = SchoolTimeActivity.class.getSimpleName();
    /**
     * Zero-padded "HH:mm" pattern, so times compare correctly as strings; 9 and 5 give "09:05".
     */
    private final String timeFormat = "%02d:%02d";
    /**
     * Today's date at the chosen times, set by onStart defaults and by onTimeSet. addSchedule
     * checks the order of these fields.
     */
    Date startDate;
    Date endDate;
    /**
     * True only when the bean came from the intent, which makes save call updateSchedule instead
     * of addSchedule.
     */
    boolean isEdit = false;
    private ClassScheduleFragment scheduleFragment;
    /**
     * Day number 1 to 7 mapped to 1 (on) or 0 (off). It is serialized into the bean's weekDay
     * string after every change.
     */
    private Map<Integer, Integer> weekDayMap;
    private ClassForbiddenBean scheduleBean;
    private TimePickerDialogFragment timePickerFragment;
    /**
     * Tells onTimeSet which time the open picker edits: 0 is the start time, 1 is the end time.
     */
    private byte pickTarget;

    /**
     * Puts the fragment into schoolTimeLayout and routes its clicks and day taps to this activity.
     * The fragment gets its bean later, in onStart.
     */
    private void initViews() {
        setMiddleText(getString(R.string.school_time));
        rightActionText.setText(getString(R.string.save));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        scheduleFragment = new ClassScheduleFragment();
        scheduleFragment.setClickListener(this);
        scheduleFragment.setOnDaySelectedListener(this);
        transaction.replace(R.id.schoolTimeLayout, scheduleFragment);
        transaction.commit();
        rightActionText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_time);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bean is built only on the first onStart, so coming back from the background keeps
        // unsaved edits.
        if (scheduleBean == null) {
        scheduleBean = (ClassForbiddenBean) getIntent().getSerializableExtra("schedule");
        if (scheduleBean == null) {
            scheduleBean = new ClassForbiddenBean();
            isEdit = false;
            Calendar now = Calendar.getInstance();
            // The hour is capped at 22 so that hour + 1 stays within the day. At 23:40 the
            // defaults become 22:40 and 23:40.
            int curHour = Math.min(now.get(Calendar.HOUR_OF_DAY), 22);
            int curMinute = now.get(Calendar.MINUTE);
            String curTime = String.format(timeFormat, curHour, curMinute);
            // The default end is one hour later with the same minute. During the 23:00 hour the
            // default starts an hour earlier, so the end stays on the same day.
            String hourLater = String.format(timeFormat, curHour + 1, curMinute);
            startDate = TimeUtils.parseTodayTime(curTime);
            endDate = TimeUtils.parseTodayTime(hourLater);
            scheduleBean.setStartTime(curTime);
            scheduleBean.setEndTime(hourLater);
            initWeekDays();
            scheduleBean.setWeekDay(GsonHelper.getInstance().intMapToJson(weekDayMap));
        } else {
            isEdit = true;
            // An edited schedule keeps its stored day flags, parsed from the bean's weekDay
            // string, so that day toggles start from the saved state.
            weekDayMap = GsonHelper.getInstance().parseIntMap(scheduleBean.getWeekDay());
        }
        }
        // The fragment exists from initViews, which runs in onCreate before onStart. It gets the
        // bean through setForbiddenBean, then is redrawn through bindForbiddenBean.
        if (scheduleFragment != null) {
            scheduleFragment.setForbiddenBean(scheduleBean);
            refreshSchedule();
        }
    }

    /**
     * Days 1 to 5 start on and days 6 and 7 start off. The TreeMap keeps the keys in ascending
     * order.
     */
    private void initWeekDays() {
        weekDayMap = new TreeMap<>();
        for (int i = 1; i < 8; i++) {
            if (i < 6) {
                weekDayMap.put(i, 1);

            } else {
                weekDayMap.put(i, 0);
            }
        }
    }

    private void refreshSchedule() {
        if (scheduleFragment != null) {
            scheduleFragment.bindForbiddenBean(scheduleBean);
        }
    }

    @Override
    public void onClick(View v) {
        // The save button sends the bean. The two time buttons record which time is being picked
        // before the picker opens with that time's current value.
        switch (v.getId()) {
            case R.id.rightActionTv:
                if (isEdit) {
                    updateSchedule(scheduleBean);
                } else {
                    addSchedule(scheduleBean);
                }
                break;
            case R.id.startBtn:
                pickTarget = 0;
                showTimePicker(scheduleBean.getStartTime());
                break;
            case R.id.endBtn:
                pickTarget = 1;
                showTimePicker(scheduleBean.getEndTime());
                break;
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger.log(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
        if (scheduleBean == null) {
            return;
        }
        // The time is applied only while the picker view is on screen.
        if (view.isShown()) {
            String chosenTime = TimeUtils.formatHourMinute(hourOfDay, minute);
            Logger.log(TAG, "chosenTime:" + chosenTime);
            switch (pickTarget) {
                case 0:
                    startDate = TimeUtils.parseTodayTime(chosenTime);
                    scheduleBean.setStartTime(chosenTime);
                    refreshSchedule();
                    break;
                case 1:
                    endDate = TimeUtils.parseTodayTime(chosenTime);
                    scheduleBean.setEndTime(chosenTime);
                    refreshSchedule();
                    break;
            }
        }
    }

    /**
     * Presets the picker from an "HH:mm" string: "08:30" is split at the colon into 8 and 30. A
     * string with no colon leaves the picker at its previous time, since the fragment is created
     * once and reused.
     */
    private void showTimePicker(String time) {
        if (timePickerFragment == null) {
            timePickerFragment = TimePickerDialogFragment.newInstance(this);
        }
        if (time != null && time.indexOf(':') != -1) {
            String hourStr = time.substring(0, time.indexOf(':'));
            String minuteStr = time.substring(time.indexOf(':') + 1);
            int hour = Integer.parseInt(hourStr);
            int minute = Integer.parseInt(minuteStr);
            timePickerFragment.setTime(hour, minute);
        }
        timePickerFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onDaySelected(int weekdayNum) {
        Logger.log(TAG, "weekdayNum:" + weekdayNum);
        if (weekDayMap == null) {
            return;
        }
        // Flips the tapped day: 1 becomes 0, and any other value becomes 1. The map is then
        // re-serialized into the bean.
        if (weekDayMap.get(weekdayNum) == 1) {
            weekDayMap.put(weekdayNum, 0);
        } else {
            weekDayMap.put(weekdayNum, 1);
        }
        scheduleBean.setWeekDay(weekDaysString());
        refreshSchedule();
    }

    /**
     * Sends the edited bean, with its rowId and its valid flag as 1 or 0, to the update service.
     * Nothing is sent without login and current-child data.
     */
    private void updateSchedule(ClassForbiddenBean bean) {
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            // Checks the zero-padded "HH:mm" strings by string order: "09:00" before "10:00"
            // passes. Equal or reversed times are refused with a toast.
            if (bean.getStartTime() != null && bean.getEndTime() != null && bean.getStartTime().compareTo(bean.getEndTime()) < 0) {
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                    params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                    params.put("rowId", bean.getRowId());
                    params.put("startTime", bean.getStartTime());
                    params.put("endTime", bean.getEndTime());
                    params.put("weekDay", bean.getWeekDay());
                    params.put("validFlag", bean.isValidFlag() ? 1 : 0);
                    params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                        ServerConfig.apiUrl + "/Service/ChildScheduleService.asmx/UpdaChildSchedule",
                        params, new SchoolTimeSaveCallback(this), new SchoolTimeSaveErrorListener(this));
                showProgressDialog();
                RequestManager.getInstanceFor(this).addToRequestQueue(request);
            } else {
                ToastUtils2.showLongToast(AppResources.getString2(R.string.start_time_greater_then_end_time));
            }
        }
    }

    /**
     * Sends a new schedule without rowId or validFlag. Here the order is checked on startDate and
     * endDate, which onStart and onTimeSet keep in step with the bean's strings.
     */
    private void addSchedule(ClassForbiddenBean bean) {
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            if (startDate != null && endDate != null && startDate.compareTo(endDate) < 0) {
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                    params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                    params.put("startTime", bean.getStartTime());
                    params.put("endTime", bean.getEndTime());
                    params.put("weekDay", bean.getWeekDay());
                    params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                        ServerConfig.apiUrl + "/Service/ChildScheduleService.asmx/AddChildSchedule",
                        params, new SchoolTimeSaveCallback(this), new SchoolTimeSaveErrorListener(this));
                showProgressDialog();
                RequestManager.getInstanceFor(this).addToRequestQueue(request);
            } else {
                ToastUtils2.showLongToast(AppResources.getString2(R.string.start_time_greater_then_end_time));
            }
        }
    }

    /**
     * Returns null when no day map exists yet, otherwise the map's JSON form.
     */
    private String weekDaysString() {
        String weekdayStr = null;
        if (weekDayMap == null) {
            return weekdayStr;
        }
        weekdayStr = GsonHelper.getInstance().intMapToJson(weekDayMap);
        Logger.log(TAG, "weekdayStr:" + weekdayStr);
        return weekdayStr;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }
}
