/*
 * Shows a child's watch settings and sends each change to the server, updating the local copy only
 * after the server accepts it. onCreate builds the views and then checks the current child's watch
 * id: with one it loads a WatchDetailBean, and without one it shows an unbound state. The loaded
 * bean is held in watchDetail, and the phone-number, auto on/off time, school-time and unbind
 * handlers read it. Every request shows a loading dialog and dismisses it in both the business and
 * network callbacks. Numbers from the contact picker travel from onActivityResult to
 * onResumeFragments through phoneNumbers and pendingPhoneChoice.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.account.AccountSession;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.watch.WatchRepository;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.WatchDetailBean;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.avtivity.component.baby.SchoolTimeActivity;
import cn.ixneto.appring.ui.avtivity.component.right.InputNanoCardNumActivity;
import cn.ixneto.appring.ui.custom.CustomImageView;
import cn.ixneto.appring.ui.fragment.dialog.AlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.AlertDialogWithInputFragment;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.AlertDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.listener.DialogButtonListener;
import cn.ixneto.appring.ui.fragment.dialog.listener.DialogDismissListener;
import cn.ixneto.appring.ui.fragment.dialog.listener.ListItemClickListener;
import cn.ixneto.appring.utils.ContactPicker;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.TimeFormatUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchSettingsActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DialogButtonListener, DialogDismissListener {

    /**
     * Intent extra key set to true when opening the card-number screen from the unbound state.
     */
    public static final String BIND_FLAG = "BindFlag";
    /**
     * Intent extra key carrying the schedule's current valid flag to SchoolTimeActivity.
     */
    public static final String EXTRA_VALID_FLAG = "ExtraValidFlag";
    /**
     * The constants below are JSON parameter names. updateAutoCloseTime also uses
     * AUTO_CLOSED_FLAG_KEY, START_TIME_KEY and END_TIME_KEY to decide which local field
     * applyLocalUpdate changes.
     */
    private static final String VALID_FLAG_KEY = "validFlag";
    private static final String AUTO_CLOSED_FLAG_KEY = "autoClosedFlag";
    private static final String IMEI_KEY = "IMEI";
    private static final String PHONE_NUM_KEY = "phoneNum";
    private static final String START_TIME_KEY = "startTime";
    private static final String END_TIME_KEY = "endTime";
    private static final String TAG = WatchSettingsActivity.class.getSimpleName();
    private TextView imeiTv;
    private TextView watchVersionTv;
    private TextView phoneNumLabelTv;
    private TextView phoneNumTv;
    private Button bootTimeBtn;
    private Button shutTimeBtn;
    private ToggleButton toggleBtn;
    private ToggleButton schoolTimeToggle;
    /**
     * Records which button opened the shared time picker, so onTimeSet knows whether the chosen
     * time is the start or the end.
     */
    private TimeChoice selectedChoice;
    private CustomImageView bindDeviceImageView;
    private TextView electricityModeNameTv;
    /**
     * Created lazily on the first showTimePicker call and reused after that; only the preset time
     * changes between uses.
     */
    private TimePickerDialogFragment timePickerFragment;
    private RelativeLayout electricityModeLayout;
    /**
     * Null until loadWatchDetail succeeds. The phone, time and auto-close paths return early while
     * it is null, so nothing is sent before the detail is known.
     */
    private WatchDetailBean watchDetail;
    private ImageView addressBookImageView;
    /**
     * Numbers read from the contact picker, kept from onActivityResult until they are sent or
     * offered in the choice list. Set back to null once a number is used.
     */
    private List<String> phoneNumbers;
    private View bootAndShutLayout;

    private AlertDialogWithInputFragment phoneInputDialog;

    private enum TimeChoice {
        BOOT_TIME, SHUT_TIME
    }

    /**
     * True while no watch is bound. The bind image then starts binding on click instead of
     * offering to unbind.
     */
    private boolean noDeviceFlag = false;
    /**
     * Set when the contact picker returned more than one number, so the choice list is shown in
     * onResumeFragments rather than during onActivityResult.
     */
    private boolean pendingPhoneChoice = false;

    /**
     * Finds the views and wires their listeners. It must run before checkBindState, because that
     * method and the detail callbacks write to these fields.
     */
    private void initViews() {
        setTitleText(R.string.watch_setting);
        bootAndShutLayout = findViewById(R.id.bootAndShutLayout);
        imeiTv = (TextView) findViewById(R.id.imeiNumTv);

        phoneNumLabelTv = (TextView) findViewById(R.id.phoneNumLabelTv);
        phoneNumTv = (TextView) findViewById(R.id.phoneNumTv);
        // Tapping the number opens the edit dialog. It has no effect until the watch detail has
        // loaded.
        phoneNumTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showPhoneNumDialog();
            }
        });

        RelativeLayout setSchoolTimeLayout = (RelativeLayout) findViewById(
                R.id.setSchoolTimeLayout);
        setSchoolTimeLayout.setOnClickListener(this);
        addressBookImageView = (ImageView) findViewById(R.id.addressbookImageView);
        addressBookImageView.setOnClickListener(this);

        schoolTimeToggle = (ToggleButton) findViewById(R.id.toggleSchoolTimeBtn);
        schoolTimeToggle.setOnCheckedChangeListener(this);
        watchVersionTv = (TextView) findViewById(R.id.watchVersionTv);

        bindDeviceImageView = (CustomImageView) findViewById(R.id.bindDeviceImageView);
        bindDeviceImageView.setOnClickListener(this);
        toggleBtn = (ToggleButton) findViewById(R.id.toggleBtn);
        toggleBtn.setOnCheckedChangeListener(this);
        bootTimeBtn = (Button) findViewById(R.id.bootTimeBtn);
        shutTimeBtn = (Button) findViewById(R.id.shutTimeBtn);
        bootTimeBtn.setOnClickListener(this);
        shutTimeBtn.setOnClickListener(this);
        electricityModeLayout = (RelativeLayout) findViewById(
                R.id.electricityModeLayout);
        electricityModeLayout.setOnClickListener(this);
        electricityModeNameTv = (TextView) findViewById(R.id.electricityModeNameTv);
    }

    //show dialog.
    private void showPhoneNumDialog() {
        if (watchDetail == null) {
            return;
        }
        String title = ResourceUtils.getString(R.string.modify_phone_number) ;
        String content = watchDetail.getPhoneNum();
        if (phoneInputDialog != null) {
            phoneInputDialog.dismissDialog();
            phoneInputDialog = null;
        }
        phoneInputDialog = AlertDialogWithInputFragment.newInstance(title,content,this);
        phoneInputDialog.showDialog(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onInputConfirm(String s) {
        //更新手机号
        updatePhoneNumber(s);
    }

    @Override
    public void onDialogDismiss() {

    }

    // Copy of the request parameters without the session key, for logging
    private static String withoutSessionKey(JSONObject params) {
        try {
            JSONObject copy = new JSONObject(params.toString());
            copy.remove("SessionKey");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Posts the new number together with the user, child and watch ids. watchDetail and the label
     * change only when the server reports no business error, so after a failed call the screen
     * still shows the last accepted number.
     */
    private void updatePhoneNumber(final String phoneNum) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo() || watchDetail == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put(IMEI_KEY, watchDetail.getWatchId());
            params.put(PHONE_NUM_KEY, phoneNum);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            Logger.info(TAG, "params:" + withoutSessionKey(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/V2/childrenservice.asmx/UpdateWatchPhoneNumV2", params,
                new BusinessResponseListener() {

                    @Override
                    protected void onResponse(BusinessError error, JSONObject response, JSONArray result) {
                        Logger.info(TAG, "onResponse");
                        dismissLoadingDialog();
                        if (error != null) {
                            ToastUtils.show(error.getMessage());
                        } else {
                            watchDetail.setPhoneNum(phoneNum);
                            phoneNumTv.setText(phoneNum);
                            ToastUtils.show(R.string.watch_info_updated_succeed);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showError(R.string.network_exception);
            }
        });
        showLoadingDialog();
        RequestManager.getInstance().add(req);
    }

    /**
     * School time can only be edited while its toggle is on. Otherwise a toast explains why and
     * nothing opens.
     */
    private void openSchoolTime() {
        //不能设置时间直接返回
        if (!schoolTimeToggle.isChecked()) {
            ToastUtils.show(R.string.set_only_when_class_forbiden);
            return;
        }
        Intent intent = new Intent(WatchSettingsActivity.this, SchoolTimeActivity.class);
        // The flag is only sent when the detail has loaded; without it the next screen receives no
        // EXTRA_VALID_FLAG.
        if (watchDetail != null) {
            intent.putExtra(EXTRA_VALID_FLAG, watchDetail.getSchedule().isValidFlag());
        }
        startActivity(intent);
    }

    /**
     * Puts the screen into the unbound state: hides the on/off time block, the version, the phone
     * row and the contact button, shows the "no device" tip, and turns the bind image into a
     * "bind" action. The unbind success path uses it too.
     */
    private void showNoDeviceState() {
        bootAndShutLayout.setVisibility(View.GONE);
        noDeviceFlag = true;
        imeiTv.setText(ResourceUtils.getString(R.string.no_device_bound_tip));
        phoneNumTv.setText("");
        phoneNumLabelTv.setText("");
        watchVersionTv.setVisibility(View.GONE);
        phoneNumLabelTv.setVisibility(View.GONE);
        phoneNumTv.setVisibility(View.GONE);
        addressBookImageView.setVisibility(View.GONE);
        bindDeviceImageView.setTip(ResourceUtils.getString(R.string.bind_device));
    }

    /**
     * Fetches the watch detail. On success the bean is stored in watchDetail before it is
     * rendered, so the click handlers that check watchDetail become active at the same moment the
     * values appear. On failure watchDetail stays null and the fields keep their layout defaults.
     */
    private void loadWatchDetail() {
        showLoadingDialog();
        WatchRepository.getWatchDetail(new BeanResponseListener<WatchDetailBean>(
                WatchDetailBean.class) {
            @Override
            protected void onResponse(BusinessError error, JSONObject response,
                    JSONArray result, WatchDetailBean data, List<WatchDetailBean> beanList) {
                Logger.info(TAG, "onResponse,response=" + response);
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.show(error.getMessage());
                } else {
                    watchDetail = data;
                    showWatchDetail(watchDetail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.network_exception);
            }
        });
    }

    /**
     * If the current child has a non-empty watch id, the screen enters the bound state and loads
     * the detail. A null or empty id leads to the unbound state. If there is no current child at
     * all, neither branch runs.
     */
    private void checkBindState() {
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info != null) {
            String watchId = info.getWatchId();
            if (watchId != null && !watchId.isEmpty()) {
                noDeviceFlag = false;
                bindDeviceImageView.setTip(ResourceUtils.getString(R.string.unbind_device));
                boolean watchModeSupported = AccountSession.isWatchModeSupported();
                // The electricity-mode row is only hidden here and never shown again on this path,
                // so its visibility comes from the layout whenever the feature is supported.
                if (!watchModeSupported) {
                    electricityModeLayout.setVisibility(View.GONE);
                }
                loadWatchDetail();
            } else {
                showNoDeviceState();
            }
        }
    }

    /**
     * Blue text marks the on/off times as active when auto close is enabled, and gray marks them
     * inactive. It is called after loading and after a confirmed flag change.
     */
    private void updateTimeColors(boolean autoClosedFlag) {
        if (autoClosedFlag) {
            bootTimeBtn.setTextColor(ResourceUtils.getColor(R.color.blue));
            shutTimeBtn.setTextColor(ResourceUtils.getColor(R.color.blue));
        } else {
            bootTimeBtn.setTextColor(Color.GRAY);
            shutTimeBtn.setTextColor(Color.GRAY);
        }
    }

    /**
     * Copies every field of the bean into the views. Setting the toggles here does not send
     * requests, because onCheckedChanged only acts on pressed buttons.
     */
    private void showWatchDetail(WatchDetailBean bean) {
        imeiTv.setText(ResourceUtils.getString(R.string.imei_num, bean.getWatchId()));
        phoneNumLabelTv.setText(ResourceUtils.getString(R.string.phone_num));
        phoneNumTv.setText(bean.getPhoneNum());
        bootTimeBtn.setText(bean.getStartTime());
        shutTimeBtn.setText(bean.getEndTime());
        watchVersionTv.setText(ResourceUtils.getString(R.string.watch_version, bean.getWatchVersion()));
        toggleBtn.setChecked(bean.isAutoClosedFlag());
        updateTimeColors(bean.isAutoClosedFlag());
        Logger.info(TAG, "bean.getSchedule().isValidFlag()=" + bean.getSchedule().isValidFlag());
        schoolTimeToggle.setChecked(bean.getSchedule().isValidFlag());
        // Battery modes 0, 1 and 2 map to the standard, intelligent and power labels. Any other
        // value leaves the label as it was.
        switch (bean.getBatteryMode()) {
            case 0:
                electricityModeNameTv.setText(ResourceUtils.getString(R.string.standard_mode));
                break;
            case 1:
                electricityModeNameTv.setText(ResourceUtils.getString(R.string.intelligent_mode));
                break;
            case 2:
                electricityModeNameTv.setText(ResourceUtils.getString(R.string.powe_mode));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);
        initViews();
        checkBindState();
    }

    /**
     * Returning false means this screen shows no options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Positive button of the unbind confirmation; the confirmation shown from showUnbindDialog is
     * what leads here.
     */
    @Override
    public void onPositiveClick(int which) {
        Logger.debug(TAG, "onPositiveClick");
        unbindWatch();
    }

    @Override
    public void onNegativeClick(int which) {
        Logger.debug(TAG, "onNegativeClick");
    }

    /**
     * Reacts only when the button is being pressed. The setChecked calls made while loading or
     * rolling back after a failure are therefore not sent to the server again. Each toggle sends
     * "1" for on and "0" for off.
     */
    @Override
    public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
        Logger.info(TAG, "onCheckedChange,isChecked:" + isChecked);
        if (toggleButton.isPressed()) {
            switch (toggleButton.getId()) {
                case R.id.toggleBtn:
                    updateAutoCloseTime(AUTO_CLOSED_FLAG_KEY, isChecked ? "1" : "0");
                    break;
                case R.id.toggleSchoolTimeBtn:
                    updateSchoolTimeToggle(isChecked ? "1" : "0");
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressbookImageView:
                ContactPicker.openPicker(this);
                break;
            // The same image either starts binding or asks to confirm unbinding, depending on
            // noDeviceFlag.
            case R.id.bindDeviceImageView:
                if (noDeviceFlag) {
                    goToInputNanoCard();
                } else {
                    showUnbindDialog();
                }
                break;
            // The picker opens preset to the stored start time. selectedChoice is set first so
            // onTimeSet treats the result as the start time.
            case R.id.bootTimeBtn:
                if (watchDetail == null) {
                    break;
                }
                selectedChoice = TimeChoice.BOOT_TIME;
                showTimePicker(watchDetail.getStartTime());
                break;
            case R.id.electricityModeLayout:
                Intent intent = new Intent(WatchSettingsActivity.this,
                        WatchModelActivity.class);
                // Passes the label currently shown, not the numeric mode, to the mode screen.
                // onActivityResult writes the label that comes back.
                intent.putExtra("MODE_VALUE",
                        electricityModeNameTv.getText().toString());
                startActivityForResult(intent, 0);
                break;
            case R.id.setSchoolTimeLayout:
                openSchoolTime();
                break;
            case R.id.shutTimeBtn:
                if (watchDetail == null) {
                    break;
                }
                selectedChoice = TimeChoice.SHUT_TIME;
                showTimePicker(watchDetail.getEndTime());
                break;
        }
    }

    /**
     * Sends the picked time as the start or the end, depending on selectedChoice, and rejects a
     * time equal to the other end of the range. Example: with the end stored as "22:00", picking
     * 22:00 for the start gives a formatted string equal to the end time, so only an error toast
     * appears and no request is sent.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        Logger.info(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
        // Callbacks that arrive while the picker is not shown, or before the detail has loaded,
        // are ignored.
        if (watchDetail == null || !timePicker.isShown()) {
            return;
        }
        String chosenTime = TimeFormatUtils.formatTime(hourOfDay, minute);
        Logger.info(TAG, "chosenTime:" + chosenTime);
        if (selectedChoice == TimeChoice.BOOT_TIME) {
            //判断起始时间与结束时间是否相同
            if (chosenTime.equalsIgnoreCase(watchDetail.getEndTime())) {
                ToastUtils.showError(ResourceUtils.getString(R.string.start_time_cannot_equal_to_end));
            } else {
                updateAutoCloseTime(START_TIME_KEY, chosenTime);
            }
        } else if (selectedChoice == TimeChoice.SHUT_TIME) {
            //判断起始时间与结束时间是否相同
            if (chosenTime.equalsIgnoreCase(watchDetail.getStartTime())) {
                ToastUtils.showError(ResourceUtils.getString(R.string.start_time_cannot_equal_to_end));
            } else {
                updateAutoCloseTime(END_TIME_KEY, chosenTime);
            }
        }
    }

    /**
     * Sends the school-time valid flag ("1" or "0"). The toggle has already moved to the requested
     * state, so on either kind of failure it is set back to the opposite of that state. On success
     * only the local schedule flag is updated.
     */
    private void updateSchoolTimeToggle(final String value) {
        Logger.info(TAG, "updateSchoolTimeToggle,value=" + value);
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put(VALID_FLAG_KEY, value);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            Logger.info(TAG, "params:" + withoutSessionKey(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Derived from the string rather than passed in, so the rollback value matches what was
        // actually sent: for "1", isChecked is true and a failure sets the toggle back to false.
        final boolean isChecked = "1".equals(value);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/service/V2/watchservice.asmx/UpdateScheduleValidFlagV2", params, new BusinessResponseListener() {

            @Override
            protected void onResponse(BusinessError error, JSONObject response, JSONArray result) {
                Logger.info(TAG, "onResponse,response=" + response);
                dismissLoadingDialog();
                if (error != null) {
                    schoolTimeToggle.setChecked(!isChecked);
                    ToastUtils.show(error.getMessage());
                } else {
                    if (watchDetail != null) {
                        watchDetail.getSchedule().setValidFlag(isChecked);
                    }
                    ToastUtils.show(R.string.watch_info_updated_succeed);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                schoolTimeToggle.setChecked(!isChecked);
                ToastUtils.showError(R.string.network_exception);
            }
        });
        showLoadingDialog();
        RequestManager.getInstance().add(req);
    }

    /**
     * The server receives the whole on/off setting: the stored flag, start and end times, with the
     * one changed field replacing its stored value. Example: stored start "07:00", end "22:00",
     * key START_TIME_KEY and value "08:00" send start "08:00" and end "22:00".
     */
    private void updateAutoCloseTime(final String key, final String value) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo() || watchDetail == null) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put(AUTO_CLOSED_FLAG_KEY, watchDetail.isAutoClosedFlag() ? "1" : "0");
            params.put(START_TIME_KEY, watchDetail.getStartTime());
            params.put(END_TIME_KEY, watchDetail.getEndTime());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            // Put last on purpose: a second put under the same name replaces the stored value that
            // was put earlier.
            params.put(key, value);
            Logger.info(TAG, "params:" + withoutSessionKey(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/V2/watchservice.asmx/UpdateWatchAutoCloseTimeV2", params, new BusinessResponseListener() {

            @Override
            protected void onResponse(BusinessError error, JSONObject response, JSONArray result) {
                Logger.info(TAG, "onResponse");
                dismissLoadingDialog();
                if (error != null) {
                    // On failure the auto-close toggle is reset to the stored flag. This also
                    // covers a time change, where the toggle was not touched and so does not move.
                    toggleBtn.setChecked(watchDetail.isAutoClosedFlag());
                    ToastUtils.show(error.getMessage());
                } else {
                    ToastUtils.show(R.string.watch_info_updated_succeed);
                    applyLocalUpdate(key, value);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                toggleBtn.setChecked(watchDetail.isAutoClosedFlag());
                ToastUtils.showError(R.string.network_exception);
            }
        });
        showLoadingDialog();
        RequestManager.getInstance().add(req);
    }

    /**
     * Applies an accepted change to watchDetail and the views. For the flag it reads the toggle's
     * current state rather than the string, and it recolors the times. Any key other than the flag
     * or the start time is treated as the end time.
     */
    private void applyLocalUpdate(String key, String value) {
        if (AUTO_CLOSED_FLAG_KEY.equals(key)) {
            watchDetail.setAutoClosedFlag(toggleBtn.isChecked());
            updateTimeColors(watchDetail.isAutoClosedFlag());
        } else if (START_TIME_KEY.equals(key)) {
            watchDetail.setStartTime(value);
            bootTimeBtn.setText(value);
        } else {
            watchDetail.setEndTime(value);
            shutTimeBtn.setText(value);
        }
    }

    /**
     * Presets the picker from an "H:mm"-style string, splitting at the first colon. Example:
     * "07:30" has its colon at 2, giving hours "07" → 7 and minutes "30" → 30. Without a colon the
     * picker keeps whatever time it last held. curTime must not be null.
     */
    private void showTimePicker(String curTime) {
        if (timePickerFragment == null) {
            timePickerFragment = TimePickerDialogFragment.newInstance(this);
        }
        int index = curTime.indexOf(':');
        if (index != -1) {
            String hours = curTime.substring(0, curTime.indexOf(':'));
            String minutes = curTime.substring(curTime.indexOf(':') + 1);
            int h = Integer.parseInt(hours);
            int m = Integer.parseInt(minutes);
            timePickerFragment.setTime(h, m);
        }
        timePickerFragment.showDialog(getSupportFragmentManager(), TAG);
    }

    private void goToInputNanoCard() {
        Intent intent = new Intent(WatchSettingsActivity.this, InputNanoCardNumActivity.class);
        intent.putExtra(BIND_FLAG, true);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before unbinding. This activity is the dialog listener, so OK reaches
     * onPositiveClick and then unbindWatch.
     */
    private void showUnbindDialog() {
        AlertDialogBean alertDialogBean = new AlertDialogBean(ResourceUtils
                .getString(R.string.unbind_notice), ResourceUtils.getString(R.string.alert_dialog_ok),
                ResourceUtils.getString(R.string.alert_dialog_cancel));
        AlertDialogFragment.newInstance(alertDialogBean,
                this).showDialog(getSupportFragmentManager(), TAG);
    }

    private boolean isLoggedIn() {
        return DataManager.getInstance().getLoginResponse() != null;
    }

    private boolean hasCurrentChild() {
        return DataManager.getInstance().getCurrentChildInfo() != null;
    }

    /**
     * Unbinds the current child's watch. Unlike the other update calls it does not need
     * watchDetail, so it also works when the detail failed to load.
     */
    private void unbindWatch() {
        if (!isLoggedIn() || !hasCurrentChild()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The user id is concatenated onto an empty string, so it is sent as a JSON string
            // here.
            params.put("userId",
                    "" + DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId",
                    DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("SessionKey",
                    DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/V2/childrenservice.asmx/UnbindWatchV2",
                params, new BusinessResponseListener() {
            @Override
            protected void onResponse(BusinessError error, JSONObject response, JSONArray result) {
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.showError(error.getMessage());
                } else {
                    ToastUtils.showError(R.string.unbind_device_succeed);
                    // After a successful unbind the screen switches to the unbound state and the
                    // current watch id is cleared in DataManager.
                    showNoDeviceState();
                    DataManager.getInstance().setCurrentWatchId(null);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showError(R.string.network_exception);
            }
        });
        showLoadingDialog();
        RequestManager.getInstance(this).add(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 99 carries a mode label in the "MODE_VALUE" extra. An empty label
        // leaves the shown mode unchanged.
        if (resultCode == 99) {
            String modeValue = data.getStringExtra("MODE_VALUE");
            if (!TextUtils.isEmpty(modeValue)) {
                electricityModeNameTv.setText(modeValue);
            }
        } else if (resultCode == RESULT_OK && requestCode == 1236) {
            // If the contact has exactly one number, it is sent at once. With several numbers the
            // choice waits for onResumeFragments. A null list does nothing.
            phoneNumbers = ContactPicker.getPhoneNumbers(this, data);
            //如果有多个电话号码，在onResumeFragments()中显示列表选择对话框
            if (phoneNumbers != null) {
                if (phoneNumbers.size() == 1) {
                    updatePhoneNumber(phoneNumbers.get(0));
                    phoneNumbers = null;
                } else {
                    pendingPhoneChoice = true;
                }
            }
        }
    }

    /**
     * Shows the deferred number list once fragments have resumed, because dialog fragments are
     * committed there rather than during onActivityResult. The pending flag is cleared in every
     * case, so the list is offered only once per pick.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.info(TAG, "onResumeFragments");
        if (pendingPhoneChoice) {
            if (phoneNumbers != null && phoneNumbers.size() > 1) {
                ListDialogFragment.newInstance(new ListDialogBean(ResourceUtils
                                .getString(R.string.choose_phone_num), phoneNumbers),
                        new ListItemClickListener() {

                            // The chosen number is sent, and then the list is dropped so it cannot
                            // be used again.
                            @Override
                            public void onItemClick(int position) {
                                updatePhoneNumber(phoneNumbers.get(position));
                                phoneNumbers = null;
                            }
                        }).showDialog(getSupportFragmentManager(), TAG);
            }
            pendingPhoneChoice = false;
        }
    }
}
