/*
 * Lets the user switch an eye-protection mode on or off and pick its start and end times, starting
 * from a WatchDetailBean passed in the intent. onCreate looks up the views, then fills them from
 * the bean. Tapping a time row records in choice which end is being edited and opens a shared time
 * picker. onTimeSet checks the picked time against the other end and posts it with
 * uploadEyeshieldSetting. applyLocalChange writes an accepted value into the views and the bean
 * and returns the bean as the activity result. watchDetail is the state all these steps share;
 * without it the time rows do nothing.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.WatchDetailBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.TimeUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EyeProtectActivity extends BaseNoActionBarActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private static final String TAG = "EyeProtectActivity";
    /**
     * Result code paired with the updated bean in applyLocalChange's result intent.
     */
    public static final int RESULT_CODE = 101;
    /**
     * These three keys name both the request fields and the changed field handed to
     * uploadEyeshieldSetting and applyLocalChange.
     */
    public static final String KEY_EYESHIELD_FLAG = "eyeshieldPatternFlag";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_EXTRA_BEAN = "extraBean";

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView eyeProtectLabel;
    private TextView startTimeText;
    private TextView endTimeText;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    LinearLayout contentLayout;
    ToggleButton eyeProtectToggle;

    private TimePickerDialogFragment timePickerFragment;

    private enum CHOICE {
        START_TIME, END_TIME
    }

    /**
     * Which end the open picker edits. It is set just before showTimePicker and read in onTimeSet,
     * so it stays null until a time row is tapped while a bean is present.
     */
    private CHOICE choice;

    WatchDetailBean watchDetail;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_protect);
        // initView must run first because populateViews writes into the views it looks up.
        initView();
        populateViews();
    }

    private void populateViews() {
        watchDetail = (WatchDetailBean) getIntent().getSerializableExtra(KEY_EXTRA_BEAN);
        // Without the bean the views keep their layout contents and watchDetail stays null, which
        // makes the time rows ignore taps.
        if(watchDetail == null){
            return;
        }
        startTimeText.setText(watchDetail.getEyeshieldStartTime());
        endTimeText.setText(watchDetail.getEyeshieldEndTime());
        eyeProtectToggle.setChecked(watchDetail.isEyeshieldPatternFlag());
        // The time rows are shown only while the mode is on.
        if(watchDetail.isEyeshieldPatternFlag()){
            contentLayout.setVisibility(View.VISIBLE);
        }else{
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        // The collapsing toolbar is optional in the layout; the plain toolbar and its back icon
        // are used without a check.
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getString(R.string.eye_protect_setting));
            collapsingToolbar.setExpandedTitleTextColor(getResources().getColorStateList(R.color.dark));
            collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.dark));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.content_start_time);
        endTimeText = (TextView) findViewById(R.id.content_end_time);
        eyeProtectLabel = (TextView) findViewById(R.id.tv_eye_protect);
        startTimeLayout = (RelativeLayout) findViewById(R.id.startTimeLayout);
        endTimeLayout = (RelativeLayout) findViewById(R.id.endTimeLayout);
        eyeProtectToggle = (ToggleButton) findViewById(R.id.tbtn_eye_protect);

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.lyt_content);

        eyeProtectToggle.setOnCheckedChangeListener(new EyeProtectToggleListener(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                handleBackAction();
                break;
            case R.id.startTimeLayout:
                // No bean means no current time to seed the picker and nothing to compare against
                // in onTimeSet.
                if (watchDetail == null) {
                    break;
                }
                choice = CHOICE.START_TIME;
                showTimePicker(watchDetail.getEyeshieldStartTime());
                break;
            case R.id.endTimeLayout:
                if (watchDetail == null) {
                    break;
                }
                choice = CHOICE.END_TIME;
                showTimePicker(watchDetail.getEyeshieldEndTime());
                break;
            default:
                break;
        }
    }

    private void showTimePicker(String time4picker) {
        // One picker fragment is created lazily and reused for both rows.
        if (timePickerFragment == null) {
            timePickerFragment = TimePickerDialogFragment.newInstance(this);
        }
        // Splits at the first colon, so "07:05" gives hour 7 and minute 5. Text without a colon
        // leaves the picker at whatever time it already holds.
        if (time4picker.indexOf(':') != -1) {
            String hour = time4picker.substring(0, time4picker.indexOf(':'));
            String minite = time4picker.substring(time4picker.indexOf(':') + 1);
            int hourOfDay = Integer.parseInt(hour);
            int munite = Integer.parseInt(minite);
            timePickerFragment.setTime(hourOfDay, munite);
        }
        timePickerFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger.log(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
        // Callbacks from a picker view that is not currently shown are ignored.
        if (!view.isShown()) {
            return;
        }
        String chosenTime = TimeUtils.formatHourMinute(hourOfDay, minute);
        Logger.log(TAG, "chosenTime:" + chosenTime);
        // A start equal to the current end, or an end equal to the current start, is refused with
        // a toast and nothing is sent. For example, with the end at "22:00", picking 22:00 as the
        // start stops here when formatHourMinute yields "22:00"; the comparison ignores case.
        if (choice == CHOICE.START_TIME) {
            if (chosenTime.equalsIgnoreCase(watchDetail.getEyeshieldEndTime())) {
                ToastUtils2.showLongToast(AppResources.getString(R.string.start_time_cannot_equal_to_end));
                return;
            }
            uploadEyeshieldSetting(KEY_START_TIME, chosenTime);
        } else if (choice == CHOICE.END_TIME) {
            if (chosenTime.equalsIgnoreCase(watchDetail.getEyeshieldStartTime())) {
                ToastUtils2.showLongToast(AppResources.getString(R.string.start_time_cannot_equal_to_end));
                return;
            }
            uploadEyeshieldSetting(KEY_END_TIME, chosenTime);
        }
    }

    /**
     * Sends the whole setting every time: the flag and both times from the bean, then the changed
     * field. Returns without a request or a loading dialog when login, child info or the detail is
     * missing.
     */
    final void uploadEyeshieldSetting(final String key, final String value){
        if (!DataManager.checkLoginResponseAndCurrentChildInfo() || watchDetail == null) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // The flag goes as the string "1" or "0", not as a boolean.
            params.put(KEY_EYESHIELD_FLAG, watchDetail.isEyeshieldPatternFlag() ? "1" : "0");
            params.put(KEY_START_TIME, watchDetail.getEyeshieldStartTime());
            params.put(KEY_END_TIME, watchDetail.getEyeshieldEndTime());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            // Put last so it overwrites the bean's value under the same key. For example, key
            // startTime with "08:30" replaces the stored start time, while the flag and end time
            // keep the bean's values.
            params.put(key, value);
            // the session key is left out of the log
            JSONObject loggedParams = new JSONObject(params.toString());
            loggedParams.remove("SessionKey");
            Logger.log(TAG, "params:" + loggedParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ApiConfig.BASE_URL + "/service/watchservice.asmx/UpdateEyeshieldPatternFlag";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, params,
                new EyeProtectUpdateCallback(this, key, value),
                new EyeProtectErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }
    /**
     * Applies a value under one of the three keys to the views and the bean, then replaces the
     * activity result with the whole bean.
     */
    final void applyLocalChange(String key, String value){
        // For the flag key the value argument is not used; the flag is taken from the toggle's
        // current state.
        if(KEY_EYESHIELD_FLAG.equals(key)){
            watchDetail.setEyeshieldPatternFlag(eyeProtectToggle.isChecked());
        }else if(KEY_START_TIME.equals(key)){
            startTimeText.setText(value);
            watchDetail.setEyeshieldStartTime(value);
        }else {
            endTimeText.setText(value);
            watchDetail.setEyeshieldEndTime(value);
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_EXTRA_BEAN, watchDetail);
        // Each call overwrites the previous result, so the caller receives the bean as of the last
        // applied change.
        setResult(RESULT_CODE, intent);
    }

}
