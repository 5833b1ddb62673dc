/*
 * Background service that guards one named Bluetooth LE device against loss. Start commands set
 * the target name, range and alarm flag, and restart scanning only when the target changes or
 * nothing is active. Scan, GATT, broadcast-receiver and timer helpers are all constructed with
 * this service. startHeartbeat, startAlarmTimer and scheduleAlarm are not called within this
 * class, so their triggers lie in those helpers or in other callers. Every state change is
 * broadcast and remembered in state, and each start command broadcasts it again. A partial wake
 * lock is held from onCreate until onDestroy, which stops guarding and broadcasts STATE_IDLE.
 */
package cn.ixneto.appring.component.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.main.SplashActivity;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.NotificationHelper;
import cn.ixneto.appring.utils.VibrateUtils;

import java.util.Timer;

/**
 *  蓝牙防丢的服务
 */
@TargetApi(18)
public class BleGuardService extends Service {

    /**
     * The char literal is widened to its int code and used as the foreground notification id.
     */
    private static final int NOTIFICATION_ID = 'B';

    /**
     * Receivers get one of the STATE_* codes below under EXTRA_STATE; the same code is also kept
     * in the state field.
     */
    public static final String ACTION_GUARDING_STATE_CHANGED = "com.ixneto.appring.guarding_state_changed";

    public static final String EXTRA_STATE = "com.ixneto.appring.extra_state";
    public static final String EXTRA_STATE_PARAM = "com.ixneto.appring.extra_state_param";
    //state extra values
    public static final int STATE_BT_DISABLED = 1;
    public static final int STATE_SCANNING = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_ALARMING = 4;
    public static final int STATE_LOST = 5;
    public static final int STATE_FOUND = 6;
    public static final int STATE_CONNECTING = 7;
    public static final int STATE_IDLE = 8;
    public static final int STATE_ERROR = 9;

    /**
     * The two start actions differ only in whether a later scheduleAlarm may fire; both take
     * EXTRA_NAME and EXTRA_RANGE.
     */
    public static final String ACTION_START_GUARDING = "com.ixneto.appring.startguarding";
    public static final String ACTION_START_GUARDING_NO_ALARM = "com.ixneto.appring.startguardingnoalarm";

    public static final String EXTRA_NAME = "com.ixneto.appring.startguarding.name";
    public static final String EXTRA_RANGE = "com.ixneto.appring.startguarding.range";
    public static final String EXTRA_IS_LOST_OPEN = "com.ixneto.appring.startguarding.isLostOpen";

    private static final String ACTION_STOP_GUARDING = "com.ixneto.appring.stopguarding";

    /**
     * Request code for the enable-Bluetooth dialog; the caller's onActivityResult receives it
     * back.
     */
    public static int REQUEST_ENABLE_BLUETOOTH = 0x7B;

    /**
     * Non-null while a GATT connection object exists; onStartCommand counts that as guarding, just
     * like an active scan.
     */
    BluetoothGatt gatt;

    private Timer heartbeatTimer;
    private Timer alarmTimer;

    private Vibrator vibrator;
    private PowerManager.WakeLock wakeLock;

    /**
     * One reusable runnable, so stopAlarm can withdraw a pending alarm with removeCallbacks.
     */
    private GuardAlarmTask alarmTask = new GuardAlarmTask();

    private BluetoothAdapter bluetoothAdapter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);

        acquireWakeLock();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: unregister the receiver, stop everything, announce
        // STATE_IDLE, then release the wake lock taken in onCreate.
        unregisterReceiver(bluetoothStateReceiver);
        stopGuarding();
        broadcastState(STATE_IDLE);

        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial lock keeps the CPU running with the screen off; it is acquired without a
        // timeout, so it lasts until onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "BleGuard");
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart by the system, or the stop action from the
        // notification button ends the service.
        String action = intent != null ? intent.getAction() : null;
        if (action == null || action.equals(ACTION_STOP_GUARDING)) {
            stopSelf();
        } else if (action.equals(ACTION_START_GUARDING)) {

            String name = intent.getStringExtra(EXTRA_NAME);
            // When the extra is absent, the previous range is kept, starting from the sentinel
            // -999999.
            range = intent.getIntExtra(EXTRA_RANGE, range);

            boolean guarding = scanning || gatt != null;
            // The target name is compared ignoring case, e.g. "Ring" against "ring" while scanning
            // keeps the current session and only updates range and alarmEnabled.
            if (!name.equalsIgnoreCase(this.name) || !guarding) {
                stopGuarding();
                this.name = name;
                startScan();
            }
            // Set after any restart, so alarms scheduled from now on may fire even when the
            // existing session was kept.
            alarmEnabled = true;

        } else if (action.equals(ACTION_START_GUARDING_NO_ALARM)) {

            // Cleared before any rescan so scheduleAlarm ignores later triggers; an alarm already
            // running is stopped at once.
            alarmEnabled = false;
            if (alarming) {
                stopAlarm();
            }

            String name = intent.getStringExtra(EXTRA_NAME);
            range = intent.getIntExtra(EXTRA_RANGE, range);
            boolean guarding = scanning || gatt != null;
            if (!name.equalsIgnoreCase(this.name) || !guarding) {
                stopGuarding();
                this.name = name;
                startScan();
            }
        }

        // Repeats the last known state, so each sender of a start command hears the current state
        // even when nothing changed.
        broadcastState(state);
        // The base Service returns START_STICKY, so after being killed the service may restart
        // with a null intent, which the first branch turns into stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Order matters: stopScan reads bluetoothAdapter, so the scan is stopped before the adapter
     * reference is cleared.
     */
    final void stopGuarding() {
        cancelAlarmTimer();
        cancelHeartbeat();
        if (alarming) {
            stopAlarm();
        }
        if (scanning) {
            stopScan();
        }

        if (gatt != null) {
            gatt.close();
        }
        gatt = null;
        bluetoothAdapter = null;
    }

    /**
     * The cancel-then-create keeps a single poll timer; a cancelled Timer cannot be reused, so a
     * new one is built and runs RssiPollTask now and then every 1000 ms while entering the
     * foreground.
     */
    final void startHeartbeat() {
        cancelHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new RssiPollTask(this), 0, 1000);
        startForeground(NOTIFICATION_ID, buildForegroundNotification(this));//notification
    }

    final void startAlarmTimer() {
        alarmTimer = new Timer();
        // Runs ConnectTimeoutTask immediately and then every second until cancelAlarmTimer.
        alarmTimer.schedule(new ConnectTimeoutTask(this), 0, 1000);
    }

    /**
     * Clears alarming, drops any alarm still waiting out its delay, stops the vibration and
     * cancels notification id 1.
     */
    final synchronized void stopAlarm() {
        alarming = false;
        handler.removeCallbacks(alarmTask);
        if (vibrator != null) {
            vibrator.cancel();//vibator
            vibrator = null;
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
    }

    /**
     * Cancel leaves the field set; only a fresh Timer from startHeartbeat can run again.
     */
    private void cancelHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
    }

    final void cancelAlarmTimer() {
        if (alarmTimer != null) {
            alarmTimer.cancel();
        }
    }

    private final BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);

    //handler
    Handler handler = new Handler();

    /**
     * Set as soon as an alarm is scheduled, before the 5 s delay ends, so a stopAlarm inside that
     * window prevents the notification and the vibration.
     */
    boolean alarming = false;
    private boolean scanning = false;

    int range = -999999;
    String name = "";
    /**
     * Toggled only by the two start actions; scheduleAlarm reads it.
     */
    private boolean alarmEnabled = true;
    /**
     * Starts as STATE_IDLE and is replaced on every broadcastState.
     */
    private int state = STATE_IDLE;

    /**
     * Both callbacks receive this service; the scan callback is passed to startLeScan and
     * stopLeScan.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BleGuardScanCallback(this);
    BluetoothGattCallback gattCallback = new BleGuardGattCallback(this);

    /**
     * Shows the system enable dialog only when the adapter is missing or disabled; when Bluetooth
     * is already on, nothing happens.
     */
    public static void requestBluetoothEnable(Activity act) {
        BluetoothManager manager = (BluetoothManager) act.getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            act.startActivityForResult(enableIntent, REQUEST_ENABLE_BLUETOOTH);
        }
    }

    public void startScan() {

        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();

        // Without an enabled adapter, scanning stays false and only STATE_BT_DISABLED is reported.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            broadcastState(STATE_BT_DISABLED);
            return;
        }
        bluetoothAdapter.startLeScan(leScanCallback);
        scanning = true;//scanning

        broadcastState(STATE_SCANNING);
        // Posts stopScanTask to run after 10 * 60 * 1000 = 600000 ms, ten minutes; stopScan
        // removes it if the scan ends first.
        handler.postDelayed(stopScanTask, 10 * 60 * 1000);
    }

    /**
     * Expects bluetoothAdapter to be set, which startScan guarantees whenever scanning is true.
     */
    public void stopScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);
        scanning = false;
        handler.removeCallbacks(stopScanTask);
    }

    private Runnable stopScanTask = new StartScanTask(this);

    /**
     * Its fields are written by scheduleAlarm just before posting; run then shows the alarm
     * notification, keeps the vibrator so stopAlarm can cancel it, and broadcasts the stored
     * state.
     */
    class GuardAlarmTask implements Runnable {

        public String alertText = "";
        public int alertState = -1;

        @Override
        public void run() {
            NotificationHelper.showBleAlarmNotification(BleGuardService.this, alertText);// 闹钟通知
            vibrator = VibrateUtils.startVibration(BleGuardService.this);//vibration
            broadcastState(alertState);
        }
    }

    /**
     * With alarms disabled, the call returns without touching alarming, so nothing is queued and
     * stopAlarm has nothing to cancel.
     */
    final void scheduleAlarm(int alertState, String alertText) {
        if (!alarmEnabled) {

            return;
        }

        alarmTask.alertText = alertText;
        alarmTask.alertState = alertState;
        // The alarm fires after 5000 ms unless stopAlarm removes it first.
        handler.postDelayed(alarmTask, 5 * 1000);
        alarming = true;
    }

    /**
     * The broadcast is sent before the code is stored; onStartCommand later resends whatever was
     * stored last.
     */
    void broadcastState(int state) {
        Intent intent = new Intent(ACTION_GUARDING_STATE_CHANGED);
        intent.putExtra(EXTRA_STATE, state);
        sendBroadcast(intent);
        this.state = state;
    }

    public Notification buildForegroundNotification(Context context) {

        Intent stopIntent = new Intent(ACTION_STOP_GUARDING);
        stopIntent.setComponent(new ComponentName(context, BleGuardService.class));
        // The exit button sends ACTION_STOP_GUARDING back to this service, where onStartCommand
        // calls stopSelf.
        PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, SplashActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Tapping the notification body opens SplashActivity as a launcher start, reusing the
        // app's existing task when there is one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.status_bar_ble_anti_lost);
        remoteViews.setOnClickPendingIntent(R.id.exitLayout, stopPendingIntent);//取消

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Ongoing keeps the foreground notification from being swiped away while guarding runs.
        builder.setContentIntent(pendingIntent)
                .setContent(remoteViews)
                .setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setTicker(AppResources.getString(cn.ixneto.appring.R.string.start_anti_lost_mode));


        return builder.build();
    }
}
