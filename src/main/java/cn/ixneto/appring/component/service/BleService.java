/*
 * Runs a long-lived Android service that owns a single Bluetooth LE link to a watch and talks to
 * client processes only through Messenger messages. Clients register a reply Messenger, then send
 * MSG_* codes. The handler turns each code into a scan, a connect or disconnect, or a
 * characteristic write, and results go back to every registered client as MSG_* replies. A
 * connection is usable for writes only once the adapter, the GATT handle, the cached service and
 * the cached characteristic are all set. Those are filled in by scanning, connecting and then
 * discoverChosenCharacteristic. The anti-lost mode adds a wake lock, a long scan, a foreground
 * notification, and RSSI polling that feeds isWithinRange and the vibration alarm.
 */
package cn.ixneto.appring.component.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.BleUuids;
import cn.ixneto.appring.config.GattServiceNames;
import cn.ixneto.appring.data.bean.DeleteRecordBean;
import cn.ixneto.appring.data.bean.StartRecordBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.NotificationHelper;
import cn.ixneto.appring.utils.VibrateUtils;
import cn.ixneto.appring.utils.Verification;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * Keeps its state in plain fields that are shared by the message handler, the scan and GATT
 * callback objects, and the RSSI poll task.
 */
@TargetApi(18)
public class BleService extends Service {

    /**
     * Codes 1 to 31 make up the shared protocol. Some are requests from clients and some are
     * replies sent to clients, and both sides must use the same numbers.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_START_SCAN = 3;
    public static final int MSG_DEVICE_FOUND = 4;
    public static final int MSG_STOP_SCAN = 5;
    public static final int MSG_START_CONNECT_GATT = 6;
    public static final int MSG_CONNECT_SUCCEED = 7;
    public static final int MSG_CONNECT_ERROR = 8;
    public static final int MSG_START_TO_RECORD = 9;
    public static final int MSG_RECORD_SUCCEED = 10;
    public static final int MSG_DISCONNECT_POSSIBLE_DEVICE = 11;
    public static final int MSG_SERVICE_NULL = 12;
    public static final int MSG_CHARACTERISTIC_NULL = 13;
    public static final int MSG_CONNECTED = 14;
    public static final int MSG_DELETE_RECORD = 15;
    public static final int MSG_DELETE_SUCCEED = 16;
    public static final int MSG_SEARCH_CHILD_WATCH_FAILED = 17;
    public static final int MSG_CONNECTING_AGAIN = 18;
    public static final int MSG_CANCEL_RECORD = 19;
    public static final int MSG_RECORD_FAILED = 20;
    public static final int MSG_DELETE_FAILED = 21;
    public static final int MSG_CANCEL_RECORD_CALLBACK = 22;
    public static final int MSG_SYNC_WATCH = 23;
    public static final int MSG_SYNC_DATA_LENGTH = 24;
    public static final int MSG_START_TO_ANTI_LOST = 25;
    public static final int MSG_UPDATE_RSSI = 26;
    public static final int MSG_UPDATE_REMOTE_RANGE_FLAG = 27;
    public static final int MSG_ALARM_WEAK = 28;
    public static final int MSG_ALARM_WEAK_SENT = 29;
    public static final int MSG_UPDATE_REMIND_FLAG = 30;
    public static final int MSG_BACK_TO_NORMAL = 31;


    /**
     * Scan lengths and delays are in milliseconds. ONE_DAY_MS is computed in int arithmetic as
     * 86,400,000, which is below Integer.MAX_VALUE, so it does not overflow before being widened
     * to long.
     */
    public static final int SCAN_DURATION_MS = 20000;
    public static final int ALARM_RESTART_DELAY_MS = 30000;
    public static final int RSSI_TIMER_PERIOD_MS = 1000;
    private static final int ANTI_LOST_NOTIFICATION_ID = 0x42;
    public static final long ONE_DAY_MS = 24 * 3600 * 1000;
    public static final long ALARM_DELAY_MS = 30 * 1000;
    public static final long CONNECT_TIMEOUT_MS = 5000L;

    public static final String DEVICE_NAME_PREFIX = "KIDO";
    public static final String ERROR_REASON_EXTRA = "ErrorReason";

    static final String TAG = "BleService";

    private BluetoothAdapter bluetoothAdapter;
    /**
     *  客户端进程
     */
    private List<Messenger> clients = new ArrayList<>();
    /**
     * Emptied at the start of each fresh scan, so it only holds devices seen during the current
     * scan.
     */
    private List<BluetoothDevice> discoveredDevices = new ArrayList<>();

    /**
     * Every client request reaches this handler through messenger. It is created while the service
     * is being constructed, so it is bound to the service's main looper.
     */
    MessageHandler handler = new MessageHandler();

    BluetoothDevice chosenDevice;
    String childWatchName;
    BluetoothGatt gatt;
    private BluetoothGattService chosenService;
    private BluetoothGattCharacteristic chosenCharacteristic;
    /**
     * Set by the handler just before each write or anti-lost start, to record which kind of
     * request went out last.
     */
    RECORD_STATE recordState;
    int recordIndex = 1;
    /**
     * readyLock guards ready. awaitReady waits on it, and notifyReady sets ready and wakes the
     * waiters.
     */
    private final Object readyLock = new Object();
    private boolean ready = true;
    /**
     * Chooses the RSSI threshold in isWithinRange: -95 when true, -75 when false. It is set from
     * arg1 of MSG_UPDATE_REMOTE_RANGE_FLAG.
     */
    private boolean remoteRangeFlag = false;
    /**
     * Lets isWithinRange report a weak signal. It is cleared by scheduleAlarmStop, and while
     * alarmScheduled is set the handler leaves it unchanged.
     */
    boolean remindFlag = false;
    /**
     * True from startAlarm until stopVibration, and scheduleAlarmStop only acts while it is true.
     */
    private boolean alarming = false;
    boolean alarmScheduled = false;
    private Timer rssiTimer;
    private BluetoothGattDescriptor descriptor;
    private PowerManager.WakeLock wakeLock;
    private Vibrator vibrator;
    Runnable connectRunnable;
    private IBinder.DeathRecipient deathListener = new BleServiceDeathRecipient(this);


    /*client与BleService进行通信的Messenger*/
    private final Messenger messenger = new Messenger(handler);

    private BluetoothAdapter.LeScanCallback scanCallback = new NamedDeviceScanCallback(this);
    private BluetoothAdapter.LeScanCallback remoteScanCallback = new StopScanCallback(this);
    private BluetoothGattCallback gattCallback = new BleGattCallback(this);

    class MessageHandler extends Handler {
        final BleService service = BleService.this;

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case handles one request code. Codes that are replies to clients fall through
            // to the default case.
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    Logger.info(TAG, "client register to service");
                    clients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    Logger.info(TAG, "client unregister to service");
                    clients.remove(msg.replyTo);
                    // When the last client leaves, a BleTaskRunnable is posted to run one day
                    // later. The service itself keeps running.
                    if (clients.size() == 0) {
                        handler.postDelayed(new BleTaskRunnable(this), ONE_DAY_MS);
                    }
                    break;
                case MSG_START_SCAN:
                    startScan(SCAN_DURATION_MS);
                    break;
                case MSG_STOP_SCAN:
                    Logger.debug(TAG, "received MSG_STOP_SCAN_DEVICE");
                    stopLeScan();
                    break;
                case MSG_START_CONNECT_GATT:
                    Logger.info(TAG, "received MSG_START_CONNECT_GATT");
                    stopLeScan();
                    prepareConnect(msg);
                    break;
                case MSG_DISCONNECT_POSSIBLE_DEVICE:
                    Logger.debug(TAG, "received MSG_DISCONNECT_POSSIBLE_DEVICE");
                    closeGatt();
                    break;
                case MSG_DELETE_RECORD:
                    Logger.debug(TAG, "received MSG_DELETE_RECORD");
                    recordState = RECORD_STATE.DELETE_RECORD;
                    sendDeleteRecord(msg);
                    break;
                case MSG_START_TO_RECORD:
                    Logger.debug(TAG, "received MSG_START_TO_RECORD");
                    recordState = RECORD_STATE.RECORD;
                    sendStartRecord(msg, false);
                    break;
                case MSG_CANCEL_RECORD:
                    Logger.debug(TAG, "received MSG_CANCEL_RECORD");
                    recordState = RECORD_STATE.CANCEL_RECORD;
                    sendStartRecord(msg, true);
                    break;
                case MSG_UPDATE_REMOTE_RANGE_FLAG:
                    Logger.debug(TAG, "receive MSG_UPDATE_REMOTE_RANGE_FLAG");
                    // Only arg1 == 1 turns the far threshold on; every other value turns it off.
                    if (msg.arg1 == 1) {
                        remoteRangeFlag = true;
                    } else {
                        remoteRangeFlag = false;
                    }
                    break;
                case MSG_SYNC_WATCH:
                    Logger.debug(TAG, "receive MSG_SYNC_WATCH");
                    recordState = RECORD_STATE.SYNC_RECORD;
                    requestSyncRecord();
                    break;
                case MSG_START_TO_ANTI_LOST:
                    Logger.debug(TAG, "receive MSG_START_TO_ANTI_LOST");
                    acquireWakeLock();
                    recordState = RECORD_STATE.ANTI_LOST;
                    // Anti-lost scans for 10 * 60000 = 600,000 ms, which is ten minutes, instead
                    // of the usual 20 seconds. The wake lock is taken first so the CPU keeps
                    // running during that scan.
                    startScan(10 * 60000);
                    break;
                case MSG_ALARM_WEAK:
                    startAlarm(AppResources.getString(R.string.alarm_content_weak));
                    sendToClients(Message.obtain(null, MSG_ALARM_WEAK_SENT));
                    break;
                case MSG_UPDATE_REMIND_FLAG:
                    Logger.debug(TAG, "receive MSG_UPDATE_REMIND_FLAG,arg1=" + msg.arg1);
                    // While a pause is pending after an alarm was silenced, reminder updates are
                    // ignored entirely, including the vibration stop below.
                    if (alarmScheduled) {
                        break;
                    }
                    // With arg1 == 1 and an alarm sounding, scheduleAlarmStop clears remindFlag
                    // again and starts the 30 s pause. So the flag stays true only if no alarm is
                    // active.
                    if (msg.arg1 == 1) {
                        remindFlag = true;
                        scheduleAlarmStop();
                    } else {
                        remindFlag = false;
                    }
                    stopVibration();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }

    /**
     * <p>停止扫描</p>
     */
    final void stopLeScan() {
        Logger.debug(TAG, "stopLeScan");
        // The adapter is looked up lazily and cached. If Bluetooth is unavailable the stop is
        // skipped.
        if (bluetoothAdapter == null)
            bluetoothAdapter = getBluetoothAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");

        // Every client binds to the same Messenger binder, so all of them share this one handler.
        IBinder binder = messenger.getBinder();
        try {
            // If linkToDeath throws, the error is only printed and the binder is still returned.
            binder.linkToDeath(deathListener, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        // connectRunnable is created once per service instance.
        connectRunnable = new SendEmptyMessageTask(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // Cancelling the timer stops RSSI polling before the GATT handle it reads is closed.
        if (rssiTimer != null) {
            rssiTimer.cancel();
            rssiTimer = null;
        }
        closeGatt();
        releaseWakeLock();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand,flags=" + flags);
        // START_STICKY lets the system restart the service with a null intent, so the intent must
        // be checked before its action is read.
        if (intent != null) {
            final String action = intent.getAction();
            Logger.debug(TAG, "action=" + action);
            if ("StartScanDevice".equals(action)) {
                startScan(SCAN_DURATION_MS);
            } else if ("StartAntiLost".equals(action)) {
                startForegroundNotification();
            } else if ("ActionStopVibration".equals(action)) {
                // Schedules the pause before the vibration is stopped, because scheduleAlarmStop
                // only acts while alarming is still true.
                scheduleAlarmStop();
                stopVibration();
            } else if ("ExitBleAntiLostAction".equals(action)) {
                Logger.debug(TAG, "receive EXIT_BLE_ANTI_LOST_ACTION");
                stopSelf();
            }
        }
        return Service.START_STICKY;
    }

    private void onReadyDone() {
    }

    private void awaitReady() {
        // Waits until ready becomes true. The loop re-checks the flag after every wake-up, and an
        // interrupt is only printed before waiting again.
        while (true) {
            synchronized (readyLock) {
                if (ready) {
                    break;
                }
                try {
                    readyLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        onReadyDone();
    }

    private void prepareConnect(Message msg) {
        setChosenDevice(msg);
        connectGatt();
    }

    final void connectGatt() {
        if (chosenDevice != null) {
            // 已有同一设备的连接时直接重连
            if (gatt != null && gatt.getDevice().getAddress().equals(chosenDevice.getAddress())) {
                gatt.connect();
                return;
            }
            closeGatt();
            gatt = chosenDevice.connectGatt(this, false, gattCallback);
        } else {
            Logger.info(TAG, "mChosenDevice is null");
            // With no chosen device, for example because the address in msg.obj was invalid,
            // clients receive MSG_CONNECT_ERROR and nothing is opened.
            sendToClients(Message.obtain(null, MSG_CONNECT_ERROR));
        }
    }

    final boolean isBluetoothUnavailable() {
        return getBluetoothAdapter() == null;
    }

    private boolean validateChosenGatt() {

        // Sends only one error per call. A missing service is reported before a missing
        // characteristic, even when both are null.
        if (chosenService == null || chosenCharacteristic == null) {
            if (chosenService == null) {
                Logger.debug(TAG, "mChosenService is null");
                sendToClients(Message.obtain(null, BleService.MSG_SERVICE_NULL));
            } else if (chosenCharacteristic == null) {
                Logger.debug(TAG, "mChosenCharacteristic is null");
                sendToClients(Message.obtain(null, BleService.MSG_CHARACTERISTIC_NULL));
            }
            return false;
        }

        return true;
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // Clearing the cached service and characteristic makes the next
        // discoverChosenCharacteristic look them up on the new connection.
        chosenService = null;
        chosenCharacteristic = null;
    }

    /**
     * Only called from discoverChosenCharacteristic after gatt and chosenCharacteristic were
     * checked to be non-null, which the descriptor lookup and write rely on.
     */
    private void enableNotifications() {
        if (gatt != null) {
            // The local flag alone only routes notifications on the phone. Writing the client
            // configuration descriptor is what asks the remote device to send them.
            gatt.setCharacteristicNotification(chosenCharacteristic, true);
        }
        descriptor = chosenCharacteristic
                .getDescriptor(UUID.fromString(GattServiceNames.clientConfigDescriptorUuid));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        } else {
            Logger.debug(TAG, "descriptor is null");
        }
    }

    @TargetApi(18)
    private BluetoothAdapter getBluetoothAdapter() {

        BluetoothManager btManager = getBluetoothManager();
        if (btManager != null) {
            return btManager.getAdapter();
        }
        return null;
    }

    private BluetoothManager getBluetoothManager() {
        return (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    }

    private String buildDeviceName() {
        String macLatest7 = DataManager.getInstance().getCurrentChildInfo().getWatchId();
        // The watch id must have at least 7 characters, or substring throws
        // StringIndexOutOfBoundsException. For example, an id "AB12345678" gives substring(3) =
        // "2345678" and the name "KIDO-2345678".
        return DEVICE_NAME_PREFIX + "-" + macLatest7.substring(macLatest7.length() - 7);
    }

    /*找到需要连接的特征*/
    final void discoverChosenCharacteristic() {
        if (gatt == null) {
            return;
        }
        // The service and characteristic are cached, so later calls skip the lookup until
        // closeGatt clears them.
        if (chosenService == null) {
            chosenService = gatt.getService(BleUuids.SERVICE_UUID);
        }
        // If the service is still not found, nothing is sent to clients.
        if (chosenService != null) {
            Logger.debug(TAG, "mChosenService is not null");
            if (chosenCharacteristic == null)
                chosenCharacteristic = chosenService
                        .getCharacteristic(BleUuids.CHARACTERISTIC_UUID);

            if (chosenCharacteristic != null) {
                // 向服务端订阅蓝牙
                enableNotifications();
                sendToClients(Message.obtain(null, MSG_CONNECTED));
                Logger.debug(TAG, "mChosenCharacteristic is not null");
            } else {
                sendToClients(Message.obtain(null, MSG_CHARACTERISTIC_NULL));
                Logger.debug(TAG, "mChosenCharacteristic is null");
            }
        }

    }

    /**
     * <p>读取防丢设备</p>
     */
    final void readRssi() {
        if (gatt == null) {
            return;
        }
        // readRemoteRssi only starts the read. The value arrives later, asynchronously, through
        // gattCallback.
        gatt.readRemoteRssi();
    }


    /**
     * Each call replaces any earlier timer and its task. The first run is immediate, then
     * every 1000 ms.
     */
    final void startRssiTimer() {
        if (rssiTimer != null)
            rssiTimer.cancel();
        rssiTimer = new Timer();
        // The poll task gets this service and runs on the Timer's own thread, not on the
        // handler's.
        rssiTimer.schedule(new BleServicePollTask(this), 0, RSSI_TIMER_PERIOD_MS);
    }

    /**
     * 关闭连接，并停止蓝牙服务
     */
    final void cleanUpAndStop() {
        // Unlike closeGatt, the cached service and characteristic are left as they are here.
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        releaseWakeLock();
        stopSelf();
    }

    private void releaseWakeLock() {
        // The null check, together with resetting the field, makes repeated calls harmless.
        // onDestroy and cleanUpAndStop both call this.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void resetChosen() {
        // Clearing childWatchName forces startScan to rebuild the expected device name.
        childWatchName = null;
        chosenDevice = null;
    }

    private void requestSyncRecord() {
        // Returns without writing or telling clients if the adapter or GATT is missing. A missing
        // service or characteristic is reported through validateChosenGatt.
        if (!isGattReady()) {
            return;
        }
        // The sync request uses fixed field values and does not depend on the message.
        StartRecordBean bean = new StartRecordBean((short) 603,
                (byte) 2, (byte) 1, (byte) 2,
                "13000000000");
        // Only one characteristic write is made here. The result is reported through gattCallback.
        byte[] targetData = bean.toBytes();
        chosenCharacteristic.setValue(targetData);
        Logger.debug(TAG, "writeCharacteristic,targetData:" + targetData);
        gatt.writeCharacteristic(chosenCharacteristic);
    }

    private void notifyReady() {
        synchronized (readyLock) {
            ready = true;
            readyLock.notifyAll();
        }
    }

    private void startForegroundNotification() {
        Notification notification = NotificationHelper.buildBleAntiLostNotification(this);
        startForeground(ANTI_LOST_NOTIFICATION_ID, notification);
    }

    private void scheduleAlarmStop() {
        Logger.debug(TAG, "mIsAlarming=" + alarming);
        // Acts only during an active alarm. It clears remindFlag and sets alarmScheduled, which
        // blocks reminder updates until the PauseEndTask posted here runs 30,000 ms later.
        if (alarming) {
            remindFlag = false;
            alarmScheduled = true;
            handler.postDelayed(new PauseEndTask(this), ALARM_DELAY_MS);
        }
    }

    final void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        // alarming is cleared even when no vibrator was ever started.
        alarming = false;
    }

    private boolean isGattReady() {
        // bluetoothAdapter is only assigned in stopLeScan, setChosenDevice and startScan. Until
        // one of these has run, every write is refused here.
        if (bluetoothAdapter == null || gatt == null) {
            Logger.debug(TAG, "mBluetoothAdapter or mBluetoothGatt is null");
            return false;
        }
        if (!validateChosenGatt()) {
            return false;
        }
        return true;
    }


    private void acquireWakeLock() {
        // The lock is created and acquired only once and has no timeout. It is held until
        // releaseWakeLock.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK | ON_AFTER_RELEASE
            int partialFlag = 0x00000001 | 0x20000000;
            wakeLock = powerManager.newWakeLock(partialFlag, TAG);
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /*发信到客户进程*/
    final void sendToClients(Message msg) {

        // Clients that are null or throw RemoteException are collected here and dropped after the
        // loop, so later sends skip dead processes.
        List<Integer> declinedClientIndexes = new ArrayList<Integer>();
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) == null) {
                declinedClientIndexes.add(i);
                continue;
            }
            try {
                clients.get(i).send(msg);
            } catch (RemoteException e) {
                declinedClientIndexes.add(i);
                e.printStackTrace();
            }
        }
        // 从后往前删除，避免下标偏移
        for (int i = declinedClientIndexes.size() - 1; i >= 0; i--) {
            // The (int) cast selects List.remove(int index) instead of remove(Object). For
            // example, with failures at indexes 1 and 3, index 3 is removed first, then index 1.
            clients.remove((int) declinedClientIndexes.get(i));
        }

    }


    private void setChosenDevice(Message msg) {
        try {
            // msg.obj must be a String holding a Bluetooth address. A ClassCastException, or
            // getRemoteDevice rejecting a malformed address, is caught, and chosenDevice then
            // keeps its previous value.
            String chosenDeviceAddr = (String) msg.obj;
            Logger.debug(TAG, "chosenDeviceAddr:" + chosenDeviceAddr);
            if (bluetoothAdapter == null) {
                bluetoothAdapter = getBluetoothAdapter();
            }
            if (bluetoothAdapter != null) {
                chosenDevice = bluetoothAdapter.getRemoteDevice(chosenDeviceAddr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  启动设备扫描
     * @param scanPeriod 扫描时长
     */
    @TargetApi(18)
    private void startScan(long scanPeriod) {
        // The reconnect path is taken only when the name built from the current watch id equals
        // the name stored at the last scan and a GATT handle still exists. Otherwise a fresh scan
        // starts.
        if (buildDeviceName() != null && buildDeviceName().equals(childWatchName) && gatt != null) {
            sendToClients(Message.obtain(null, MSG_CONNECTING_AGAIN));
            int connectionState = getBluetoothManager().getConnectionState(chosenDevice, BluetoothProfile.GATT);
            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                Logger.debug(TAG, "already connected!");
                sendToClients(Message.obtain(null, MSG_CONNECTED));
            } else {
                // connect() returning true only means the attempt started. MSG_CONNECTED is still
                // sent straight away, and service discovery is requested again.
                if (gatt.connect()) {
                    Logger.debug(TAG, "connected again successfully");
                    gatt.discoverServices();
                    sendToClients(Message.obtain(null, MSG_CONNECTED));
                } else {
                    Logger.debug(TAG, "connected again failed");
                    sendToClients(Message.obtain(null, BleService.MSG_CONNECT_ERROR));
                }
            }
        } else {
            // A fresh scan drops the old connection and the chosen device. resetChosen has just
            // cleared childWatchName, so the expected name is rebuilt from the current watch id
            // every time.
            closeGatt();
            resetChosen();
            if (childWatchName == null) {
                childWatchName = buildDeviceName();
                Logger.debug(TAG, "mChildWatchName:" + childWatchName);
            }
            if (bluetoothAdapter == null) {
                bluetoothAdapter = getBluetoothAdapter();
            }
            if (bluetoothAdapter != null) {
                discoveredDevices.clear();
                bluetoothAdapter.startLeScan(scanCallback);
            }

            // The DelayedInitTask is posted even when no adapter was found and no scan started. It
            // runs after scanPeriod ms, 20,000 for a normal scan.
            handler.postDelayed(new DelayedInitTask(this), scanPeriod);
        }
    }

    /**
     * <p>发送扫描到的设备</p>
     */
    private void sendDeviceToClients(BluetoothDevice device, int rssi) {

        List<Integer> declinedClientIndexes = new ArrayList<Integer>();
        for (int i = 0; i < clients.size(); i++) {
            try {
                Log.i(TAG, "send device to client:" + clients.get(i).toString());
                // Each client gets its own Message, with the RSSI in arg1 and the device in obj.
                clients.get(i).send(Message.obtain(null, MSG_DEVICE_FOUND, rssi, 0, device));
            } catch (RemoteException e) {
                declinedClientIndexes.add(i);
                e.printStackTrace();
            }
        }
        // 从后往前删除，避免下标偏移
        for (int i = declinedClientIndexes.size() - 1; i >= 0; i--) {
            clients.remove((int) declinedClientIndexes.get(i));
        }

    }

    private void sendDeleteRecord(Message msg) {
        if (!isGattReady()) {
            return;
        }
        // The phone number comes from the message's Bundle under key_tel_num. The request is sent
        // only if that number is present and passes Verification.verifyMobile; otherwise nothing
        // is written and clients are not told.
        Bundle bundle = msg.getData();
        String appelation = bundle.getString("key_appelation");
        String telNum = bundle.getString("key_tel_num");
        Logger.debug(TAG, "appelation:" + appelation + ",telNum=" + telNum);

        if (telNum != null && Verification.verifyMobile(telNum)) {
            DeleteRecordBean bean = new DeleteRecordBean((short) 609,
                    telNum);
            byte[] targetData = bean.getData();
            chosenCharacteristic.setValue(targetData);
            Logger.debug(TAG, "writeCharacteristic,targetData:" + targetData);
            gatt.writeCharacteristic(chosenCharacteristic);
        }
    }

    private void sendStartRecord(Message msg, boolean isStopRecord) {
        if (!isGattReady()) {
            return;
        }
        Bundle bundle = msg.getData();
        String appelation = bundle.getString("key_appelation");
        String telNum = bundle.getString("key_tel_num");
        // Bundle.getInt returns 0 when key_image_index is missing, so that image index is then
        // sent.
        int imageId = bundle.getInt("key_image_index");
        Logger.debug(TAG, "appelation:" + appelation + ",telNum=" + telNum);

        if (telNum != null && Verification.verifyMobile(telNum)) {
            StartRecordBean bean;
            // A cancel sends fixed zero fields together with the number. A start sends the current
            // recordIndex, which begins at 1, and the image index from the bundle.
            if (isStopRecord) {
                bean = new StartRecordBean((short) 609,
                        (byte) 0, (byte) 2, (byte) 0, telNum);
            } else {
                bean = new StartRecordBean((short) 609,
                        (byte) recordIndex, (byte) 1, (byte) imageId, telNum);
            }
            byte[] targetData = bean.toBytes();
            chosenCharacteristic.setValue(targetData);
            Logger.debug(TAG, "writeCharacteristic,targetData:" + targetData);
            gatt.writeCharacteristic(chosenCharacteristic);
        }
    }

    void startAlarm(String text) {
        alarming = true;
        // The Vibrator is kept so that stopVibration can cancel it later.
        NotificationHelper.showBleAlarmNotification(this, text);
        vibrator = VibrateUtils.startVibration(this);
    }

    /**
     * Returns remindFlag only when the signal is weaker than the active threshold; otherwise it
     * returns false. For example, with remoteRangeFlag false, rssi -80 is below -75 and returns
     * remindFlag, while -70 returns false. With the flag true, -80 returns false.
     */
    boolean isWithinRange(int rssi) {
        if (remoteRangeFlag) {
            if (rssi < -95) {
                return remindFlag;
            }
        } else {
            if (rssi < -75) {
                return remindFlag;
            }
        }
        return false;
    }

    private void logDescriptorValue(byte[] value) {
        Logger.debug(TAG, "descriptor.getValue():");
        // Formats each byte as two uppercase hex digits followed by a space, so {0x01, 0x00} logs
        // as "01 00 ". A null value throws a NullPointerException.
        StringBuilder sb = new StringBuilder(value.length);
        int length = value.length;
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X ", value[i]));
        }
        Logger.debug(TAG, "data.length=" + value.length + ",data=" + sb.toString());
    }

    /**
     * Only assigned in the handler and never compared there. It holds the kind of the last request
     * sent.
     */
    enum RECORD_STATE {RECORD, CANCEL_RECORD, DELETE_RECORD, SYNC_RECORD, ANTI_LOST}

}
