/*
 * Shows and edits the settings of the current child's watch. onCreate binds the views and hides
 * rows by watch model and role, then loadBindState either switches to the unbound layout or
 * requests the watch detail, which applyDetail renders into toggles and status texts. Clicks pass
 * through aroundOnClick, which drops fast repeats before routeClick opens a sub-screen or starts
 * binding or unbinding. The three toggles post flag updates to the server when the user flips
 * them. Sub-screens started for a result report back through result codes 99 to 102, which are
 * merged into the shared watchDetail and rendered again.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.WatchDetailBean;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.guardian.WatchDetailRequest;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.ui.massageReceiver.MassgeSettingActivity;
import cn.ixneto.appring.k2.ui.rejectStranger.RejectStrangerActivity;
import cn.ixneto.appring.ui.activity.component.baby.SchoolTimeActivity;
import cn.ixneto.appring.ui.activity.component.left.BleAntiLostActivity;
import cn.ixneto.appring.ui.activity.component.left.FenceListActivity;
import cn.ixneto.appring.ui.activity.component.left.WatchModelActivity;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.custom.CustomImageView;
import cn.ixneto.appring.ui.fragment.dialog.AlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;
import cn.ixneto.appring.ui.fragment.dialog.bean.AlertDialogBean;
import cn.ixneto.appring.update.VersionUpdate;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BluetoothLeChecker;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchSettingsActivity extends K2BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnItemActionListener
{
    private static final String TAG="WatchSettingsActivity";
    private static final String VALID_FLAG_KEY="validFlag";
    private static final String FRIEND_VERIFY_KEY="friendVerifyFlag";
    /**
     * Intent extra key that openRebindScanner sets to true when it opens the QR scanner.
     */
    public static final String BIND_FLAG_KEY="BindFlag";
    /**
     * Static description of the onClick method execution, filled once by ajc$preClinit from the
     * static initializer and used by onClick to build a join point for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private TextView electricityModeText;
    ToggleButton  classForbidToggle;
    private ToggleButton friendVerifyToggle;
    private ToggleButton pushToggle;
    private VersionUpdate versionUpdate;
    private TextView electricityModeView;
    private TextView bootShutText;
    private TextView flowLimitText;
    private TextView eyeProtectText;
    private ScrollView scrollView;
    private CustomImageView bindDeviceImage;
    private Button bindDeviceButton;
    /**
     * Set true by showUnbound and false by loadBindState; routeClick reads it to decide whether
     * the bind button opens the scanner or the unbind dialog.
     */
    private boolean isUnbound = false;
    /**
     * Watch detail shared by routeClick and onActivityResult. routeClick ignores the boot/shut,
     * flow-limit and factory rows while it is null, and onActivityResult edits it in place before
     * calling applyDetail.
     */
    WatchDetailBean watchDetail;



    /**
     * These are result codes returned by sub-screens, not request codes: every sub-screen here is
     * started with request code 0, so onActivityResult tells them apart only by these values.
     */
    private static final int RESULT_CODE_WATCH_MODE=99;
    private static final int RESULT_CODE_BOOT_SHUT=100;
    private static final int RESULT_CODE_EYE_PROTECT=101;
    private static final int RESULT_CODE_FLOW_LIMIT=102;

    static {
        // Runs at class load so that ajc$tjp_0 is ready before the first onClick.
        ajc$preClinit();
    }

    private void openRebindScanner() {
        MobclickAgent.onEvent(this, "ClickAddBindAgain");
        Intent intent = new Intent(this, ScanQRCodeActivity.class);
        intent.putExtra(BIND_FLAG_KEY, true);
        startActivity(intent);
    }

    /**
     * Returns true only when the device can use Bluetooth LE. Below API level 18, where Android's
     * LE API begins, or without LE hardware, a toast explains the refusal and false is returned.
     */
    private boolean checkBleEnvironment() {
        if (Build.VERSION.SDK_INT < 18) {
            ToastUtils2.showShortToastRes(R.string.sytem_version_too_low);
            return false;
        } else if (BluetoothLeChecker.isBleHardwareAvailable(this)) {
            Logger.debug(TAG, "checked no problem");
            return true;
        } else {
            ToastUtils2.showShortToastRes(R.string.ble_hardware_not_support);
            return false;
        }
    }

    private boolean hasCurrentChild() {
        return DataManager.getInstance().getCurrentChildInfo() != null;
    }

    private boolean hasLoginResponse() {
        return DataManager.getInstance().getLoginResponse() != null;
    }

    /**
     * Role type 1 goes to the fence list. Any other role needs a working BLE setup; if
     * checkBleEnvironment fails, no screen opens, because that method has already shown the reason
     * as a toast.
     */
    private void openFenceOrAntiLost() {
        Intent intent;
        if (DataManager.getInstance().getCurrentChildInfo().getRoleType() == 1) {
            intent = new Intent(this, FenceListActivity.class);
        } else if (!checkBleEnvironment()) {
            return;
        } else {
            intent = new Intent(this, BleAntiLostActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Kii watches always use the list screen, and initView hides the toggle for them. Other models
     * open the single schedule screen only while the class-forbid toggle is on; otherwise a toast
     * asks the user to enable it first.
     */
    private void openSchoolTimeSettings() {
        if (WatchVersionUtils.isCurrentKiiWatch()) {
            startActivity(new Intent(this, SchoolTimeListActivity.class));
        } else if (this.classForbidToggle.isChecked()) {
            startActivity(new Intent(this, SchoolTimeActivity.class));
        } else {
            ToastUtils2.showShortToastRes(R.string.set_only_when_class_forbiden);
        }
    }

    private void openWifiSettings() {
        startActivity(new Intent(this, WatchWifiActivity.class));
    }

    /**
     * Picks the bound or unbound layout. With no current child the views stay as initView left
     * them. A null or empty watch id switches to the unbound layout. Otherwise the button becomes
     * an unbind button, shown only for role type 1, the settings list is shown and the watch
     * detail is requested.
     */
    private void loadBindState() {
        ChildTrackInfo child = DataManager.getInstance().getCurrentChildInfo();
        if (child == null) {
            return;
        }
        String watchId = child.getWatchId();
        if (watchId == null || watchId.isEmpty()) {
            showUnbound();
            return;
        }
        this.isUnbound = false;
        if (child.getRoleType() == 1) {
            this.bindDeviceButton.setVisibility(View.VISIBLE);
        }
        this.bindDeviceButton.setText(AppResources.getString(R.string.unbind_device));
        this.scrollView.setVisibility(View.VISIBLE);
        loadWatchDetail();
    }

    /**
     * The progress dialog goes up before the request is sent; WatchDetailCallback and
     * WatchSettingsErrorCallback receive the outcome together with this activity.
     */
    private void loadWatchDetail() {
        showProgressDialog();
        WatchDetailRequest.requestWatchDetail(new WatchDetailCallback(this, WatchDetailBean.class), new WatchSettingsErrorCallback(this));
    }

    /**
     * Sets isUnbound so that routeClick sends a bind-button click to the scanner. It hides the
     * settings list and the button, and labels the bind image, whose clicks routeClick also sends
     * to the scanner.
     */
    final void showUnbound() {
        this.isUnbound = true;
        this.bindDeviceButton.setText(AppResources.getString(R.string.bind_device));
        this.scrollView.setVisibility(View.GONE);
        this.bindDeviceButton.setVisibility(View.GONE);
        this.bindDeviceImage.setTip(AppResources.getString(R.string.bind_device));
    }

    /**
     * Passes this activity as the item listener, so OK on the dialog reaches onItemSelected, which
     * unbinds, and cancel reaches onItemRemoved.
     */
    private void showUnbindDialog() {
        AlertDialogFragment.newInstance(new AlertDialogBean(AppResources.getString(R.string.unbind_notice), AppResources.getString(R.string.alert_dialog_ok), AppResources.getString(R.string.alert_dialog_cancel)), this).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Does nothing unless both a login response and a current child exist. The body carries the
     * user id as a string, the child id and the session key. A JSONException only prints its
     * trace, and the request is still sent with whatever fields were added. UnbindDeviceCallback
     * or WatchSettingsNetErrorListener handles the reply.
     */
    private void unbindWatch() {
        if (hasLoginResponse() && hasCurrentChild()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId()+"");
                jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL + "/Service/V2/childrenservice.asmx/UnbindWatchV2", jsonObject, new UnbindDeviceCallback(this), new WatchSettingsNetErrorListener(this));
            showProgressDialog();
            VolleyManager.getInstance(this).addToRequestQueue(request);
        }
    }

    /**
     * Builds the static part describing execution of the public onClick(View) method, which
     * onClick turns into a full join point on each call.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WatchSettingsActivity.java", WatchSettingsActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.settings.WatchSettingsActivity", "android.view.View", "v", "", "void"), 309);
    }

    // Runs the click only when the clicked view was not clicked again within 300 ms
    private static final void aroundOnClick(WatchSettingsActivity watchSettingsActivity, View clickedView, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the join point's arguments; if there is none, the click is
        // dropped without routing.
        View param = null;
        Object[] parms = proceedingJoinPoint.getArgs();
        int i = 0;
        int length = parms.length;
        while (i < length) {
            Object obj = parms[i];
            if (obj instanceof View) {
                param = (View) obj;
                break;
            }
            i++;
        }

        if (param == null) {
            return;
        }
        // The repeat check is keyed on the View found above, while routeClick dispatches on
        // clickedView; onClick passes the same object for both.
        if (!DoubleClickChecker.isFastDoubleClick(param, 300L)) {
            routeClick(watchSettingsActivity, clickedView, proceedingJoinPoint);
        }
    }

    /**
     * Looks up the views and registers this activity as the click and checked-change listener. It
     * then hides the rows that the current watch model or the current role cannot use.
     */
    private void initView() {
        this.middleActionText.setText(getString(R.string.watch_setting));
        this.middleActionText.setVisibility(View.VISIBLE);
        this.electricityModeText = (TextView) findViewById(R.id.tv_content_electricity_mode);
        this.classForbidToggle = (ToggleButton) findViewById(R.id.tbtn_forbiden);
        this.friendVerifyToggle = (ToggleButton) findViewById(R.id.tbtn_velidate);
        this.pushToggle = (ToggleButton) findViewById(R.id.tbtn_notify);
        this.bindDeviceButton = (Button) findViewById(R.id.bindDeviceImageView);
        this.electricityModeView = (TextView) findViewById(R.id.tv_content_electricity_mode);
        this.bootShutText = (TextView) findViewById(R.id.tv_content_boot_shut);
        this.flowLimitText = (TextView) findViewById(R.id.tv_content_flow_limit);
        this.eyeProtectText = (TextView) findViewById(R.id.tv_content_eye_protect);
        this.scrollView = (ScrollView) findViewById(R.id.scrollview);
        this.bindDeviceImage = (CustomImageView) findViewById(R.id.iv_bindDevice);
        this.friendVerifyToggle.setOnCheckedChangeListener(this);
        this.bindDeviceButton.setOnClickListener(this);
        this.bindDeviceImage.setOnClickListener(this);
        this.classForbidToggle.setOnCheckedChangeListener(this);
        this.pushToggle.setOnCheckedChangeListener(this);
        RelativeLayout classForbiden = (RelativeLayout) findViewById(R.id.lyt_class_forbiden);
        RelativeLayout lytfence = (RelativeLayout) findViewById(R.id.lyt_fence);
        RelativeLayout lytElectricityMode = (RelativeLayout) findViewById(R.id.lyt_electricity_mode);
        RelativeLayout lytBootShut = (RelativeLayout) findViewById(R.id.lyt_boot_shut);
        RelativeLayout lytEyeProtect = (RelativeLayout) findViewById(R.id.lyt_eye_protect);
        RelativeLayout lytFactorySetting = (RelativeLayout) findViewById(R.id.lyt_factory_setting);
        RelativeLayout lytCallCharge = (RelativeLayout) findViewById(R.id.lyt_charge);
        RelativeLayout lytFlowLimit = (RelativeLayout) findViewById(R.id.lyt_flow_limit);
        RelativeLayout lytWiFiSetting = (RelativeLayout) findViewById(R.id.lyt_wifi);
        RelativeLayout lytVersionCheck = (RelativeLayout) findViewById(R.id.lyt_version_check);
        RelativeLayout lytRejectStranger = (RelativeLayout) findViewById(R.id.lyt_reject_stranger);
        RelativeLayout lytMessage = (RelativeLayout) findViewById(R.id.lyt_message);
        classForbiden.setOnClickListener(this);
        lytfence.setOnClickListener(this);
        lytElectricityMode.setOnClickListener(this);
        lytBootShut.setOnClickListener(this);
        lytFlowLimit.setOnClickListener(this);
        lytEyeProtect.setOnClickListener(this);
        lytFactorySetting.setOnClickListener(this);
        lytCallCharge.setOnClickListener(this);
        lytVersionCheck.setOnClickListener(this);
        lytRejectStranger.setOnClickListener(this);
        lytMessage.setOnClickListener(this);
        lytWiFiSetting.setOnClickListener(this);
        // Model checks run before the role check, and the role check only hides rows, so the
        // eye-protect, call-charge and flow-limit rows hidden here stay hidden for every role.
        if (!WatchVersionUtils.isCurrentNotK1OrK1S()) {
            lytEyeProtect.setVisibility(View.GONE);
            lytCallCharge.setVisibility(View.GONE);
            lytFlowLimit.setVisibility(View.GONE);
        }
        // Kii watches manage school time through SchoolTimeListActivity, so the on/off toggle is
        // hidden for them.
        if (WatchVersionUtils.isCurrentKiiWatch()) {
            this.classForbidToggle.setVisibility(View.GONE);
        } else {
            this.classForbidToggle.setVisibility(View.VISIBLE);
        }
        if (WatchVersionUtils.isCurrentFirmwareBefore1911()) {
            lytWiFiSetting.setVisibility(View.VISIBLE);
        } else {
            lytWiFiSetting.setVisibility(View.GONE);
        }
        // The reject-stranger and message rows start hidden for every watch model and role.
        lytRejectStranger.setVisibility(View.GONE);
        lytMessage.setVisibility(View.GONE);
        ChildTrackInfo child = DataManager.getInstance().getCurrentChildInfo();
        // Without a current child the role-based hiding below is skipped, so only the model-based
        // visibility applies.
        if (child == null) {
            return;
        }
        // For any role other than 1, the only rows left clickable are factory settings and, on
        // models that keep it, call charge. The bind button and the bind image are hidden too.
        if (child.getRoleType() != 1) {
            classForbiden.setVisibility(View.GONE);
            lytfence.setVisibility(View.GONE);
            lytEyeProtect.setVisibility(View.GONE);
            lytElectricityMode.setVisibility(View.GONE);
            lytBootShut.setVisibility(View.GONE);
            this.bindDeviceButton.setVisibility(View.GONE);
            this.bindDeviceImage.setVisibility(View.GONE);
            lytWiFiSetting.setVisibility(View.GONE);
            lytMessage.setVisibility(View.GONE);
            lytFlowLimit.setVisibility(View.GONE);
            lytRejectStranger.setVisibility(View.GONE);
            lytVersionCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Expects data to be non-null and, for every branch except watch mode, watchDetail to be
     * loaded. The watch-mode result replaces the displayed text only when it is non-empty. The
     * other results copy their fields into watchDetail and render everything again with
     * applyDetail. Example: code 100 with autoClosedFlag true makes bootShutText show the open
     * string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String value;
        if (resultCode == RESULT_CODE_WATCH_MODE) {
            value = data.getStringExtra("MODE_VALUE");
            if (!TextUtils.isEmpty(value)) {
                this.electricityModeText.setText(value);
            }
        } else if (resultCode == RESULT_CODE_BOOT_SHUT) {
            watchDetail.setAutoClosedFlag(data.getBooleanExtra("autoClosedFlag", false));
            watchDetail.setStartTime(data.getStringExtra("startTime"));
            watchDetail.setEndTime(data.getStringExtra("endTime"));
            applyDetail(watchDetail);
        } else if (resultCode == RESULT_CODE_EYE_PROTECT) {
            WatchDetailBean eyeProtectDetail = (WatchDetailBean) data.getSerializableExtra("extraBean");
            watchDetail.setEyeshieldPatternFlag(eyeProtectDetail.isEyeshieldPatternFlag());
            watchDetail.setEyeshieldStartTime(eyeProtectDetail.getEyeshieldStartTime());
            watchDetail.setEyeshieldEndTime(eyeProtectDetail.getEyeshieldEndTime());
            applyDetail(watchDetail);
        } else if (resultCode == RESULT_CODE_FLOW_LIMIT) {
            watchDetail.setFlowFlag(data.getBooleanExtra("flowFlag", false));
            // A missing flowLimit extra becomes 0.
            watchDetail.setFlowLimit(data.getIntExtra("flowLimit", 0));
            applyDetail(watchDetail);
        }
    }

    /**
     * Only presses by the user send requests. applyDetail's setChecked calls also fire this
     * listener, but isPressed is then false, so rendering the server's state never sends it back.
     * Checked maps to "1" and unchecked to "0"; turning push on, for example, posts recvPushFlag
     * "1". The toggle already shows the new state before the server answers.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        String flagValue = "0";
        Logger.debug(TAG, "onCheckedChange,isChecked:"+isChecked);
        if (button.isPressed()) {
            switch (button.getId()) {
                case R.id.tbtn_velidate:
                    if (isChecked) {
                        flagValue = "1";
                    }
                    setFriendVerify(flagValue);
                    return;
                case R.id.tbtn_notify:
                    if (isChecked) {
                        flagValue = "1";
                    }
                    setPushEnabled(flagValue);
                    return;
                case R.id.tbtn_forbiden:
                    if (isChecked) {
                        flagValue = "1";
                    }
                    updateScheduleValid(flagValue);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Wraps the click as a join point and hands it, with the shared ViewClickAspect instance
        // from aspectOf, to aroundOnClick, which filters repeated clicks before calling
        // routeClick.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, clickedView);
        aroundOnClick(this, clickedView, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before loadBindState, because loadBindState writes to the button and
        // scroll view that initView looks up. versionUpdate is created first because routeClick
        // uses it for the flow-limit and version rows.
        setContentView(R.layout.activity_watch_settings);
        this.versionUpdate = new VersionUpdate(this);
        initView();
        loadBindState();
    }

    /**
     * The three toggle setters share one pattern. Each returns early unless a login response and a
     * current child exist. It builds a JSON body with the user id, child id, the flag and the
     * session key, shows the progress dialog and enqueues a POST. A JSONException only prints its
     * trace. Here WatchInfoCallback or WatchSettingsErrorResponder handles the reply.
     */
    private void setFriendVerify(final String value) {
        Logger.debug(TAG,"setFriendVerify,value=" +value );
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject jsonObjectPost = new JSONObject();
            try {
                jsonObjectPost.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                jsonObjectPost.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                jsonObjectPost.put("friendVerifyFlag", value);
                // The body is logged before the session key is added, so the key never appears in
                // the log.
                Logger.debug(TAG, "params:"+jsonObjectPost);
                jsonObjectPost.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean isEnabled = "1".equals(value);
            JsonObjectRequest request = new JsonObjectRequest(Method.POST,ApiConfig.BASE_URL + "/service/watchservice.asmx/UpdateFriendVerifyFlag",jsonObjectPost,new WatchInfoCallback(this),new WatchSettingsErrorResponder(this));
            showProgressDialog();
            VolleyManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Posts the push-receive flag to the family-number service; BabyUpdateCallback or
     * WatchSettingsFailListener handles the reply.
     */
    private void setPushEnabled(final String value) {
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject params = new JSONObject();
            try {
                params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                params.put("recvPushFlag", value);
                params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/UpdateFamilyNumRecvPushFlag", params, new BabyUpdateCallback(this), new WatchSettingsFailListener(this));
            showProgressDialog();
            VolleyManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Posts the schedule's valid flag. ValidFlagCallback also receives the boolean form, which is
     * true exactly when value is "1".
     */
    private void updateScheduleValid(final String value) {
        Logger.debug(TAG,"updateSchoolTimeToggle,value="+value);
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject jsonObjectPost = new JSONObject();
            try {
                jsonObjectPost.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                jsonObjectPost.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                jsonObjectPost.put("validFlag", value);
                Logger.debug(TAG, "params:"+jsonObjectPost);
                // As in setFriendVerify, the session key is added only after the logged
                // parameters.
                jsonObjectPost.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean isEnbaled = "1".equals(value);
            JsonObjectRequest request = new JsonObjectRequest(Method.POST,ApiConfig.BASE_URL + "/service/V2/watchservice.asmx/UpdateScheduleValidFlagV2",jsonObjectPost,new ValidFlagCallback(this,isEnbaled),new WatchSettingsErrorListener(this));
            showProgressDialog();
            VolleyManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Cancel on the unbind dialog only logs, and nothing else changes.
     */
    @Override
    public void onItemRemoved(int requestCode) {
        Logger.info(TAG, "onNegativeClick");
    }

    /**
     * Renders a watch detail into the three toggles and the status texts; getSchedule() must not
     * return null. Battery modes 0, 1 and 2 map to the standard, intelligent and power strings,
     * and any other value leaves the previous text. Because the toggle listener ignores changes
     * that are not pressed, these setChecked calls send no requests.
     */
    void applyDetail(WatchDetailBean detailBean) {
        Logger.debug(TAG,"bean.getSchedule().isValidFlag()="+detailBean.getSchedule().isValidFlag());
        this.classForbidToggle.setChecked(detailBean.getSchedule().isValidFlag());
        this.friendVerifyToggle.setChecked(detailBean.isFriendVerifyFlag());
        this.pushToggle.setChecked(detailBean.isRecvPushFlag());
        switch (detailBean.getBatteryMode()) {
            case 0:
                this.electricityModeText.setText(AppResources.getString(R.string.standard_mode));
                break;
            case 1:
                this.electricityModeText.setText(AppResources.getString(R.string.intelligent_mode));
                break;
            case 2:
                this.electricityModeText.setText(AppResources.getString(R.string.powe_mode));
                break;
        }
        if (detailBean.isEyeshieldPatternFlag()) {
            this.eyeProtectText.setText(getString(R.string.open));
        } else {
            this.eyeProtectText.setText(getString(R.string.close));
        }
        if (detailBean.isAutoClosedFlag()) {
            this.bootShutText.setText(getString(R.string.open));
        } else {
            this.bootShutText.setText(getString(R.string.close));
        }
        if (detailBean.isFlowFlag()) {
            this.flowLimitText.setText(getString(R.string.open));
        } else {
            this.flowLimitText.setText(getString(R.string.close));
        }
    }

    /**
     * Dispatches by view id. Screens that report changes (electricity mode, boot/shut, eye
     * protect, flow limit) are started for a result with request code 0 and answer through the
     * result codes in onActivityResult. The rest use plain startActivity.
     */
    private static final void routeClick(WatchSettingsActivity watchSettingsActivity, View clickedView, JoinPoint routeClickJoinPoint) {
        Intent intent;
        switch (clickedView.getId()) {
            case R.id.lyt_class_forbiden:
                MobclickAgent.onEvent(watchSettingsActivity, "ClickSchoolTimeSetting");
                watchSettingsActivity.openSchoolTimeSettings();
                return;
            case R.id.iv_bindDevice:
                watchSettingsActivity.openRebindScanner();
                return;
            case R.id.lyt_reject_stranger:
                watchSettingsActivity.startActivity(new Intent(watchSettingsActivity,RejectStrangerActivity.class));
                return;
            case R.id.lyt_message:
                watchSettingsActivity.startActivity(new Intent(watchSettingsActivity,MassgeSettingActivity.class));
                return;
            case R.id.lyt_electricity_mode:
                MobclickAgent.onEvent(watchSettingsActivity, "ClickElectricityMode");
                intent = new Intent(watchSettingsActivity, WatchModelActivity.class);
                // Passes the mode text currently shown, which is either a string set by
                // applyDetail or a value returned earlier by the mode screen.
                intent.putExtra("MODE_VALUE", watchSettingsActivity.electricityModeText.getText().toString());
                watchSettingsActivity.startActivityForResult(intent, 0);
                return;
            case R.id.lyt_boot_shut:
                // Boot/shut, flow limit and factory info need the loaded detail, so clicks made
                // before it arrives are ignored.
                if (watchSettingsActivity.watchDetail == null) {
                    return;
                }
                MobclickAgent.onEvent(watchSettingsActivity, "ClickOnOffSetting");
                intent = new Intent(watchSettingsActivity, BootShutActivity.class);
                intent.putExtra("startTime", watchSettingsActivity.watchDetail.getStartTime());
                intent.putExtra("endTime", watchSettingsActivity.watchDetail.getEndTime());
                intent.putExtra("autoClosedFlag", watchSettingsActivity.watchDetail.isAutoClosedFlag());
                watchSettingsActivity.startActivityForResult(intent, 0);
                return;
            case R.id.lyt_eye_protect:
                MobclickAgent.onEvent(watchSettingsActivity, "ClickEyeCare");
                intent = new Intent(watchSettingsActivity, EyeProtectActivity.class);
                intent.putExtra("extraBean", watchSettingsActivity.watchDetail);
                watchSettingsActivity.startActivityForResult(intent, 0);
                return;
            case R.id.lyt_fence:
                MobclickAgent.onEvent(watchSettingsActivity, "ClickFenceFromLeft");
                watchSettingsActivity.openFenceOrAntiLost();
                return;
            case R.id.lyt_flow_limit:
                // Watches without the legacy setting get an update prompt instead of the
                // flow-limit screen. This check comes before the detail check, so the prompt shows
                // even before the detail has loaded.
                if (!WatchVersionUtils.hasLegacySetting()) {
                    watchSettingsActivity.versionUpdate.showWatchUpdateDialog(watchSettingsActivity.getString(R.string.update_watch));
                    return;
                }
                if (watchSettingsActivity.watchDetail == null) {
                    return;
                }
                MobclickAgent.onEvent(watchSettingsActivity, "ClickFlowLimit");
                intent = new Intent(watchSettingsActivity, FlowLimitActivity.class);
                intent.putExtra("flowLimit", watchSettingsActivity.watchDetail.getFlowLimit());
                intent.putExtra("flowFlag", watchSettingsActivity.watchDetail.isFlowFlag());
                watchSettingsActivity.startActivityForResult(intent, 0);
                return;
            case R.id.lyt_factory_setting:
                if (watchSettingsActivity.watchDetail == null) {
                    return;
                }
                MobclickAgent.onEvent(watchSettingsActivity, "ClickFactoryInfo");
                intent = new Intent(watchSettingsActivity, FactoryInfoActivity.class);
                intent.putExtra("EXTRA_BEAN", watchSettingsActivity.watchDetail);
                watchSettingsActivity.startActivity(intent);
                return;
            case R.id.lyt_charge:
                MobclickAgent.onEvent(watchSettingsActivity, "ClickCallCharge");
                watchSettingsActivity.startActivity(new Intent(watchSettingsActivity, CallChargeActivity.class));
                return;
            case R.id.lyt_version_check:
                watchSettingsActivity.versionUpdate.queryWatchVersion();
                return;
            case R.id.lyt_wifi:
                watchSettingsActivity.openWifiSettings();
                return;
            // The same button unbinds when bound and rebinds when unbound. The choice depends on
            // isUnbound, as set by loadBindState or showUnbound.
            case R.id.bindDeviceImageView:
                if (watchSettingsActivity.isUnbound) {
                    watchSettingsActivity.openRebindScanner();
                    return;
                } else {
                    watchSettingsActivity.showUnbindDialog();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onItemSelected(int requestCode) {
        Logger.info(TAG, "onPositiveClick");
        // OK on the unbind dialog sends the unbind request.
        unbindWatch();
    }
}
