/*
 * Shows and edits the current child's school schedule: whether it is enabled, the morning and
 * afternoon start and end times, and the school weekdays. On create it reads the enabled state
 * from the launching intent and fetches the school fence (category 1) through openLoginPage, which
 * stores schoolInfo and weekDays and hands them to ClassScheduleFragment. Time edits follow
 * onClick (which records timeSlot), then the picker, then onTimeSet, a save* helper and
 * saveSchedule. Weekday taps flip weekDays in onWeekdaySelected and also go through saveSchedule.
 * A successful save calls openLoginPage(false) to reload the schedule, and that reload closes the
 * loading dialog the save opened.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import android.app.TimePickerDialog;
import android.content.Intent;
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
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.baby.ClassScheduleFragment;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.TimeFormatUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.WeekDayUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校时间设置
 */
public class SchoolTimeActivity extends BaseNoActionBarActivity implements TimePickerDialog.OnTimeSetListener,
        View.OnClickListener,
        ClassScheduleFragment.WeekdayToggleListener {

    private static final String TAG = SchoolInfoActivity.class.getSimpleName();
    /**
     * Result code set only after the server accepts a change to the enabled flag; the result
     * intent carries the new state as a boolean under VALID_FLAG.
     */
    public static final int RESULT_UPDATED = 105;
    /**
     * Key used both for the incoming boolean extra that sets the initial toggle state and for the
     * boolean returned with RESULT_UPDATED.
     */
    public static final String VALID_FLAG = "validFlag";
    private ToggleButton forbidToggle;
    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView titleView;
    /**
     * Created on the first showTimePicker call and reused for every later time edit, with its time
     * reset before each show.
     */
    private TimePickerDialogFragment timePickerFragment;
    private RelativeLayout scheduleLayout;
    /**
     * Null until the first fence response arrives, and replaced by each reload; onTimeSet, the
     * save* helpers and onWeekdaySelected all read the current times from it.
     */
    private SchoolInfoBean schoolInfo;
    private ClassScheduleFragment scheduleFragment;
    /**
     * Built from the schedule's WeekDay string on each load and changed in place by
     * onWeekdaySelected; getWeekDayString turns it back into a string for saveSchedule.
     */
    private Map<Integer, Integer> weekDays;//1:上课，0:不上课

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.school_time));
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        forbidToggle = (ToggleButton) findViewById(R.id.tbtn_forbiden);
        scheduleLayout = (RelativeLayout) findViewById(R.id.schoolTimeLayout);

        FragmentTransaction ft = getSupportFragmentManager().a();
        // The fragment gets this activity as both its click listener and its weekday toggle
        // listener, so the clicks it forwards arrive in onClick and its weekday taps arrive in
        // onWeekdaySelected.
        scheduleFragment = new ClassScheduleFragment();
        scheduleFragment.setOnClickListener(this);
        scheduleFragment.setWeekdayToggleListener(this);
        ft.b(R.id.schoolTimeLayout, scheduleFragment);
        ft.i();

        forbidToggle.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_time);
        initViews();
        // A missing extra counts as disabled, so the toggle starts unchecked and the schedule area
        // is hidden.
        boolean isValid = getIntent().getBooleanExtra(VALID_FLAG, false);
        if (isValid) {
            forbidToggle.setChecked(true);
            scheduleLayout.setVisibility(View.VISIBLE);
        } else {
            forbidToggle.setChecked(false);
            scheduleLayout.setVisibility(View.GONE);
        }
        // Passing true shows a loading dialog for the first load and leaves the stored child info
        // as it is.
        openLoginPage(true);
    }

    /**
     * 更新上课或不上课状态
     *
     * @param value 禁用是"0"，启用是"1"
     */
    private void updateValidFlag(final String value) {
        Logger.log(TAG, "updateSchoolTimeToggle,value=" + value);
        // Without a login response and a current child, nothing is sent and no dialog appears; the
        // toggle and the visibility that onClick already changed stay as they are.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("validFlag", value);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            Logger.log(TAG, "params:" + params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Taken from the argument before the request is sent, so the result intent reports the
        // state that was requested rather than anything read from the response.
        final boolean isValid = "1".equals(value);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/service/V2/watchservice.asmx/UpdateScheduleValidFlagV2",
                params,
                new BusinessResponseListener() {

                    @Override
                    protected void onResponse(BusinessError businessError, JSONObject waError, JSONArray waErrorList) {
                        Logger.log(TAG, "onResponse,response=" + waError);
                        SchoolTimeActivity.this.dismissLoadingDialog();
                        if (businessError != null) {
                            ToastUtils.showShort(businessError.getMessage());
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(VALID_FLAG, isValid);
                            // The caller gets the new state only on success; on a business error
                            // or network error no result is set.
                            setResult(RESULT_UPDATED, intent);
                            ToastUtils.showShort(R.string.watch_info_updated_succeed);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SchoolTimeActivity.this.dismissLoadingDialog();
                ToastUtils.showLong(R.string.network_exception);
            }
        });

        // Each of the two callbacks dismisses this dialog, so it closes whether the request
        // succeeds or fails.
        showLoadingDialog();
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Fetches the child's default fence of the school category and refreshes schoolInfo, weekDays
     * and the fragment. showLoadingDialog is true for the first load from onCreate. It is false
     * for the reload after a successful saveSchedule, which has its own dialog already showing;
     * that dialog is dismissed in this method's callbacks.
     */
    private void openLoginPage(final boolean showLoadingDialog) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("fenceCategory", 1);//学校fenceCategory为1
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/FenceService.asmx/GetDefaultFenceByCategory", params,
                new BeanResponseListener<SchoolInfoBean>(SchoolInfoBean.class) {
                    @Override
                    protected void onResponse(BusinessError businessError, JSONObject response,
                                              JSONArray errorList, SchoolInfoBean responseBean, List<SchoolInfoBean> beanList) {
                        SchoolTimeActivity.this.dismissLoadingDialog();
                        if (businessError != null) {
                            ToastUtils.showShort(businessError.getMessage());
                            return;
                        }
                        Logger.log(TAG, "responseBean.getCircleRadius():" + responseBean.getCircleRadius()
                                + ",responseBean.getSchedule:" + responseBean.getSchedule());
                        Logger.log(TAG, "weekday string:" + responseBean.getSchedule().getWeekDay());
                        schoolInfo = responseBean;
                        // Only the reload after a save copies the fresh schedule into the current
                        // child info; the first load leaves that info untouched.
                        if (!showLoadingDialog) {
                            ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
                            if (info != null) {
                                info.setSchedule(schoolInfo.getSchedule());
                            }
                        }

                        // The parse result may be null, and the null is passed on to the fragment
                        // as well; onWeekdaySelected ignores taps while it is null.
                        weekDays = WeekDayUtils.getInstance().parseWeekDays(responseBean.getSchedule().getWeekDay());
                        if (weekDays == null) {
                            Logger.log(TAG, "weekday is null");
                        } else {
                            Logger.log(TAG, "weekday.size():" + weekDays.size());
                        }
                        if (scheduleFragment != null) {
                            scheduleFragment.setWeekDays(weekDays);
                        }
                        // Hands the whole fence bean to the fragment so it can show the current
                        // times.
                        updateScheduleView();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SchoolTimeActivity.this.dismissLoadingDialog();
                        ToastUtils.showShort(R.string.network_exception);
                    }
                });
        // The dialog is shown only when this method owns the load; the reload after a save relies
        // on the dialog that saveSchedule opened.
        if (showLoadingDialog) {
            showLoadingDialog();
        }
        RequestManager.with(this).addRequest(request);
    }

    /**
     * Does nothing until the fragment exists; it passes on whatever schoolInfo holds at the time.
     */
    private void updateScheduleView() {
        if (scheduleFragment != null) {
            scheduleFragment.setSchoolInfo(schoolInfo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no menu created, the action_settings branch is reached only if some other code adds
        // that item.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // For the toggle, the schedule area is shown or hidden at once from the new checked state,
        // before the server replies to updateValidFlag.
        switch (v.getId()) {
            case R.id.ic_back:
                backAction();
                break;
            case R.id.tbtn_forbiden:
                if (forbidToggle.isChecked()) {
                    updateValidFlag("1");
                    scheduleLayout.setVisibility(View.VISIBLE);
                } else {
                    updateValidFlag("0");
                    scheduleLayout.setVisibility(View.GONE);
                }
                break;
            // timeSlot must be set before the picker opens, because onTimeSet uses it to decide
            // which of the four times the chosen value replaces.
            case R.id.morningStartBtn:
                timeSlot = 0;
                showTimePicker(schoolInfo.getSchedule().getAMStartTime());
                break;
            case R.id.morningEndBtn:
                timeSlot = 1;
                showTimePicker(schoolInfo.getSchedule().getAMEndTime());
                break;
            case R.id.afterNoonStartBtn:
                timeSlot = 2;
                showTimePicker(schoolInfo.getSchedule().getPMStartTime());
                break;
            case R.id.afterNoonEndBtn:
                timeSlot = 3;
                showTimePicker(schoolInfo.getSchedule().getPMEndTime());
                break;
        }
    }

    /**
     * Kept only from a button click in onClick until the matching onTimeSet; one picker serves all
     * four times.
     */
    private byte timeSlot;//0:上午开始时间，1：上午结束时间，2：下午开始时间，3：下午结束时间

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger.log(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
        // Ignores picks made before the schedule has loaded, and picks from a picker view that is
        // no longer on screen.
        if (schoolInfo == null || !view.isShown()) {
            return;
        }
        Date amStart, amEnd, pmStart;
        String chosenTime = TimeFormatUtils.formatTime(hourOfDay, minute);
        Logger.log(TAG, "chosenTime:" + chosenTime);
        // Each case compares the new time only with its own half-day partner and requires start
        // strictly before end. For example, with a morning end of 11:30, a morning start of 11:30
        // gives compareTo 0 and is rejected, while 08:00 is saved. A morning end later than the
        // afternoon start is not checked.
        switch (timeSlot) {
            case 0://上午开始时间
                amEnd = TimeFormatUtils.parseTime(schoolInfo.getSchedule().getAMEndTime());
                Date chooseTime = TimeFormatUtils.parseTime(chosenTime);
                if (chooseTime.compareTo(amEnd) >= 0) {
                    ToastUtils.showLong(ResourceUtils.getString(R.string.start_time_greater_then_end_time));
                } else {
                    saveAmStartTime(chosenTime);
                }
                break;
            case 1://上午结束时间
                amStart = TimeFormatUtils.parseTime(schoolInfo.getSchedule().getAMStartTime());
                Date amEndTime = TimeFormatUtils.parseTime(chosenTime);
                if (amStart.compareTo(amEndTime) >= 0) {
                    ToastUtils.showLong(ResourceUtils.getString(R.string.start_time_greater_then_end_time));
                } else {
                    saveAmEndTime(chosenTime);
                }
                break;
            case 2://下午开始时间
                Date pmStartTime = TimeFormatUtils.parseTime(chosenTime);
                Date pmEndTime = TimeFormatUtils.parseTime(schoolInfo.getSchedule().getPMEndTime());
                if (pmStartTime.compareTo(pmEndTime) >= 0) {
                    ToastUtils.showLong(ResourceUtils.getString(R.string.start_time_greater_then_end_time));
                } else {
                    savePmStartTime(chosenTime);
                }
                break;
            case 3://下午结束时间
                pmStart = TimeFormatUtils.parseTime(schoolInfo.getSchedule().getPMStartTime());
                Date pmEnd = TimeFormatUtils.parseTime(chosenTime);
                if (pmStart.compareTo(pmEnd) >= 0) {
                    ToastUtils.showLong(ResourceUtils.getString(R.string.start_time_greater_then_end_time));
                } else {
                    savePmEndTime(chosenTime);
                }
                break;
        }
    }

    /**
     * Each save helper replaces one of the four times and sends the other three unchanged from
     * schoolInfo, so saveSchedule always gets a full set of times.
     */
    private void saveAmStartTime(String amStart) {
        saveSchedule(amStart, schoolInfo.getSchedule().getAMEndTime(),
                schoolInfo.getSchedule().getPMStartTime(), schoolInfo.getSchedule().getPMEndTime());
    }

    private void saveAmEndTime(String amEnd) {
        saveSchedule(schoolInfo.getSchedule().getAMStartTime(), amEnd,
                schoolInfo.getSchedule().getPMStartTime(), schoolInfo.getSchedule().getPMEndTime());
    }

    private void savePmStartTime(String pmStart) {
        saveSchedule(schoolInfo.getSchedule().getAMStartTime(), schoolInfo.getSchedule().getAMEndTime(), pmStart, schoolInfo.getSchedule().getPMEndTime());
    }

    private void savePmEndTime(String pmEnd) {
        saveSchedule(schoolInfo.getSchedule().getAMStartTime(), schoolInfo.getSchedule().getAMEndTime(), schoolInfo.getSchedule().getPMStartTime(), pmEnd);
    }

    /**
     * The time is expected as hour, then a colon, then minute. For example, "07:45" becomes hour 7
     * and minute 45. Both parts must be plain integers for parseInt.
     */
    private void showTimePicker(String time) {
        if (timePickerFragment == null) {
            timePickerFragment = TimePickerDialogFragment.newInstance(this);
        }
        // Without a colon the picker opens on whatever time it was last set to.
        if (time.indexOf(':') != -1) {
            String hourStr = time.substring(0, time.indexOf(':'));
            String minuteStr = time.substring(time.indexOf(':') + 1);
            int hourOfDay = Integer.parseInt(hourStr);
            int minute = Integer.parseInt(minuteStr);
            timePickerFragment.setTime(hourOfDay, minute);
        }
        timePickerFragment.a(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onWeekdaySelected(int weekdayNum) {
        Logger.log(TAG, "weekdayNum:" + weekdayNum);
        if (weekDays != null) {
            if (weekDays.get(weekdayNum) == 1) {
                weekDays.put(weekdayNum, 0);
            } else {
                weekDays.put(weekdayNum, 1);
            }
            //保存上课星期
            saveSchedule(schoolInfo.getSchedule().getAMStartTime(),
                    schoolInfo.getSchedule().getAMEndTime(),
                    schoolInfo.getSchedule().getPMStartTime(),
                    schoolInfo.getSchedule().getPMEndTime());

        }
    }

    /**
     * Sends all four times and the weekday string for the current child. The loading dialog opened
     * here is dismissed directly on failure. On success it is dismissed later, by the
     * openLoginPage(false) reload that refreshes the screen and the stored child info.
     */
    private void saveSchedule(String amStart, String amEnd, String pmStart, String pmEnd) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("AMStartTime", amStart);
            params.put("AMEndTime", amEnd);
            params.put("PMStartTime", pmStart);
            params.put("PMEndTime", pmEnd);
            // When weekDays is null this value is null, and org.json's put removes the key, so
            // WeekDay is left out of the request.
            params.put("WeekDay", getWeekDayString());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/V2/childrenservice.asmx/SetChildrenScheduleV2", params,
                new BusinessResponseListener() {
                    @Override
                    protected void onResponse(BusinessError businessError, JSONObject waError, JSONArray waErrorList) {
                        Logger.log(TAG, "response:" + waError);
                        if (businessError != null) {
                            SchoolTimeActivity.this.dismissLoadingDialog();
                            ToastUtils.showShort(businessError.getMessage());
                        } else {
                            // No dismiss here: the reload's callback dismisses the dialog this
                            // save opened.
                            ToastUtils.showShort(R.string.school_schedule_update_succeed);
                            openLoginPage(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SchoolTimeActivity.this.dismissLoadingDialog();
                        ToastUtils.showShort(R.string.network_exception);
                    }
                });
        showLoadingDialog();
        RequestManager.with(this).addRequest(request);
    }

    private String getWeekDayString() {
        String weekdayStr = null;
        // Returns null before any schedule has loaded or when the weekday string could not be
        // parsed.
        if (weekDays == null) {
            return weekdayStr;
        }
        weekdayStr = WeekDayUtils.getInstance().formatWeekDays(weekDays);
        Logger.log(TAG, "weekdayStr:" + weekdayStr);
        return weekdayStr;
    }
}
