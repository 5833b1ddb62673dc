/*
 * Lets the user switch the class-time schedule for the current child on or off, set morning and
 * afternoon start and end times, and toggle school weekdays. onCreate sets the toggle from the
 * launching intent and fetches the stored schedule; until schoolInfo is set, only back and the
 * toggle respond to clicks. A time button records which of the four times is being edited in
 * pickerType and opens a shared picker, and onTimeSet checks start-before-end before saving. Every
 * time or weekday change posts all four times plus the weekday map in one request.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.baby.ClassScheduleFragment;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.GsonMapParser;
import cn.ixneto.appring.utils.TimeUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上课时间设置
 */
public class SchoolTimeActivity extends BaseNoActionBarActivity implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener, ClassScheduleFragment.OnDaySelectedListener {
    static final String TAG = SchoolInfoActivity.class.getSimpleName();
    public static final int requestCode = 105;
    /**
     * Intent extra with the schedule's initial on/off state, read as a boolean in onCreate with
     * false as the default.
     */
    public static final String validFlagExtraKey = "validFlag";

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;

    private ToggleButton forbidToggle;
    private RelativeLayout scheduleLayout;

    private TimePickerDialogFragment timePickerFragment;
    /**
     * Which time the open picker edits: 0 morning start, 1 morning end, 2 afternoon start, 3
     * afternoon end. It is set by dispatchClick before the picker opens and read back in
     * onTimeSet.
     */
    private byte pickerType;
    ClassScheduleFragment scheduleFragment;

    /**
     * Weekday number to flag, 1 or 0; onDaySelected flips entries and saveSchedule sends the map
     * as JSON. While it is null, day taps are ignored.
     */
    Map<Integer, Integer> weekdays;
    /**
     * Null until the schedule is loaded; onTimeSet and dispatchClick check it before reading any
     * time from it.
     */
    SchoolInfoBean schoolInfo;

    /**
     * Serializes the weekday flags to JSON.
     */
    private String buildWeekdayString() {
        // With no map this returns null, and because org.json removes a key that is put with a
        // null value, saveSchedule then sends no WeekDay field at all.
        if (weekdays == null) {
            return null;
        }
        String weekdayStr = GsonMapParser.create2().mapToJson(weekdays);
        Logger.log(TAG, "weekdayStr:" + weekdayStr);
        return weekdayStr;
    }
    
    /**
     * 根据 {@link #schoolInfo} 信息刷新天数 fragment。
     */
    final void refreshScheduleFragment() {
        // Before initView has created the fragment there is nothing to bind, so the call is
        // skipped.
        if (scheduleFragment != null) {
            scheduleFragment.bindSchedule(schoolInfo);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.school_time));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        forbidToggle = (ToggleButton) findViewById(R.id.tbtn_forbiden);

        scheduleLayout = (RelativeLayout) findViewById(R.id.schoolTimeLayout);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment replaces whatever the schoolTimeLayout container holds. The activity
        // receives its time-button clicks, routed by view id in dispatchClick, and its day taps
        // through onDaySelected.
        scheduleFragment = new ClassScheduleFragment();
        // 为上课对应的天数列表绑定点击监听
        scheduleFragment.setClickListener(this);
        scheduleFragment.setDayListener(this);
        transaction.replace(R.id.schoolTimeLayout, scheduleFragment);
        transaction.commit();

        forbidToggle.setOnClickListener(this);
    }

    private void updateValidFlag(final String value) {
        Logger.log(TAG, "updateSchoolTimeToggle,value=" + value);
        // Without a login response and a current child there is no user or child id to send, so
        // nothing is posted and no loading dialog appears.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("validFlag", value);
            // Logged before the session key is added so it stays out of the log
            Logger.log(TAG, "params:" + params);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The "1"/"0" string is turned back into a boolean for the success listener.
        final boolean on = "1".equals(value);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig
                .baseUrl + "/service/V2/watchservice.asmx/UpdateScheduleValidFlagV2",
                params, new WatchInfoUpdateListener(this, on), new SchoolTimeErrorListener(this));
        this.showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    // Clicks are throttled (300 ms) by the aspect woven around onClick.
    @Override
    public void onClick(View v) {
        dispatchClick(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_school_time);
        this.initView();
        // 读取初始值
        boolean schoolTimeToggleOn = this.getIntent().getBooleanExtra(validFlagExtraKey, false);
        if (schoolTimeToggleOn) {
            forbidToggle.setChecked(true);
            scheduleLayout.setVisibility(View.VISIBLE);
        } else {
            forbidToggle.setChecked(false);
            scheduleLayout.setVisibility(View.GONE);
        }
        // The initial load shows the loading dialog, and the same true flag is passed on to the
        // info handler.
        this.fetchSchoolInfo(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger.log(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
        // A pick can only be checked against the loaded schedule, so picks made before it arrives
        // are dropped.
        if (schoolInfo == null) {
            return;
        }
        // Ignores callbacks from a picker view that is no longer on screen.
        if (!view.isShown()) {
            return;
        }
        String chosenTime = TimeUtils.formatHourMinute(hourOfDay, minute);
        Logger.log(TAG, "chosenTime:" + chosenTime);
        // Each case compares only with the other end of the same half-day, and the order must be
        // strict. With a morning end of 11:30, choosing 11:30 as the morning start gives compareTo
        // 0 and is rejected with a toast, while 11:29 is saved.
        switch (pickerType) {
            case 0: // am start time, compared with am end time
            {
                Date amEnd = TimeUtils.parseTodayTime(schoolInfo.getSchedule().getAMEndTime());
                // chosenTime must less than amEnd
                if (TimeUtils.parseTodayTime(chosenTime).compareTo(amEnd) >= 0) {
                    ToastUtils2.showLongToast(AppResources.getString3(R.string.start_time_greater_then_end_time));
                } else {
                    this.updateAmStartTime(chosenTime);
                }
                break;
            }
            case 1: // am end time, compared with am start time
            {
                Date amStart = TimeUtils.parseTodayTime(schoolInfo.getSchedule().getAMStartTime());
                // chosenTime must greater than amStart
                if (amStart.compareTo(TimeUtils.parseTodayTime(chosenTime)) >= 0) {
                    ToastUtils2.showLongToast(AppResources.getString3(R.string.start_time_greater_then_end_time));
                } else {
                    this.updateAmEndTime(chosenTime);
                }
                break;
            }
            case 2: // pm start time, compared with pm end time
            {
                if (TimeUtils.parseTodayTime(chosenTime)
                        .compareTo(TimeUtils.parseTodayTime(schoolInfo.getSchedule().getPMEndTime())) >= 0) {
                    ToastUtils2.showLongToast(AppResources.getString3(R.string.start_time_greater_then_end_time));
                } else {
                    this.updatePmStartTime(chosenTime);
                }
                break;
            }
            case 3: // pm end time, compared with pm start time
            {
                Date pmStart = TimeUtils.parseTodayTime(schoolInfo.getSchedule().getPMStartTime());
                // chosenTime must greater than pmStart
                if (pmStart.compareTo(TimeUtils.parseTodayTime(chosenTime)) >= 0) {
                    ToastUtils2.showLongToast(AppResources.getString3(R.string.start_time_greater_then_end_time));
                } else {
                    this.updatePmEndTime(chosenTime);
                }
                break;
            }
        }
    }

    @Override
    public void onDaySelected(int weekdayNum) {
        Logger.log(TAG, "weekdayNum:" + weekdayNum);
        if (weekdays == null) {
            return;
        }
        // Any value other than 1 becomes 1, so only 1 or 0 is written back; for example, day 3
        // flagged 1 becomes 0.
        if (weekdays.get(weekdayNum) == 1) {
            weekdays.put(weekdayNum, 0);
        } else {
            weekdays.put(weekdayNum, 1);
        }
        // The local map is flipped before the server answers. saveSchedule always sends all four
        // times, so the current ones are passed unchanged.
        this.saveSchedule(schoolInfo.getSchedule().getAMStartTime(), schoolInfo.getSchedule().getAMEndTime(),
                schoolInfo.getSchedule().getPMStartTime(), schoolInfo.getSchedule().getPMEndTime());
    }

    /**
     * 下载上课信息设置
     */
    final void fetchSchoolInfo(boolean showLoading) {
        // Same login and child precondition as the other requests; without it, nothing is fetched.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("fenceCategory", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig
                .baseUrl + "/Service/FenceService.asmx/GetDefaultFenceByCategory",
                params, new SchoolTimeInfoHandler(this, SchoolInfoBean.class, showLoading),
                new SchoolTimeNetworkErrorListener(this));
        // Calls with showLoading false refresh quietly, without the dialog.
        if (showLoading) {
            showLoadingDialog();
        }
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * 时间选择器
     */
    private void showTimePicker(String time) {
        // Created once and reused for every later pick.
        if (timePickerFragment == null) {
            timePickerFragment = TimePickerDialogFragment.newInstance(this);
        }
        // Splits at the first colon, so "08:30" gives hour 8 and minute 30. A time without a colon
        // skips setTime, and the picker opens without being preset.
        if (time.indexOf(':') != -1) {
            String hourStr = time.substring(0, time.indexOf(':'));
            String minStr = time.substring(time.indexOf(':') + 1);
            int hour = Integer.parseInt(hourStr);
            int min = Integer.parseInt(minStr);
            timePickerFragment.setTime(hour, min);
        }
        timePickerFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 更新上午放学时间
     */
    private void updateAmEndTime(String amEndTime) {
        this.saveSchedule(schoolInfo.getSchedule().getAMStartTime(), amEndTime, schoolInfo
                .getSchedule().getPMStartTime(), schoolInfo.getSchedule().getPMEndTime());
    }

    /**
     * 更新上午上课时间
     */
    private void updateAmStartTime(String amStartTime) {
        this.saveSchedule(amStartTime, schoolInfo.getSchedule().getAMEndTime(),
                schoolInfo.getSchedule().getPMStartTime(), schoolInfo.getSchedule().getPMEndTime());
    }


    /**
     * Replaces only the afternoon end time; the other three come from schoolInfo unchanged.
     */
    private void updatePmEndTime(String pmEndTime) {
        this.saveSchedule(schoolInfo.getSchedule().getAMStartTime(), schoolInfo.getSchedule().getAMEndTime(),
                schoolInfo.getSchedule().getPMStartTime(), pmEndTime);
    }

    /**
     * Replaces only the afternoon start time; the other three come from schoolInfo unchanged.
     */
    private void updatePmStartTime(String pmStartTime) {
        this.saveSchedule(schoolInfo.getSchedule().getAMStartTime(), schoolInfo.getSchedule().getAMEndTime(),
                pmStartTime, schoolInfo.getSchedule().getPMEndTime());
    }

    private static final void dispatchClick(SchoolTimeActivity activity, View v) {
        // Back and the toggle work before the schedule is loaded. Every other handled id reads
        // schoolInfo, so those clicks are ignored until it is set.
        if (activity.schoolInfo == null && v.getId() != R.id.ic_back && v.getId() != R.id.tbtn_forbiden) {
            return;
        }
        switch (v.getId()) {
            case R.id.ic_back:
                activity.handleBackAction();
                break;
            case R.id.tbtn_forbiden:
                // The schedule layout is shown or hidden at once, before the server has answered
                // the flag update.
                if (activity.forbidToggle.isChecked()) {
                    activity.updateValidFlag("1");
                    activity.scheduleLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.updateValidFlag("0");
                    activity.scheduleLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.morningStartBtn:
                // pickerType is set before the picker opens so that onTimeSet knows which time the
                // result belongs to; the picker is preset to the current value.
                activity.pickerType = 0;
                activity.showTimePicker(activity.schoolInfo.getSchedule().getAMStartTime());
                break;
            case R.id.morningEndBtn:
                activity.pickerType = 1;
                activity.showTimePicker(activity.schoolInfo.getSchedule()
                        .getAMEndTime());
                break;
            case R.id.afterNoonStartBtn:
                activity.pickerType = 2;
                activity.showTimePicker(activity.schoolInfo.getSchedule().getPMStartTime());
                break;
            case R.id.afterNoonEndBtn:
                activity.pickerType = 3;
                activity.showTimePicker(activity.schoolInfo.getSchedule().getPMEndTime());
                break;
        }
    }

    /**
     * 保存到服务器
     */
    private void saveSchedule(String amStartTime, String amEndTime, String pmStartTime, String pmEndTime) {
        // Without a login response and current child, the save is dropped silently.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("AMStartTime", amStartTime);
            params.put("AMEndTime", amEndTime);
            params.put("PMStartTime", pmStartTime);
            params.put("PMEndTime", pmEndTime);
            // buildWeekdayString may return null, which drops WeekDay from the request.
            params.put("WeekDay", this.buildWeekdayString());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.baseUrl + "/Service/V2/childrenservice.asmx/SetChildrenScheduleV2", params,
                new SchoolTimeScheduleUpdateListener(this), new SchoolTimeRequestErrorListener
                (this));
        this.showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }
}
