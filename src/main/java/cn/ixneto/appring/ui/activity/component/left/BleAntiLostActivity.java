/*
 * Screen that turns on proximity guarding of the current child's watch over Bluetooth LE and shows
 * its progress. onCreate first checks the OS level, BLE hardware and a bound watch. It then
 * restores two saved preferences (the reminder toggle and the far/near range), registers two
 * broadcast receivers and starts BleGuardService through startGuardService. Once the base class
 * reports the bound service ready, onServiceReady asks it to search and sends the reminder flag.
 * Service replies arrive in GuardHandler, and numbered UI states go through updateUiState, which
 * also sets the guarding flag that decides whether leaving needs confirmation.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.activity.base.BaseBindServiceActivity;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BluetoothUtils;
import cn.ixneto.appring.utils.ImageOptionsUtils;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BleAntiLostActivity extends BaseBindServiceActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Signal-strength floors in dBm: a reading below the active floor counts as out of range in
     * isOutOfRange, and startGuardService passes the active floor to the service. FAR_RANGE_RSSI
     * is active when the distance switch is on, so -85 is out of range only while the switch is
     * off.
     */
    public static final int NEAR_RANGE_RSSI = -75;
    public static final int FAR_RANGE_RSSI = -95;
    public static final String CONNECT_STATE_KEY = "KeyConnectState";
    /**
     * Preference key for the reminder toggle, read through readToggleState and written through
     * saveToggleState, with the package name as the first argument.
     */
    public static final String TOGGLE_STATE_KEY = "KeyToggleState";
    /**
     * Request code for the system Bluetooth-enable prompt, matched again in onActivityResult.
     */
    private static final int REQUEST_ENABLE = 1;
    /**
     * Preference key for the distance switch; startGuardService reads it directly, so it must be
     * saved before that call.
     */
    private static final String REMOTE_FLAG_KEY = "KeyRemoteFlag";
    static final String TAG = BleAntiLostActivity.class.getSimpleName();
    /**
     * Set when the handler receives code 18.
     */
    private boolean watchFound = false;
    private boolean connected = false;
    private boolean remindEnabled = false;
    /**
     * True means the far range (FAR_RANGE_RSSI) is in use.
     */
    private boolean remoteRangeFlag = false;
    /**
     * Set only once onCreate gets past all its early returns and registers the receivers, so
     * onDestroy unregisters only receivers that were really registered.
     */
    private boolean registered = false;
    /**
     * True only after updateUiState(4); every other state that touches it sets it false.
     * handleBack reads it to decide between the confirmation dialog and finishing at once.
     */
    private boolean guarding = false;

    /**
     * Number of enable prompts in the current round; onActivityResult uses it to cap the prompts
     * at two.
     */
    private int retryCount = 0;
    private int activeColor = Color.rgb(77, 191, 96);
    /**
     * Receives adapter on/off broadcasts once registerBluetoothReceiver has run.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);
    /**
     * Registered in onCreate for the guarding-state broadcast action and unregistered in
     * onDestroy.
     */
    BroadcastReceiver guardingStateReceiver = new BleStateExtraReceiver(this);
    private ImageView scanImage;
    private ImageView avatarImage;
    private TextView bleStateView;
    private TextView childStateView;
    private DisplayImageOptions imageOptions;
    private Animation rotateAnimation;
    private Switch distanceSwitch;
    private ToggleButton antiLostToggle;

    /**
     * While guarding, the user must confirm before leaving; otherwise the screen closes at once.
     * The hardware back key comes through here too (see onKeyDown).
     */
    private void handleBack() {
        if (guarding) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    /**
     * Only the back image is handled; clicks from any other id fall through the switch and do
     * nothing.
     */
    private static void debounceClick(BleAntiLostActivity activity, View v) {
        switch (v.getId()) {
            case R.id.backImageView: {
                activity.handleBack();
                break;
            }
        }
    }

    /**
     * Read fresh from preferences on every call rather than cached, so updateUiState's gates see
     * the value most recently saved by onCheckedChanged.
     */
    private boolean readToggleState() {
        return PreferenceUtils.getBoolean2(getPackageName(), TOGGLE_STATE_KEY);
    }

    private boolean readRemoteFlag() {
        return PreferenceUtils.getBoolean2(getPackageName(), REMOTE_FLAG_KEY);
    }

    /**
     * The check listeners are attached in initView before this runs, so setChecked calls
     * onCheckedChanged when a stored value differs from the widget's current state, which saves it
     * again and starts the guard service. updateUiState(100) runs last and hides the switch,
     * avatar and child text, even if a listener call had just shown them through state 101.
     */
    private void restoreSettings() {
        remoteRangeFlag = readRemoteFlag();
        Logger.log(TAG, "mRemoteRangleFlag:" + remoteRangeFlag);
        distanceSwitch.setChecked(remoteRangeFlag);
        remindEnabled = readToggleState();
        antiLostToggle.setChecked(remindEnabled);
        updateUiState(100);
    }

    /**
     * 监听蓝牙开关的广播
     */
    private void registerBluetoothReceiver() {
        // Only ACTION_STATE_CHANGED is listened for, so the receiver hears adapter on/off changes
        // and nothing else.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, intentFilter);
    }

    private void saveRemoteFlag() {
        Logger.log(TAG, "saveRemoteFlag,mRemoteRangeFlag=" + remoteRangeFlag);
        PreferenceUtils.putBoolean2(getPackageName(), REMOTE_FLAG_KEY, remoteRangeFlag);
    }

    /**
     * Goes through sendToService from the base class; onServiceReady calls it only when Bluetooth
     * is already on.
     */
    final void sendSearchMessage() {
        sendToService(Message.obtain(null, BleService.MSG_START_TO_ANTI_LOST));
    }

    private void showCancelDialog() {
        // The dialog cannot be dismissed with back or an outside touch, so the user must choose a
        // button. The positive button is wired to DismissDialogListener and the negative to
        // DismissAndFinishListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.protect_cancel_title);
        builder.setMessage(R.string.protect_cancel);
        builder.setPositiveButton(R.string.protect_cancel_cancel, new DismissDialogListener(this));
        builder.setNegativeButton(R.string.protect_cancel_continue, new DismissAndFinishListener(this));
        Dialog cancelDialog = builder.create();
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Both connect messages in GuardHandler lead here. The progress indicator is hidden and the
     * state text is shown every time, but the success toast appears only when reminders are on.
     */
    private void onConnectSucceeded() {
        dismissProgress();
        connected = true;
        bleStateView.setVisibility(View.VISIBLE);
        childStateView.setText(AppResources.getString3(R.string.protect_child_state));
        if (remindEnabled) {
            ToastUtils2.showShortToastRes(R.string.ble_connect_succeed);
        }
    }

    private void startScanAnimation() {
        scanImage.setVisibility(View.VISIBLE);
        scanImage.startAnimation(rotateAnimation);
    }

    private void initView() {
        findViewById(R.id.backImageView).setOnClickListener(this);
        // The avatar starts hidden, and later UI states decide when it appears. The bitmap is set
        // only when a current child with a non-null image URL exists.
        scanImage = (ImageView) findViewById(R.id.scanImageView);
        avatarImage = (ImageView) findViewById(R.id.avatarImageView);
        avatarImage.setVisibility(View.INVISIBLE);
        ChildTrackInfo childInfo = DataManager.getInstance().getCurrentChildInfo();
        String imageUrl = childInfo == null ? null : childInfo.getImageUrl();
        if (imageUrl != null) {
            avatarImage.setImageBitmap(DataManager.getInstance().getAvatar(imageUrl));
        }
        distanceSwitch = (Switch) findViewById(R.id.distanceSwitch);
        distanceSwitch.setOnCheckedChangeListener(this);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anti_lost_rotate);
        // -1 is Animation.START_ON_FIRST_FRAME, so the rotation starts when it is first drawn
        // after startAnimation.
        rotateAnimation.setStartTime(-1);
        antiLostToggle = (ToggleButton) findViewById(R.id.antiLostToggleBtn);
        antiLostToggle.setOnCheckedChangeListener(this);
        childStateView = (TextView) findViewById(R.id.childStateTv);
        bleStateView = (TextView) findViewById(R.id.bleStateTv);
    }

    final void requestBluetoothEnable() {
        // The count is raised before the prompt opens; the user's answer comes back in
        // onActivityResult under REQUEST_ENABLE.
        retryCount++;
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE);
    }

    private void stopScanAnimation() {
        scanImage.clearAnimation();
        scanImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected Handler createHandler() {
        return new GuardHandler();
    }

    @Override
    protected void onServiceReady() {
        Logger.log(TAG, "onBleServiceConnected");
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        if (TextUtils.isEmpty(DataManager.getInstance().getCurrentChildInfo().getWatchId())) {
            ToastUtils2.showShortToastRes(R.string.no_device_bound);
            return;
        } else {
            if (BluetoothUtils.isBluetoothEnabled(this)) {
                sendSearchMessage();
            }
        }
        Logger.log(TAG, "mRemindFlag is " + remindEnabled);
        if (remindEnabled) {
            sendToService(Message.obtain(null, BleService.MSG_UPDATE_REMIND_FLAG, 1, 0));
        } else {
            sendToService(Message.obtain(null, BleService.MSG_UPDATE_REMIND_FLAG, 0, 0));
        }
    }

    /**
     * 处理蓝牙开关的返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Trace: onCreate prompts (count 1). If the user declines, the count is still at most 1,
        // so the prompt is shown again (count 2). If the user declines again, the count is reset
        // to 0 and no further prompt is shown. Accepting at any point also resets the count.
        if (requestCode == REQUEST_ENABLE) {
            if (resultCode == Activity.RESULT_OK) {
                retryCount = 0;
            } else {
                if (retryCount <= 1) {
                    requestBluetoothEnable();
                } else {
                    // 避免一直弹出请求
                    retryCount = 0;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.log(TAG, "onCheckedChanged,isChecked=" + isChecked);
        if (buttonView.getId() == R.id.antiLostToggleBtn) {
            if (isChecked) {
                updateUiState(101);
            } else {
                updateUiState(102);
            }
        }
        switch (buttonView.getId()) {
            case R.id.antiLostToggleBtn:
                remindEnabled = isChecked;
                saveToggleState(isChecked);
                if (isChecked) {
                    startGuardService(this, true);
                } else {
                    startGuardService(this, false);
                }
                break;
            case R.id.distanceSwitch:
                remoteRangeFlag = isChecked;
                saveRemoteFlag();
                startGuardService(this, true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // 300 毫秒内的重复点击不处理
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        debounceClick(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so the window setup happens
        // ahead of super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_anti_lost);
        initView();
        // BLE APIs need API 18 (JELLY_BEAN_MR2). Each unsupported case shows state 200 with its
        // reason in bleStateView and returns before the receivers are registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastUtils2.showShortToastRes(R.string.sytem_version_too_low);
            updateUiState(200);
            bleStateView.setText(R.string.sytem_version_too_low);
            return;
        }
        if (!BluetoothUtils.isBleAvailable(this)) {
            ToastUtils2.showShortToastRes(R.string.ble_hardware_not_support);
            updateUiState(200);
            bleStateView.setText(R.string.ble_hardware_not_support);
            return;
        }
        ChildTrackInfo currentChild = DataManager.getInstance().getCurrentChildInfo();
        // A null, null-id or empty-id child stops setup here, so startGuardService is only reached
        // with a watch id.
        if (currentChild == null || currentChild.getWatchId() == null || currentChild.getWatchId().isEmpty()) {
            ToastUtils2.showShortToastRes(R.string.bt_go_to_bind);
            updateUiState(200);
            bleStateView.setText(R.string.bt_go_to_bind);
            return;
        }
        restoreSettings();
        registered = true;
        registerBluetoothReceiver();
        // Shows the system enable prompt on every creation; this is the first of at most two
        // prompts per round.
        requestBluetoothEnable();
        IntentFilter filter = new IntentFilter("com.ixneto.appring.guarding_state_changed");
        registerReceiver(guardingStateReceiver, filter);
        // Starts the service with the saved toggle value, so reopening the screen resumes the
        // previous reminder mode.
        startGuardService(this, readToggleState());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by registered because the early returns in onCreate skip registration, and
        // unregistering a receiver that was never registered would throw.
        if (registered) {
            unregisterReceiver(guardingStateReceiver);
            unregisterReceiver(bluetoothStateReceiver);
            registered = false;
        }
    }

    /**
     * The hardware back key acts as the on-screen back button: while guarding it shows the
     * confirmation dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returns true to consume the key, so the default back behaviour never finishes the
            // screen while guarding is active.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause");
        // Paired with onResume: the scan animation runs only while the screen is in the
        // foreground.
        stopScanAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (imageOptions == null) {
            imageOptions = ImageOptionsUtils.createDefaultOptions();
        }
    }

    @Override
    protected void onStop() {
        // Sent before super.onStop, so scanning stops every time the screen leaves view, while the
        // started guard service itself is not stopped here.
        sendToService(Message.obtain(null, BleService.MSG_STOP_SCAN));
        super.onStop();
        Logger.log(TAG, "onStop");
    }

    private void saveToggleState(boolean value) {
        PreferenceUtils.putBoolean2(getPackageName(), TOGGLE_STATE_KEY, value);
    }

    final void updateUiState(int msgWhat) {
        // Codes 2, 3, 4, 5 and 9 return without change when the saved toggle is off. Codes 6, 7
        // and unlisted codes do nothing. Code 200 marks an unusable setup, and its text is set by
        // the caller afterwards. Code 100 is the restored starting state. Codes 101 and 102 follow
        // the reminder toggle. Only code 4 sets guarding to true.
        switch (msgWhat) {
            case 1:
                // disconnected
                childStateView.setVisibility(View.INVISIBLE);
                bleStateView.setText(R.string.ble_not_connected_yet);
                bleStateView.setVisibility(View.VISIBLE);
                bleStateView.setTextColor(Color.WHITE);
                distanceSwitch.setVisibility(View.INVISIBLE);
                antiLostToggle.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                guarding = false;
                break;
            case 4:
                if (!readToggleState()) {
                    return;
                }
                childStateView.setText(R.string.protect_child_state);
                childStateView.setVisibility(View.VISIBLE);
                childStateView.setTextColor(activeColor);
                bleStateView.setText(R.string.ble_anti_lost_state_on);
                bleStateView.setVisibility(View.VISIBLE);
                bleStateView.setTextColor(activeColor);
                antiLostToggle.setEnabled(true);
                antiLostToggle.setVisibility(View.VISIBLE);
                distanceSwitch.setEnabled(true);
                distanceSwitch.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.VISIBLE);
                guarding = true;
                break;
            case 3:// ble connecting
                if (!readToggleState()) {
                    return;
                }
                bleStateView.setText(R.string.ble_connecting);
                bleStateView.setTextColor(Color.WHITE);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (!readToggleState()) {
                    return;
                }
                childStateView.setVisibility(View.INVISIBLE);
                bleStateView.setText(R.string.device_searching_tip);
                bleStateView.setTextColor(Color.WHITE);
                antiLostToggle.setEnabled(true);
                distanceSwitch.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                break;
            case 5:// break,should update UI
                if (!readToggleState()) {
                    return;
                }
                childStateView.setText(R.string.alarm_takecare_child);
                childStateView.setVisibility(View.VISIBLE);
                childStateView.setTextColor(Color.RED);
                bleStateView.setText(R.string.alarm_content_broken);
                childStateView.setVisibility(View.VISIBLE);
                bleStateView.setTextColor(Color.RED);
                antiLostToggle.setEnabled(true);
                antiLostToggle.setVisibility(View.VISIBLE);
                distanceSwitch.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                guarding = false;
                break;
            case 200:
                distanceSwitch.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                childStateView.setVisibility(View.INVISIBLE);
                antiLostToggle.setVisibility(View.INVISIBLE);
                bleStateView.setVisibility(View.VISIBLE);
                bleStateView.setTextColor(Color.WHITE);
                guarding = false;
                break;
            case 100:
                distanceSwitch.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                childStateView.setVisibility(View.INVISIBLE);
                guarding = false;
                break;
            case 101:
                bleStateView.setText(AppResources.getString3(R.string.ble_anti_lost_state_on));
                bleStateView.setTextColor(activeColor);
                distanceSwitch.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.VISIBLE);
                childStateView.setVisibility(View.VISIBLE);
                break;
            case 102:
                bleStateView.setText(AppResources.getString3(R.string.ble_anti_lost_state_off));
                bleStateView.setTextColor(Color.WHITE);
                distanceSwitch.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                childStateView.setVisibility(View.INVISIBLE);
                guarding = false;
                break;
            case 6:
            case 7:
                break;
            case 9:
                if (!readToggleState()) {
                    return;
                }
                childStateView.setText(R.string.alarm_content_weak);
                childStateView.setTextColor(Color.RED);
                break;
            default:
                break;
        }
    }

    /**
     * Example: with the switch off the floor is -75, so -80 returns true; with it on the floor is
     * -95, so -80 returns false. A reading exactly at the floor is in range.
     */
    private boolean isOutOfRange(int rssi) {
        if (remoteRangeFlag) {
            if (rssi < FAR_RANGE_RSSI) {
                return true;
            }
        } else {
            if (rssi < NEAR_RANGE_RSSI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only logs arg1; the RSSI does not change the UI here.
     */
    private void onRssiUpdate(Message msg) {
        if (msg == null) {
            return;
        }
        int value = msg.arg1;
        Logger.log(TAG, "rssi:" + value);
    }

    public static void startGuardService(Context context, boolean remind) {
        // Requires a current child with a watch id, which onCreate has already checked. The device
        // name takes the id's last seven characters: an id ending in 1234567 gives KIDO-1234567.
        String watchId = DataManager.getInstance().getCurrentChildInfo().getWatchId();
        String watchName = "KIDO-" + watchId.substring(watchId.length() - 7);
        // The range comes from preferences rather than the field, so callers must save the switch
        // state first.
        boolean remoteRange = PreferenceUtils.getBoolean2(context.getPackageName(), REMOTE_FLAG_KEY);
        int range = remoteRange ? FAR_RANGE_RSSI : NEAR_RANGE_RSSI;
        Intent serviceIntent = new Intent(context, BleGuardService.class);
        // The reminder flag only chooses the intent action; the name and range extras are the same
        // in both cases.
        if (remind) {
            serviceIntent.setAction("com.ixneto.appring.startguarding");
        } else {
            serviceIntent.setAction("com.ixneto.appring.startguardingnoalarm");
        }
        serviceIntent.putExtra("com.ixneto.appring.startguarding.name", watchName);
        serviceIntent.putExtra("com.ixneto.appring.startguarding.range", range);
        context.startService(serviceIntent);
    }

    /**
     * Maps the service's numbered replies to UI changes; codes not listed are ignored, and
     * MSG_CONNECT_SUCCEED and MSG_CONNECTED both count as connected.
     */
    private final class GuardHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            switch (what) {
                // Code 18 is logged as a successful watch search. It changes the progress text but
                // leaves the progress indicator showing until a connect or failure message
                // dismisses it.
                case 18: {
                    Logger.log(TAG, "receive MSG_SEARCH_CHILD_WATCH_SUCCEED");
                    setLoadingProgress(R.string.find_watch_tip);
                    watchFound = true;
                    break;
                }
                case BleService.MSG_SEARCH_CHILD_WATCH_FAILED: {
                    Logger.log(TAG, "receive MSG_SEARCH_CHILD_WATCH_FAILED");
                    dismissProgress();
                    ToastUtils2.showShortToastRes(R.string.device_search_failed);
                    break;
                }
                case BleService.MSG_CONNECT_SUCCEED: {
                    Logger.log(TAG, "receive MSG_CONNECT_SUCCEED");
                    onConnectSucceeded();
                    break;
                }
                // The progress indicator is not dismissed here. The child text shows the failure
                // even when reminders are off; only the toast depends on the flag.
                case BleService.MSG_CONNECT_ERROR: {
                    Logger.log(TAG, "receive MSG_CONNECT_FAILED");
                    if (remindEnabled) {
                        ToastUtils2.showShortToastRes(R.string.ble_connect_failed);
                    }
                    childStateView.setText(AppResources.getString3(R.string.ble_connect_failed));
                    break;
                }
                case BleService.MSG_UPDATE_RSSI: {
                    Logger.log(TAG, "receive MSG_UPDATE_RSSI");
                    onRssiUpdate(message);
                    break;
                }
                // Unlike the connect messages, this toast is shown whether or not reminders are
                // on.
                case BleService.MSG_ALARM_WEAK_SENT: {
                    Logger.log(TAG, "receive MSG_REALLY_ALARM");
                    ToastUtils2.showShortToastRes(R.string.attention_distance);
                    childStateView.setText(AppResources.getString3(R.string.attention_distance));
                    break;
                }
                case BleService.MSG_BACK_TO_NORMAL: {
                    Logger.log(TAG, "receive MSG_BACK_TO_NORMAL");
                    childStateView.setText(AppResources.getString3(R.string.protect_child_state));
                    break;
                }
                case BleService.MSG_CONNECTED: {
                    Logger.log(TAG, "receive OBTAIN_CHARACTERISTIC_SUCCEED");
                    onConnectSucceeded();
                    break;
                }
            }
        }
    }
}
