/*
 * Drives the screen that guards a child's watch over Bluetooth Low Energy. onCreate checks the
 * Android version, the BLE hardware and that a watch id is bound, then restores the two switches
 * from preferences, asks the user to turn Bluetooth on and starts BleGuardService through
 * startGuarding. Results come back two ways: messages handled by MessageHandler, and
 * guarding-state broadcasts that guardingStateReceiver passes to updateUiForState. Both switches
 * write their flags to preferences before the service is restarted, because startGuarding reads
 * the range from preferences rather than from fields. The guardingOn field is set only inside
 * updateUiForState, and it decides whether leaving the screen asks for confirmation.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.avtivity.base.BaseBindServiceActivity;
import cn.ixneto.appring.utils.BleSupportChecker;
import cn.ixneto.appring.utils.ImageOptionsUtils;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 该界面是用来手机蓝牙和防丢器的手表连接的相关功能的界面,关于防丢器的相关的提示和处理也有该界面来处理
 */
public class BleAntiLostActivity extends BaseBindServiceActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = BleAntiLostActivity.class.getSimpleName();
    /**
     * Counts consecutive prompts to turn Bluetooth on. requestEnableBluetooth adds one per prompt,
     * and onActivityResult allows one repeat after a refusal before resetting the count to zero.
     */
    private int enableRetryCount = 0;
    /** 该常量用来保存防丢器开关的开关状态 */
    public static final String TOGGLE_STATE_KEY = "KeyToggleState";
    /** 该常量用来保存防丢器连接的时候的连接状态 */
    public static final String CONNECT_STATE_KEY = "KeyConnectState";
    /** 该常量值用来指示当前需要发送提示时的最大低强度区间 */
    public static final int NORMAL_RANGE_THRESHOLD = -75;
    /** 该常量值用来指示当前需要发送提示时的最大远距离低强度区间 */
    public static final int REMOTE_RANGE_THRESHOLD = -95;
    /**
     * Preference key for the distance switch. startGuarding reads this key directly, so the flag
     * must be saved here before the service is restarted.
     */
    private static final String REMOTE_FLAG_KEY = "KeyRemoteFlag";
    /**
     * Request code that onActivityResult matches to recognise the answer to the Bluetooth enable
     * prompt.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    
    /** 该变量用来指示是否已经找到手表硬件设备，默认为false */
    private boolean watchFound = false;
    /** 该变量用来指示当前手机和手表的连接状态，默认为false */
    private boolean connected = false;
    /** 该变量用来指示是否需要将提示信息告知用户,默认为false */
    private boolean remindFlag = false;
    /** 该变量用来指示信号强弱的连接区间,默认为false */
    private boolean remoteRangeFlag = false;
    /** 该变量用来指示守护状态广播接收者是否已注册,默认为false */
    private boolean receiverRegistered = false;
    /** 该变量用来指示是否处于防护中,默认为false */
    private boolean guardingOn = false;

    private DisplayImageOptions displayOptions;
    private ImageView scanImage;
    private ImageView avatarImage;
    private Animation rotateAnimation;
    private ToggleButton antiLostToggle;
    private TextView childStateText;
    private TextView bleStateText;
    private Switch distanceSwitch;

    /**
     * Green text colour used for the active guarding texts in states 4 and 101.
     */
    private int activeColor = Color.rgb(77, 191, 96);

    /**
     * Receives numbered messages and turns each one into a view change on this screen; codes with
     * no case fall to default and are ignored.
     */
    private final class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示手表未找到
                case 17:
                    Logger.log(TAG, "receive MSG_SEARCH_CHILD_WATCH_FAILED");
                    dismissLoadingDialog();
                    ToastUtils.show(R.string.device_search_failed);
                    break;
                // 显示手表找到
                case 18:
                    Logger.log(TAG, "receive MSG_SEARCH_CHILD_WATCH_SUCCEED");
                    // Keeps the loading dialog up with a new message after the watch is found;
                    // case 17 or a successful connection dismisses it.
                    showLoadingDialogRes(R.string.find_watch_tip);
                    watchFound = true;
                    break;
                // 连接失败,未找到手表
                case 8:
                    Logger.log(TAG, "receive MSG_CONNECT_FAILED");
                    // The connect-failure toast appears only while the anti-lost toggle is on, but
                    // the state text is updated in every case.
                    if (remindFlag) {
                        ToastUtils.show(R.string.ble_connect_failed);
                    }
                    childStateText.setText(ResourceUtils.getString(R.string.ble_connect_failed));
                    break;
                // 连接成功
                case 7:
                    Logger.log(TAG, "receive MSG_CONNECT_SUCCEED");
                    showConnectedState();
                    break;
                // Handled the same way as a connection success, so either message brings the UI to
                // the connected state.
                case 14:
                    Logger.log(TAG, "receive OBTAIN_CHARACTERISTIC_SUCCEED");
                    showConnectedState();
                    break;
                case 31:
                    Logger.log(TAG, "receive MSG_BACK_TO_NORMAL");
                    // 正常距离内
                    childStateText.setText(ResourceUtils.getString(R.string.protect_child_state));
                    break;
                case 29:
                    Logger.log(TAG, "receive MSG_REALLY_ALARM");
                    // 注意距离
                    ToastUtils.show(R.string.attention_distance);
                    childStateText.setText(ResourceUtils.getString(R.string.attention_distance));
                    break;
                case 26:
                    Logger.log(TAG, "receive MSG_UPDATE_RSSI");
                    updateRssi(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by two handler cases. It dismisses any loading dialog left from the search, records
     * the connection and shows the protecting text, with a toast only when remindFlag is set.
     */
    private void showConnectedState() {
        dismissLoadingDialog();
        connected = true;
        bleStateText.setVisibility(View.VISIBLE);
        childStateText.setText(ResourceUtils.getString(R.string.protect_child_state));
        if (remindFlag) {
            ToastUtils.show(R.string.ble_connect_succeed);
        }
    }

    /**
     * Only logs the signal strength carried in arg1; a null message is skipped.
     */
    private void updateRssi(Message msg) {
        if (msg != null) {
            int rssi = msg.arg1;
            Logger.log(TAG, "rssi:" + rssi);
        }
    }

    /**
     * Compares signal strength with the threshold that the distance switch selects. Example: -80
     * counts as weak in the normal range (-80 < -75) but not in the remote range (-80 is above
     * -95).
     */
    private boolean isSignalWeak(int rssi) {
        return remoteRangeFlag ? rssi < REMOTE_RANGE_THRESHOLD : rssi < NORMAL_RANGE_THRESHOLD;
    }

    private void initViews() {
        // 标题栏返回按钮
        findViewById(R.id.backImageView).setOnClickListener(this);

        scanImage = (ImageView) findViewById(R.id.scanImageView);

        avatarImage = (ImageView) findViewById(R.id.avatarImageView);

        // The avatar stays hidden until state 3, 4 or 101 shows it.
        avatarImage.setVisibility(View.INVISIBLE);
        // With no current child there is no avatar; onCreate shows the bind message later.
        ChildTrackInfo currentChild = DataManager.getInstance().getCurrentChildInfo();
        String url = currentChild == null ? null : currentChild.getImageUrl();
        if (url != null) {
            avatarImage.setImageBitmap(DataManager.getInstance().getAvatar(url));
        }

        distanceSwitch = (Switch) findViewById(R.id.distanceSwitch);
        // Listeners are attached here, before restoreSwitchStates runs, so restoring the checked
        // states can already trigger onCheckedChanged.
        distanceSwitch.setOnCheckedChangeListener(this);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anti_lost_rotate);
        rotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);

        antiLostToggle = (ToggleButton) findViewById(R.id.antiLostToggleBtn);
        antiLostToggle.setOnCheckedChangeListener(this);

        childStateText = (TextView) findViewById(R.id.childStateTv);
        bleStateText = (TextView) findViewById(R.id.bleStateTv);
    }

    private void startScanAnimation() {
        scanImage.setVisibility(View.VISIBLE);
        scanImage.startAnimation(rotateAnimation);
    }

    private void stopScanAnimation() {
        scanImage.clearAnimation();
        scanImage.setVisibility(View.INVISIBLE);
    }

    private void requestScan() {
        // 给bleService发送消息,扫描手表,是否已经打开蓝牙之前已经检查过，所以就不用检查了
        sendToService(Message.obtain(null, 25));
    }

    /**
     * Increments the count before every prompt, including prompts that come from the Bluetooth
     * state receiver, so onActivityResult can limit repeated prompts.
     */
    private void requestEnableBluetooth() {
        enableRetryCount++;
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
    }

    @Override
    protected Handler onNewVoice() {
        // Gives the base class a MessageHandler. Because it is an inner class, the handler reads
        // and changes this activity's views and flags directly.
        return new MessageHandler();
    }

    @Override
    protected void performLogout() {
        Logger.log(TAG, "onBleServiceConnected");
        // Returns early when the login and current-child check fails, and again with a toast when
        // the child has no watch id. Otherwise it scans only if Bluetooth is already on, then
        // sends message 30 with arg1 set to 1 when remindFlag is set and 0 when it is not.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        ChildTrackInfo childInfo = DataManager.getInstance().getCurrentChildInfo();
        if (TextUtils.isEmpty(childInfo.getWatchId())) {
            ToastUtils.show(R.string.no_device_bound);
            return;
        }
        if (BleSupportChecker.isBluetoothEnabled(this)) {
            requestScan();
        }

        Logger.log(TAG, "mRemindFlag is " + remindFlag);
        if (remindFlag) {
            sendToService(Message.obtain(null, 30, 1, 0));
        } else {
            sendToService(Message.obtain(null, 30, 0, 0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                onBackClicked();
                break;
            default:
                break;
        }
    }

    private void onBackClicked() {
        // While guarding, leaving goes through a confirmation dialog; otherwise the screen closes
        // at once.
        if (guardingOn) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.protect_cancel_title);
        builder.setMessage(R.string.protect_cancel);
        // The positive button only dismisses the dialog, so the user stays on this screen; the
        // negative button dismisses the dialog and finishes the activity.
        builder.setPositiveButton(R.string.protect_cancel_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.protect_cancel_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                BleAntiLostActivity.this.finish();
            }
        });
        Dialog dialog = builder.create();
        // Not cancelable, so Back or a touch outside cannot close the dialog without a choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void openLoginPage(boolean ischecked) {
        // Stores the anti-lost toggle state under TOGGLE_STATE_KEY. loadToggleState reads it back
        // for onCreate, for restoreSwitchStates and for the checks in updateUiForState.
        PreferenceUtils.put(this.getPackageName(), TOGGLE_STATE_KEY, Boolean.valueOf(ischecked));
    }

    private boolean loadToggleState() {
        return PreferenceUtils.getBoolean(this.getPackageName(), TOGGLE_STATE_KEY);
    }

    private void saveRemoteFlag() {
        Logger.log(TAG, "saveRemoteFlag,mRemoteRangeFlag=" + remoteRangeFlag);
        PreferenceUtils.put(this.getPackageName(), REMOTE_FLAG_KEY, Boolean.valueOf(remoteRangeFlag));
    }

    private boolean loadRemoteFlag() {
        return PreferenceUtils.getBoolean(this.getPackageName(), REMOTE_FLAG_KEY);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.log(TAG, "onCheckedChanged,isChecked=" + isChecked);
        
        // The UI changes first: 101 shows the guarding views, and 102 hides them and clears
        // guardingOn. Only after that are the flags stored and the service restarted.
        if (buttonView.getId() == R.id.antiLostToggleBtn) {
            if(isChecked){
                updateUiForState(101);
            } else {
                updateUiForState(102);
            }
        }

        switch (buttonView.getId()) {
            case R.id.antiLostToggleBtn:
                // remindFlag gates the connection toasts, while the stored value controls the
                // service states and the next onCreate. The service gets the alarm action only
                // while the toggle is checked.
                remindFlag = isChecked;
                openLoginPage(isChecked);
                
                if (isChecked){
                    startGuarding(this,true);
                } else {
                    startGuarding(this,false);
                }
            
            break;

            case R.id.distanceSwitch:
                // The flag is saved before startGuarding because that method reads the range from
                // preferences. This restart always asks for the alarm action.
                remoteRangeFlag = isChecked;
                saveRemoteFlag();

                startGuarding(this, true);
                break;

            default:
                break;

        }

    }

    private void restoreSwitchStates() {
        // Restores the distance switch first, then the toggle. setChecked runs onCheckedChanged
        // when the stored value differs from the widget's current state, and that callback stores
        // the value again and calls startGuarding. The closing state 100 then hides the distance
        // switch, avatar and child text and clears guardingOn, whatever those callbacks had shown.
        remoteRangeFlag = loadRemoteFlag();
        Logger.log(TAG, "mRemoteRangleFlag:" + remoteRangeFlag);
        distanceSwitch.setChecked(remoteRangeFlag);
       
        remindFlag = loadToggleState();
        antiLostToggle.setChecked(remindFlag);
       
        updateUiForState(100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so the no-title and
        // fullscreen settings come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ble_anti_lost);
        initViews();
        // Three checks run in order: API level below 18, no BLE hardware, then no bound watch id.
        // Each failure shows a toast and state 200, which leaves only the status text visible,
        // carrying the reason.
        if (Build.VERSION.SDK_INT < 18) {
            // 系统判断
            ToastUtils.show(R.string.sytem_version_too_low);
            updateUiForState(200);
            bleStateText.setText(R.string.sytem_version_too_low);
        } else if (!BleSupportChecker.isBleSupported(this)) {
            // 硬件判断
            ToastUtils.show(R.string.ble_hardware_not_support);
            updateUiForState(200);
            bleStateText.setText(R.string.ble_hardware_not_support);
        } else {
            // 之前系统中保存的数据是否有手表数据
            ChildTrackInfo childInfo = DataManager.getInstance().getCurrentChildInfo();
            if (childInfo == null || childInfo.getWatchId() == null || childInfo.getWatchId().isEmpty()) {
                ToastUtils.show(R.string.bt_go_to_bind);
                updateUiForState(200);
                bleStateText.setText(R.string.bt_go_to_bind);
            } else {
                // restore states
                restoreSwitchStates();
                
                // Set here so that onDestroy unregisters both receivers. On the failure paths
                // neither receiver is registered and the flag stays false, so unregisterReceiver
                // is never called for an unregistered receiver, which would throw.
                receiverRegistered = true;
                
                registerBluetoothReceiver();

                // 请求打开蓝牙
                requestEnableBluetooth();
                
                registerReceiver(guardingStateReceiver, new IntentFilter("com.ixneto.appring.guarding_state_changed"));
              
                // Starts the service with the alarm action only if the stored toggle state is on.
                startGuarding(this, loadToggleState());
            }
        }
    }

    private void registerBluetoothReceiver() {
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(bluetoothStateReceiver, bluetoothFilter);
    }

    // 该接收者用来监听系统提供的蓝牙模块的状态,根据不同的状态进行不同的操作处理
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A state missing from the intent reads as BluetoothAdapter.ERROR and matches no
                // case.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.log(TAG, "Bluetooth STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.log(TAG, "Bluetooth STATE_TURNING_OFF");
                        // When Bluetooth starts turning off, the user is prompted to turn it back
                        // on, and this prompt counts toward the retry limit.
                        requestEnableBluetooth();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger.log(TAG, "Bluetooth STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger.log(TAG, "Bluetooth STAT_TURNING_ON");
                        // A missing watch id shows a toast and returns from onReceive. Otherwise a
                        // scan is sent only if the checker already reports Bluetooth as enabled.
                        ChildTrackInfo childInfo = DataManager.getInstance().getCurrentChildInfo();
                        if (TextUtils.isEmpty(childInfo.getWatchId())) {
                            ToastUtils.show(R.string.no_device_bound);
                            return;
                        }
                        if (BleSupportChecker.isBluetoothEnabled(BleAntiLostActivity.this)) {
                            requestScan();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
    BroadcastReceiver guardingStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which matches no case in updateUiForState, so the views
            // stay as they are.
            int guardingState = intent.getIntExtra("com.ixneto.appring.extra_state",0);
            updateUiForState(guardingState);
        }
        
    };

    @Override
    protected void onStart() {
        super.onStart();
        
        // prepare display options
        if (displayOptions == null) {
            // Created once per activity instance and kept across later onStart calls.
            displayOptions = ImageOptionsUtils.createDisplayOptions();
        }
    }

    @Override
    protected void onStop() {
        sendToService(Message.obtain(null, 5));
        super.onStop();
        Logger.log(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan animation runs only while the screen is resumed; onPause clears it and hides
        // the image.
        startScanAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause");
        stopScanAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(guardingStateReceiver);
            unregisterReceiver(bluetoothStateReceiver);
            receiverRegistered = false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: onCreate prompts and the count becomes 1. A refusal re-prompts (1 <= 1) and the
        // count becomes 2. A second refusal resets the count to 0 without another prompt.
        // Accepting also resets it.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                enableRetryCount = 0;
            } else if (enableRetryCount <= 1) {
                requestEnableBluetooth();
            } else {
                enableRetryCount = 0;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键按下时退出界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the same confirmation as the title-bar button. Returning true
            // stops the default Back handling from finishing the activity.
            onBackClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
    
    /**
     * Uses only the Context, DataManager and preferences, none of this activity's fields. It needs
     * a current child whose watch id has at least seven characters, because the last seven follow
     * "KIDO-": 1234567890 gives KIDO-4567890. The range extra is -95 when the stored distance flag
     * is on and -75 otherwise. showAlarm chooses between the two service actions.
     */
    public static void startGuarding(Context context, boolean showAlarm) {
        String watchId = DataManager.getInstance().getCurrentChildInfo().getWatchId();
        String childName = "KIDO-" + watchId.substring(watchId.length() - 7);
        int distance = PreferenceUtils.getBoolean(context.getPackageName(), REMOTE_FLAG_KEY) ? BleAntiLostActivity.REMOTE_RANGE_THRESHOLD : BleAntiLostActivity.NORMAL_RANGE_THRESHOLD;

        Intent service = new Intent(context, BleGuardService.class);
       
        if (showAlarm) {
            service.setAction("com.ixneto.appring.startguarding");
        } else {
            service.setAction("com.ixneto.appring.startguardingnoalarm");
        }

        service.putExtra("com.ixneto.appring.startguarding.name", childName);
        service.putExtra("com.ixneto.appring.startguarding.range", distance);
        context.startService(service);
    }
    
    /**
     * Maps states from guardingStateReceiver (1 to 5 and 9) and local codes (100, 101, 102, 200)
     * to view changes. States 2, 3, 4, 5 and 9 take effect only while the stored toggle is on;
     * state 1 and the local codes always apply. Only state 4 sets guardingOn. States 1, 5, 100,
     * 102 and 200 clear it, and 2, 3, 9 and 101 leave it unchanged.
     */
    private void updateUiForState(int guardingState){
        switch (guardingState){
            case 5:
                // Like 2, 3, 4 and 9, this state is skipped while the stored toggle is off, so the
                // off layout set by 102 stays in place.
                if (loadToggleState()) {
                    childStateText.setText(R.string.alarm_takecare_child);
                    childStateText.setVisibility(View.VISIBLE);
                    childStateText.setTextColor(Color.RED);
                    
                    bleStateText.setText(R.string.alarm_content_broken);
                    childStateText.setVisibility(View.VISIBLE);
                    bleStateText.setTextColor(Color.RED);
                    
                    antiLostToggle.setEnabled(true);
                    antiLostToggle.setVisibility(View.VISIBLE);

                    distanceSwitch.setVisibility(View.INVISIBLE);

                    avatarImage.setVisibility(View.INVISIBLE);

                    // Shows red alarm texts and keeps the toggle usable. guardingOn is cleared, so
                    // Back leaves without the dialog.
                    guardingOn = false;
                }
                break;
            case 1:
                childStateText.setVisibility(View.INVISIBLE);
                bleStateText.setText(R.string.ble_not_connected_yet);
                bleStateText.setVisibility(View.VISIBLE);
                bleStateText.setTextColor(Color.WHITE);

                distanceSwitch.setVisibility(View.INVISIBLE);
                antiLostToggle.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                
                guardingOn = false;
                
                break;
            case 2:
                if (loadToggleState()){
                    childStateText.setVisibility(View.INVISIBLE);
                    bleStateText.setText(R.string.device_searching_tip);
                    bleStateText.setTextColor(Color.WHITE);

                    antiLostToggle.setEnabled(true);

                    distanceSwitch.setVisibility(View.INVISIBLE);
                    avatarImage.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                if (loadToggleState()){
                    bleStateText.setText(R.string.ble_connecting);
                    bleStateText.setTextColor(Color.WHITE);

                    avatarImage.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (loadToggleState()){
                    childStateText.setText(R.string.protect_child_state);
                    childStateText.setVisibility(View.VISIBLE);
                    childStateText.setTextColor(activeColor);

                    bleStateText.setText(R.string.ble_anti_lost_state_on);
                    bleStateText.setVisibility(View.VISIBLE);
                    bleStateText.setTextColor(activeColor);

                    antiLostToggle.setEnabled(true);
                    antiLostToggle.setVisibility(View.VISIBLE);

                    distanceSwitch.setEnabled(true);
                    distanceSwitch.setVisibility(View.VISIBLE);

                    avatarImage.setVisibility(View.VISIBLE);
                    
                    // The only place guardingOn becomes true, which makes leaving the screen ask
                    // for confirmation.
                    guardingOn = true;
                }
                break;
            case 9:
                if (loadToggleState()){
                    childStateText.setText(R.string.alarm_content_weak);
                    childStateText.setTextColor(Color.RED);
                }
                break;
            // Toggle turned on: shows the on text and the guarding views, but leaves guardingOn
            // unchanged until state 4 arrives.
            case 101:{
                bleStateText.setText(ResourceUtils.getString(R.string.ble_anti_lost_state_on));
                bleStateText.setTextColor(activeColor);

                distanceSwitch.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.VISIBLE);
                childStateText.setVisibility(View.VISIBLE);
                break;
            }

            case 102:
                bleStateText.setText(ResourceUtils.getString(R.string.ble_anti_lost_state_off));
                bleStateText.setTextColor(Color.WHITE);

                distanceSwitch.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                childStateText.setVisibility(View.INVISIBLE);
                
                guardingOn = false;
                break;
            
            case 100:
                distanceSwitch.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                childStateText.setVisibility(View.INVISIBLE);
               
                guardingOn = false;
               
                break;

            // Unsupported or unbound: hides every control except the status text, which the caller
            // then fills with the reason.
            case 200:
                distanceSwitch.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                childStateText.setVisibility(View.INVISIBLE);

                antiLostToggle.setVisibility(View.INVISIBLE);

                bleStateText.setVisibility(View.VISIBLE);
                bleStateText.setTextColor(Color.WHITE);
                
                guardingOn = false;
                
                break;
            default:
                break;
        }
    }
}
