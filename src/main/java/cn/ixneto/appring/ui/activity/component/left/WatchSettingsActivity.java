/*
 * Shows and edits the settings of the watch bound to the current child: bound state, IMEI, phone
 * number, version, battery mode, the school-time lock, and automatic boot and shutdown. onCreate
 * builds the views, then loadBindState either shows the unbound layout or fetches the watch
 * detail; the WatchDetailBean in watchDetail is the shared state that later edits read from and
 * saveLocalField writes back to. Each server update made here is a Volley POST with userId,
 * childId and SessionKey, started after showLoadingDialog and given its own response and error
 * listener objects. View clicks pass a debounce step before dispatchClick routes them by view id.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.app.Activity;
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
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.guardian.WatchDetailRequest;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.WatchDetailBean;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.activity.component.baby.SchoolTimeActivity;
import cn.ixneto.appring.ui.activity.component.right.InputNanoCardNumActivity;
import cn.ixneto.appring.ui.custom.CustomImageView;
import cn.ixneto.appring.ui.fragment.dialog.AlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.AlertDialogWithInputFragment;
import cn.ixneto.appring.ui.fragment.dialog.DialogListeners;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.AlertDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.TimeUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchSettingsActivity extends BaseActivity implements View.OnClickListener, DialogListeners.OnItemActionListener
        ,TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener, DialogListeners.OnTextActionListener {
    /**
     * Used as the log tag by AutoCloseTimeResponseListener and as the fragment tag for every
     * dialog this screen shows.
     */
    static final String TAG = WatchSettingsActivity.class.getSimpleName();
    /**
     * Request body field names; updateAutoCloseTime is passed AUTO_CLOSED_FLAG_KEY, START_TIME_KEY
     * or END_TIME_KEY, and saveLocalField branches on those same constants.
     */
    private static final String VALID_FLAG_KEY = "validFlag";
    private static final String AUTO_CLOSED_FLAG_KEY = "autoClosedFlag";
    private static final String IMEI_KEY = "IMEI";
    private static final String PHONE_NUM_KEY = "phoneNum";
    private static final String START_TIME_KEY = "startTime";
    private static final String END_TIME_KEY = "endTime";

    /**
     * 上课禁用
     */

    ToggleButton schoolTimeToggle;
    private View bootShutLayout;
    private TimePickerDialogFragment timePickerFragment;
    private TextView imeiText;
    TextView phoneNumText;
    private TextView phoneNumLabel;
    private RelativeLayout electricityModeLayout;
    /**
     * Records which time button opened the shared picker; dispatchClick sets it before showing the
     * picker, and onTimeSet reads it to choose the field to send.
     */
    private enum CHOICE {
        BOOT_TIME, SHUT_TIME
    }
    private CHOICE choice;

    /**
     * True once showUnboundState has run, which makes a click on the bind image open binding
     * instead of the unbind confirmation; loadBindState resets it to false when a watch id is
     * present.
     */
    private boolean unbound = false;

    private void startBindActivity() {
        Intent intent = new Intent(this, InputNanoCardNumActivity.class);
        intent.putExtra(BIND_FLAG_KEY, true);
        startActivity(intent);
    }

    //图片
    private CustomImageView bindDeviceImage;

    private boolean hasCurrentChild() {
        ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
        return currentChildInfo != null;
    }

    //关机时间按钮
    private Button shutTimeButton;
    //开机提醒按钮
    private Button bootTimeButton;
    //自动开关机设置
    ToggleButton autoCloseToggle;

    private TextView watchVersionText;

    private ImageView addressBookImage;

    /**
     * Numbers read from a picked contact, kept from onActivityResult until onResumeFragments when
     * the contact does not have exactly one; cleared right after a single number is sent.
     */
    List<String> phoneNumChoices;

    /**
     * Last watch detail known to this screen. The phone, time and auto-close paths return early
     * while it is null, and saveLocalField writes accepted changes into it so later requests
     * resend current values.
     */
    WatchDetailBean watchDetail;

    /**
     * 电量模式
     */
    private TextView electricityModeText;

    public static final String EXTRA_VALID_FLAG_KEY = "ExtraValidFlag";
    private AlertDialogWithInputFragment phoneInputFragment;
    /**
     * Set by onActivityResult when a picked contact does not have exactly one number;
     * onResumeFragments clears it.
     */
    private boolean phoneChoicePending = false;

    /**
     * Must run after setContentView. Phone text clicks go to WatchSettingsClickListener, both
     * toggles go to onCheckedChanged, and the other clickable views go to onClick.
     */
    private void initView(){
        setMiddleActionTextRes(R.string.watch_setting);

        //bootAndShutLayout
        bootShutLayout =  findViewById(R.id.bootAndShutLayout);
        imeiText = (TextView) findViewById(R.id.imeiNumTv);
        phoneNumLabel =  (TextView) findViewById(R.id.phoneNumLabelTv);
        phoneNumText =  (TextView) findViewById(R.id.phoneNumTv);
        phoneNumText.setOnClickListener(new WatchSettingsClickListener(this));

        //设置上课时间
        RelativeLayout setSchoolTime =(RelativeLayout) findViewById(R.id.setSchoolTimeLayout);
        setSchoolTime.setOnClickListener(this);

        //通讯录
        addressBookImage = ((ImageView) findViewById(R.id.addressbookImageView));
        addressBookImage.setOnClickListener(this);

        schoolTimeToggle = (ToggleButton) findViewById(R.id.toggleSchoolTimeBtn);
        schoolTimeToggle.setOnCheckedChangeListener(this);


        //watchVersionText
        watchVersionText = (TextView) findViewById(R.id.watchVersionTv);

        bindDeviceImage = (CustomImageView) findViewById(R.id.bindDeviceImageView);
        bindDeviceImage.setOnClickListener(this);

        //自动开机设置
        autoCloseToggle = (ToggleButton) findViewById(R.id.toggleBtn);
        autoCloseToggle.setOnCheckedChangeListener(this);
        bootTimeButton = (Button) findViewById(R.id.bootTimeBtn);
        shutTimeButton = (Button) findViewById(R.id.shutTimeBtn);
        bootTimeButton.setOnClickListener(this);
        shutTimeButton.setOnClickListener(this);

        //电量模式
        electricityModeLayout = (RelativeLayout) findViewById(R.id.electricityModeLayout);
        electricityModeLayout.setOnClickListener(this);
        electricityModeText = (TextView) findViewById(R.id.electricityModeNameTv);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The mode result is checked before the request code, so any request returning
        // RESULT_MODE_CHANGED updates the mode text; an empty mode value leaves the current text
        // as it is.
        if(resultCode == WatchModelActivity.RESULT_MODE_CHANGED){
            String mMode = data.getStringExtra("MODE_VALUE");
            if(!TextUtils.isEmpty(mMode)){
                electricityModeText.setText(mMode);
            }
            return;
        }

        if (resultCode == Activity.RESULT_OK
                && requestCode == ContactUtils.REQUEST_PICK_CONTACT) {
            // One number is sent at once. Otherwise the choice waits for onResumeFragments; with
            // an empty list the flag is still set but no chooser appears, because that step needs
            // more than one number.
            phoneNumChoices = ContactUtils.readContactPhoneNumbers(this, data);

            if(phoneNumChoices != null){
                if(phoneNumChoices.size() == 1){
                    updatePhoneNumber(phoneNumChoices.get(0));
                    phoneNumChoices = null;
                }else{
                    phoneChoicePending = true;
                }
            }

        }
    }

    /**
     * Blue time buttons mean automatic boot and shutdown is on, gray means off; called with the
     * auto-closed flag after loading and after a flag change is saved.
     */
    private void tintTimeButtons(boolean color){
        if(color){
            bootTimeButton.setTextColor(AppResources.getColor2(R.color.blue));
            shutTimeButton.setTextColor(AppResources.getColor2(R.color.blue));
        }else{
            bootTimeButton.setTextColor(Color.GRAY);
            shutTimeButton.setTextColor(Color.GRAY);
        }
    }

    /**
     * 自动开关机设置
     * true： 👀 开启
     * false：👀 关闭
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.info(TAG, "onCheckedChange,isChecked:" + isChecked);

        // Only user presses send requests. setChecked calls from showWatchDetail or from a failure
        // rollback also fire this listener, and without this check they would send the restored
        // value back to the server.
        if( !buttonView.isPressed()){
            return;
        }
         switch (buttonView.getId()) {
            case R.id.toggleSchoolTimeBtn: //上课禁用
               // The flag goes as "1" for on and "0" for off; switching the school-time toggle on
               // sends validFlag=1.
               sendSchoolTimeValidFlag(isChecked ? "1" : "0");
                break;
             case R.id.toggleBtn:
                 updateAutoCloseTime(AUTO_CLOSED_FLAG_KEY, isChecked ? "1" : "0");
                 break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onClick(View v) {
        // AspectJ 织入的防重复点击
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        // The join point carries v as its argument, which debounceClickAspect searches for the
        // view to check before dispatching.
        debounceClickAspect(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * This activity is passed as the dialog's listener; onItemSelected is where the unbind request
     * starts.
     */
    private void showUnbindConfirm(){
        AlertDialogFragment.newInstance(new AlertDialogBean(AppResources.getString(R.string.unbind_notice), AppResources.getString(R.string.alert_dialog_ok), AppResources.getString(R.string.alert_dialog_cancel)), this)
                .show(getSupportFragmentManager(), TAG);
    }

    public static final String BIND_FLAG_KEY = "BindFlag";
    /**
     * Static description of onClick from which each click's join point is built; ajc$preClinit
     * fills it in the static initializer, so it is set before onClick can run.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);
        // initView must come before loadBindState, which writes into the views it looks up.
        initView();
        loadBindState();
    }

    private void loadBindState() {
        ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
        // Without a current child nothing is loaded, and the views keep their layout defaults.
        if(currentChildInfo == null){
            return;
        }
        String watchId = currentChildInfo.getWatchId();
        // A null or empty watch id means no watch is bound.
        if (watchId == null || watchId.isEmpty()) {
            showUnboundState();
        } else {
            unbound = false;
            bindDeviceImage.setTip(AppResources.getString(R.string.unbind_device));
            // The battery mode row stays visible only when isCurrentNotK1Variant returns true.
            if(!WatchVersionUtils.isCurrentNotK1Variant()){
                electricityModeLayout.setVisibility(View.GONE);
            }
            fetchWatchDetail();
        }
    }

    private void fetchWatchDetail() {
        // Progress is shown before the request is made; the detail arrives through
        // WatchDetailCallback, and failures go to ValidFlagErrorListener.
        showLoadingDialog();
        WatchDetailRequest.requestWatchDetail(new WatchDetailCallback(this, WatchDetailBean.class), new ValidFlagErrorListener(this));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.info(TAG, "onResumeFragments");
        // The chooser is shown here, once fragments have resumed, instead of in onActivityResult.
        // The flag is cleared whether or not a dialog appears.
        if(phoneChoicePending){
            if(phoneNumChoices != null && phoneNumChoices.size() > 1){
                ListDialogFragment.newInstance(new ListDialogBean(AppResources.getString(R.string.choose_phone_num), phoneNumChoices), new WatchSettingsDialogListener(this))
                        .show(getSupportFragmentManager(), TAG);
            }
            phoneChoicePending = false;
        }
    }

    private boolean hasLoginResponse() {
        return DataManager.getInstance().getLoginResponse() != null;
    }

    /**
     * Hides everything tied to a watch, blanks the phone fields, and turns the bind image into a
     * bind action by setting unbound.
     */
    final void showUnboundState() {
        bootShutLayout.setVisibility(View.GONE);
        unbound = true;
        imeiText.setText(AppResources.getString(R.string.no_device_bound_tip));
        phoneNumText.setText("");
        phoneNumLabel.setText("");
        watchVersionText.setVisibility(View.GONE);
        phoneNumLabel.setVisibility(View.GONE);
        phoneNumText.setVisibility(View.GONE);
        addressBookImage.setVisibility(View.GONE);
        bindDeviceImage.setTip(AppResources.getString(R.string.bind_device));
    }

    final void showModifyPhoneDialog() {
        if (watchDetail == null) {
            return;
        }
        String title = AppResources.getString(R.string.modify_phone_number);
        String phoneNum = watchDetail.getPhoneNum();
        // Any earlier input dialog is dismissed and dropped before a new one is made.
        if(phoneInputFragment != null){
            phoneInputFragment.dismiss();
            phoneInputFragment = null;
        }
        // The input is prefilled with the current watch number; this activity is the text
        // listener, and onTextSubmitted sends the entry through updatePhoneNumber.
        phoneInputFragment = AlertDialogWithInputFragment.newInstance(title, phoneNum, this);
        phoneInputFragment.show(getSupportFragmentManager(),TAG);
    }

    /**
     * Builds the method-execution static part describing onClick, which every click's join point
     * reuses.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WatchSettingsActivity.java", WatchSettingsActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.left.WatchSettingsActivity", "android.view.View", "v", "", "void"), 423);
    }

    private void unbindWatch() {
        // Does nothing, with no message, when there is no login or no current child.
        if (!hasLoginResponse() || !hasCurrentChild()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // Here userId is sent as a string, while the other requests put the value unconverted.
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId() + "");
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/V2/childrenservice.asmx/UnbindWatchV2", params, new UnbindDeviceCallback(this), new UnbindDeviceErrorListener(this));
        // UnbindDeviceCallback and UnbindDeviceErrorListener handle the outcome; progress is shown
        // before the request is queued.
        showLoadingDialog();

        VolleyManager.getInstance(this).addToRequestQueue(request);
    }


    private void openSchoolTime(){
        // The schedule screen opens only while the school-time toggle is on; otherwise a toast
        // explains why.
        if( !schoolTimeToggle.isChecked()){
            ToastUtils2.showShortToastRes(R.string.set_only_when_class_forbiden);
            return;
        }
        Intent intent = new Intent(this,SchoolTimeActivity.class);

        // The valid-flag extra is added only once the watch detail has loaded.
        if(watchDetail != null){
            intent.putExtra(EXTRA_VALID_FLAG_KEY, watchDetail.getSchedule().isValidFlag());
        }
        startActivity(intent);
    }

    private void sendSchoolTimeValidFlag(String flag){
        Logger.info(TAG, "updateSchoolTimeToggle,value=" + flag);
        if ( !DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }

        JSONObject params = new JSONObject();

        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put(VALID_FLAG_KEY, flag);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            // A copy without SessionKey is what gets logged, so the session key stays out of the
            // log.
            JSONObject loggedParams = new JSONObject(params.toString());
            loggedParams.remove("SessionKey");
            Logger.info(TAG, "params:" + loggedParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isOn tells ValidFlagCallback which state was requested; on a network failure
        // ValidFlagErrorListener2 toggles the button back.
        boolean isOn = ("1".equals(flag));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/service/V2/watchservice.asmx/UpdateScheduleValidFlagV2", params, new ValidFlagCallback(this, isOn), new ValidFlagErrorListener2(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Called from onActivityResult for a single contact number and from onTextSubmitted. It needs
     * a login, a current child and a loaded detail. The watch id is sent under IMEI_KEY alongside
     * the new number, and PhoneNumberCallback receives the number that was sent.
     */
    final void updatePhoneNumber(String selectedPhoneNum) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo() || watchDetail == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put(WatchSettingsActivity.IMEI_KEY, watchDetail.getWatchId());
            params.put(PHONE_NUM_KEY, selectedPhoneNum);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            JSONObject loggedParams = new JSONObject(params.toString());
            loggedParams.remove("SessionKey");
            Logger.info(TAG, "params:" + loggedParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/V2/childrenservice.asmx/UpdateWatchPhoneNumV2", params, new PhoneNumberCallback(this, selectedPhoneNum), new WatchSettingsErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onTextSubmitted(String phoneNum) {
        updatePhoneNumber(phoneNum);
    }

    @Override
    public void onItemSelected(int from) {
        // Logged as the positive click; it starts the unbind regardless of the index.
        Logger.warn(TAG, "onPositiveClick");
        unbindWatch();
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onItemRemoved(int from) {
        Logger.warn(TAG, "onNegativeClick");
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger.info(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
        // Ignores the callback when no detail is loaded or the picker view is not on screen.
        if(watchDetail == null || !view.isShown()){
            return;
        }
        String chosenTime = TimeUtils.formatHourMinute(hourOfDay, minute);

        Logger.info(TAG, "chosenTime:" + chosenTime);
        // Boot and shutdown times may not be equal. Choosing the stored end time as the boot time
        // shows a toast and sends nothing, and a shutdown time equal to the stored start time is
        // rejected the same way. The formatted strings are compared case-insensitively.
        if (choice == CHOICE.BOOT_TIME) {
            if (chosenTime.equalsIgnoreCase(watchDetail.getEndTime())) {
                ToastUtils2.showLongToast(AppResources.getString(R.string.start_time_cannot_equal_to_end));
                return;
            }
            updateAutoCloseTime(START_TIME_KEY, chosenTime);
        } else if (choice == CHOICE.SHUT_TIME) {
            if (chosenTime.equalsIgnoreCase(watchDetail.getStartTime())) {
                ToastUtils2.showLongToast(AppResources.getString(R.string.start_time_cannot_equal_to_end));
                return;
            }
            updateAutoCloseTime(END_TIME_KEY, chosenTime);
        }
    }

    /**
     * Reuses one picker fragment for both buttons. A time such as "07:30" is split at its first
     * colon into hour 7 and minute 30 before showing; a string with no colon leaves the picker at
     * its current time.
     */
    private void showTimePicker(String timeToSet){
        if(timePickerFragment == null){
            timePickerFragment = TimePickerDialogFragment.newInstance(this);
        }
        //根据传入时间字符串设置时间
        if(timeToSet.indexOf(':') != -1){
            String hourOfDay = timeToSet.substring(0, timeToSet.indexOf(':'));
            String minute = timeToSet.substring(timeToSet.indexOf(':') + 1);

            int hour = Integer.parseInt(hourOfDay);
            int min = Integer.parseInt(minute);

            timePickerFragment.setTime(hour, min);
        }
        timePickerFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 要修改的键字符串。
     * 可以是{@link WatchSettingsActivity#AUTO_CLOSED_FLAG_KEY}、{@link WatchSettingsActivity#START_TIME_KEY},或是{@link WatchSettingsActivity#END_TIME_KEY}
     * @param value
     */
    private void updateAutoCloseTime(String key, String value) {
        // A missing login, child or detail means nothing is sent and no progress appears.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo() || watchDetail == null) {
            return;
        }
        JSONObject params = new JSONObject();

        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // All three auto-close fields are sent every time, taken from the stored detail, so
            // the server always receives the full setting.
            params.put(AUTO_CLOSED_FLAG_KEY, watchDetail.isAutoClosedFlag()? "1":"0");
            params.put(START_TIME_KEY, watchDetail.getStartTime());
            params.put(END_TIME_KEY, watchDetail.getEndTime());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            // This put comes last so the changed field overrides its stored value. For example,
            // key startTime with "07:30" sends the stored flag and end time together with the new
            // start time.
            params.put(key, value);
            JSONObject loggedParams = new JSONObject(params.toString());
            loggedParams.remove("SessionKey");
            Logger.info(TAG, "params:" + loggedParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listeners get the key and value, so a success can save exactly that field and a
        // failure can reset the toggle from the unchanged detail.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/V2/watchservice.asmx/UpdateWatchAutoCloseTimeV2", params
                ,new AutoCloseTimeResponseListener(this, key, value), new AutoCloseTimeErrorListener(this));

        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills every detail view from the bean. The setChecked calls here start no requests, because
     * onCheckedChanged ignores changes that were not pressed.
     */
    final void showWatchDetail(WatchDetailBean bean) {
        imeiText.setText(AppResources.getFormattedString(R.string.imei_num, bean.getWatchId()));
        phoneNumLabel.setText(AppResources.getString(R.string.phone_num));
        phoneNumText.setText(bean.getPhoneNum());
        bootTimeButton.setText(bean.getStartTime());
        shutTimeButton.setText(bean.getEndTime());
        watchVersionText.setText(AppResources.getFormattedString(R.string.watch_version, bean.getWatchVersion()));
        autoCloseToggle.setChecked(bean.isAutoClosedFlag());
        tintTimeButtons( bean.isAutoClosedFlag());
        Logger.info(TAG, "bean.getSchedule().isValidFlag()="+bean.getSchedule().isValidFlag());
        schoolTimeToggle.setChecked(bean.getSchedule().isValidFlag());

        // A battery mode other than 0, 1 or 2 leaves the mode text as it was.
        switch (bean.getBatteryMode()){
            case 0:
                // 电量模式：0 标准模式，1 智能模式，2 省电模式
                electricityModeText.setText(AppResources.getString(R.string.standard_mode));
                break;
            case 1:
                electricityModeText.setText(AppResources.getString(R.string.intelligent_mode));
                break;
            case 2:
                electricityModeText.setText(AppResources.getString(R.string.powe_mode));
                break;
        }
    }

    /**
     * Takes the first View among the join point arguments; if there is none, the click is dropped.
     * The click is also dropped when DoubleClickChecker reports a fast double click for that view
     * within a 300 ms window. Otherwise dispatchClick handles it.
     */
    private static final void debounceClickAspect(WatchSettingsActivity activity, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        Object[] candidates = args;
        int count = args.length;

        for(int index = 0; index < count; ++index) {
            Object arg = candidates[index];
            if (arg instanceof View) {
                clickedView = (View)arg;
                break;
            }
        }

        if (clickedView == null) {
        } else {
            if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
                dispatchClick(activity, view, proceedingJoinPoint);
            }

        }
    }

    /**
     * AutoCloseTimeResponseListener calls this on success. For the flag it reads the toggle, which
     * the user's press has already switched, rather than value. Any key other than the flag or the
     * start time is treated as the end time, which covers the three keys this class passes to
     * updateAutoCloseTime.
     */
    final void saveLocalField(String key, String value) {
        if (AUTO_CLOSED_FLAG_KEY.equals(key)) {
            watchDetail.setAutoClosedFlag(autoCloseToggle.isChecked());
            tintTimeButtons(watchDetail.isAutoClosedFlag());
        } else if (START_TIME_KEY.equals(key)) {
            watchDetail.setStartTime(value);
            bootTimeButton.setText(value);
        } else {
            watchDetail.setEndTime(value);
            shutTimeButton.setText(value);
        }
    }

    private static final void dispatchClick(WatchSettingsActivity activity, View view, JoinPoint joinPoint) {
        switch(view.getId()) {
            case R.id.addressbookImageView:
                ContactUtils.requestContactPermission(activity);
                break;
            case R.id.bindDeviceImageView:
                // An unbound screen starts binding; a bound one asks for confirmation before
                // unbinding.
                if (activity.unbound) {
                    activity.startBindActivity();
                } else {
                    activity.showUnbindConfirm();
                }
                break;
            case R.id.bootTimeBtn:
                // The time buttons need a loaded detail, and they set choice before opening the
                // picker so onTimeSet knows which field to send.
                if (activity.watchDetail == null) {
                    break;
                }
                activity.choice = CHOICE.BOOT_TIME;
                activity.showTimePicker(activity.watchDetail.getStartTime());
                break;
            case R.id.shutTimeBtn:
                if (activity.watchDetail == null) {
                    break;
                }
                activity.choice = CHOICE.SHUT_TIME;
                activity.showTimePicker(activity.watchDetail.getEndTime());
                break;
            case R.id.setSchoolTimeLayout:
                activity.openSchoolTime();
                break;

            case R.id.electricityModeLayout:
                //电量模式
                Intent intent = new Intent(activity, WatchModelActivity.class);
                // The current mode text is handed to the mode screen; its RESULT_MODE_CHANGED
                // reply is read in onActivityResult whatever the request code.
                intent.putExtra("MODE_VALUE", activity.electricityModeText.getText().toString());
                activity.startActivityForResult(intent, 0);

        }

    }


}
