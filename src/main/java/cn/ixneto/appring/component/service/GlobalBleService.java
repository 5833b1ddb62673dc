/*
 * Keeps BLE links to the children's watches and relays what they send to bound clients. As a
 * ChildrenObserver it turns each child list into "KIDO-" device names, closes connections whose
 * names left the list, and starts a scan when a new name appears; startScan also posts
 * GlobalBleReconnectRunnable after SCAN_DURATION_MS. Each connection lives in a DeviceState. Once
 * its services are discovered, onGattServicesDiscovered finds the characteristic and turns on
 * notifications, and handleRecordData turns raw payloads into Messages. Clients bind, register a
 * replyTo Messenger through ClientHandler, and are dropped by sendToClients when a send fails.
 */
package cn.ixneto.appring.component.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.track.observer.contract.ChildrenObserver;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.BleUuids;
import cn.ixneto.appring.config.GattServiceNames;
import cn.ixneto.appring.data.bean.CancelRecordNotifyBean;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.DeleteRecordNotifyBean;
import cn.ixneto.appring.data.bean.RecordNotifyBean;
import cn.ixneto.appring.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 监听联结帽帽信号并采集语音的全局服务
 * 
 * 1.实例化服务，{@link #onCreate()} 2.{@link #onStartCommand(Intent, int, int)}
 * 或 {@link #onBind(Intent)}
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GlobalBleService extends Service implements ChildrenObserver {
	static final String LOG_TAG = GlobalBleService.class.getSimpleName();

	/**
	 * Delay in ms between starting a scan and running GlobalBleReconnectRunnable.
	 */
	public static final int SCAN_DURATION_MS = 60 * 1000;
	/**
	 * Codes 1 and 2 are requests a client sends in; ClientHandler adds or removes its msg.replyTo.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_DEVICE_CONNECTED = 3;
	public static final int MSG_DEVICE_DISCONNECTED = 4;
	public static final int MSG_SCAN_STARTED = 5;
	public static final int MSG_SCAN_STOPPED = 6;
	public static final int MSG_WATCH_NOT_FOUND = 7;
	public static final int MSG_WATCH_CONNECTING = 8;
	public static final int MSG_SIGNAL_WEAK = 9;
	/**
	 * 收到监听的声音信息的帽帽码流
	 */
	public static final int MSG_RECORD_NOTIFY = 10;
	public static final int MSG_RECORD_START = 11;
	public static final int MSG_RECORD_FAILED = 12;
	public static final int MSG_CHARACTERISTIC_MISSING = 13;
	public static final int MSG_CHARACTERISTIC_READY = 14;
	public static final int MSG_RECORD_ENDED = 15;
	/**
	 * 用于删除帽帽通知码流
	 */
	public static final int MSG_DELETE_RECORD_OK = 16;
	public static final int MSG_SYNC_START = 17;
	public static final int MSG_DEVICE_BROKEN = 18;
	public static final int MSG_RECORD_PROGRESS = 19;
	public static final int MSG_VOICE_FILE_ID = 20;
	public static final int MSG_DELETE_RECORD_FAILED = 21;
	/**
	 * 取消监听通知的帽帽码流
	 */
	public static final int MSG_CANCEL_RECORD = 22;
	public static final int MSG_RECORD_COMPLETE = 23;
	public static final int MSG_SYNC_RECORD = 24;

	private final Messenger messenger;
	/**
	 * 保存与绑定服务的全部客户端信息的列表
	 */
	private List<Messenger> clientMessengers;

	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Device names, "KIDO-" plus the last seven characters of a watchId, of every child in the
	 * latest update that has a watch.
	 */
	private List<String> watchIds;
	/**
	 * Set when an update brings a name that was not in watchIds; restartScanIfPending scans only
	 * then.
	 */
	private boolean scanPending;
	/**
	 * Names dropped by the latest update, whose connections disconnectStaleDevices closes.
	 */
	private List<String> staleWatchIds;
	/**
	 * One entry per tracked GATT connection, matched to a watch by its device name.
	 */
	List<DeviceState> deviceStates = new ArrayList<DeviceState>();
	private BluetoothDevice bluetoothDevice;
	private BluetoothGatt bluetoothGatt;
	private BluetoothGattService gattService;
	private BluetoothGattCharacteristic gattCharacteristic;
	private ClientHandler handler;
	private BluetoothAdapter.LeScanCallback scanCallback;
	private BluetoothGattCallback gattCallback;
	/**
	 * Chooses how handleRecordData reads a payload; DELETE_RECORD and SYNC_RECORD bypass the
	 * callback type byte.
	 */
	private RECORD_STATE recordState;
	/**
	 * Next record round, kept between 1 and 3 by handleRecordData.
	 */
	private int recordTimes;
	private final Object lock = new Object();
	private boolean autoReconnect = true;

	public GlobalBleService() {
		clientMessengers = new ArrayList<Messenger>();
		watchIds = new ArrayList<String>();
		staleWatchIds = new ArrayList<String>();
		// Built in the constructor, so the handler takes the looper of the thread that creates the
		// service; the Messenger returned by onBind wraps it.
		handler = new ClientHandler();
		scanCallback = new GlobalBleScanCallback(this);
		gattCallback = new GlobalBleGattCallback(this);

		recordTimes = 1;

		messenger = new Messenger(handler);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info(LOG_TAG, "onBind");
		return messenger.getBinder();
	}

	void connectDevice(BluetoothDevice device) {
		// A null device is ignored; the connection uses autoConnect false, and this method does
		// not keep the returned BluetoothGatt.
		if (device == null) {
			return;
		}
		device.connectGatt(this, false, gattCallback);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private BluetoothAdapter getBluetoothAdapter() {
		BluetoothAdapter adapter;
		BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE);
		// Returns null without a BluetoothManager; callers keep bluetoothAdapter null and look it
		// up again on their next call.
		if (bluetoothManager != null) {
			adapter = bluetoothManager.getAdapter();
		} else {
			adapter = null;
		}
		return adapter;
	}

	/**
	 * 根据条件判断帽帽是否已经连接
	 */
	final boolean isWatchConnected() {
		String watchId = DataManager.getInstance().getCurrentChildInfo().getWatchId();
		// A current child without a watchId counts as connected. Otherwise the result is true only
		// if an open gatt's device name matches the current watch; entries with a null gatt are
		// skipped.
		if (TextUtils.isEmpty(watchId)) {
			return true;
		}

		// 遍历所有已经和做帽帽有连接的设备，查看帽帽是否已经连接
		for (DeviceState state : deviceStates) {
			if (state.gatt == null) {
				continue;
			}
			String name = state.gatt.getDevice().getName();
			if (!isCurrentWatchName(name)) {
				continue;
			}

			return true;
		}
		return false;
	}

	private void restartScanIfPending() {
		if (!scanPending) {
			return;
		}
		startScan();
	}

	/**
	 * 判断帽帽是否在待连接列表中且尚未连接
	 * 
	 * @param name 帽帽名称
	 */
	final boolean isWatchPending(String name) {
		int index;
		// A name already held by an open gatt is not pending; otherwise it is pending only if it
		// is in watchIds. E.g. a listed name with no connection gives true, and the same name once
		// its gatt is tracked gives false.
		for (DeviceState state : deviceStates) {
			if (state.gatt == null) {
				continue;
			}

			if (UrlUtils.isSameName(name, state.gatt.getDevice().getName())) {
				return false;
			}
		}

		index = watchIds.indexOf(name);

		return index >= 0;
	}

	@Override
	public void onChildrenUpdated(List<ChildTrackInfo> childTrackInfos) {

		// Both are reset first so they describe only this update.
		scanPending = false;
		staleWatchIds.clear();
		List<String> currentWatchId = new ArrayList<String>();
		for (ChildTrackInfo data : childTrackInfos) {
			String watchId = data.getWatchId();
			if (TextUtils.isEmpty(watchId)) {
				continue;
			}
			watchId = data.getWatchId();
			// E.g. watchId "1234567890" gives "KIDO-4567890"; a watchId shorter than seven
			// characters makes substring throw.
			String name = "KIDO-" + watchId.substring(watchId.length() - 7);
			currentWatchId.add(name);

			// A name missing from the previous list is a new watch, so a scan is needed.
			if (watchIds.indexOf(name) < 0) {
				scanPending = true;
			}
		}

		// Stale names are found while the old list still exists, before it is replaced below.
		for (String id : watchIds) {
			int index = currentWatchId.indexOf(id);
			if (index < 0) {
				staleWatchIds.add(id);
			}
		}
		watchIds.clear();
		watchIds = null;
		watchIds = currentWatchId;

		// Stale connections are closed before any new scan starts.
		disconnectStaleDevices();
		restartScanIfPending();
	}

	/**
	 * 断开已不在列表中的帽帽设备
	 */
	private void disconnectStaleDevices() {
		DeviceState deviceState;
		int index;
		List<DeviceState> removeDevices;
		for (String staleId : staleWatchIds) {
			index = watchIds.indexOf(staleId);
			if (index >= 0) {
				watchIds.remove(index);
			}

			// Matches are gathered first and removed afterwards, since removing from deviceStates
			// while iterating it would throw ConcurrentModificationException.
			removeDevices = new ArrayList<GlobalBleService.DeviceState>();
			for (DeviceState state : deviceStates) {
				// 帽帽名称相同的时候需要关闭
				if (UrlUtils.isSameName(state.gatt.getDevice().getName(), staleId)) {
					removeDevices.add(state);
				}
			}
			for (DeviceState state : removeDevices) {
				deviceStates.remove(state);
				state.gatt.close();
				state.gatt = null;
			}
		}
	}

	private void startScan() {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = getBluetoothAdapter();
		}
		if (bluetoothAdapter != null) {
			bluetoothAdapter.startLeScan(scanCallback);
		}

		// Posted even when no adapter is available, and each call posts another one.
		handler.postDelayed(new GlobalBleReconnectRunnable(this), SCAN_DURATION_MS);
	}

	final void stopScan() {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = getBluetoothAdapter();
		}
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info(LOG_TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		// All pending handler work, including reconnect posts, is removed before the connections
		// close, so none of it runs after teardown.
		stopScan();
		handler.removeCallbacksAndMessages(null);
		for (DeviceState state : deviceStates) {
			if (state.gatt != null) {
				state.gatt.close();
				state.gatt = null;
			}
		}
		deviceStates.clear();
		super.onDestroy();
		Logger.info(LOG_TAG, "onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info(LOG_TAG, "onStartCommand,flags=" + flags);
		if (intent != null) {
			String action = intent.getAction();
			Logger.info(LOG_TAG, "action=" + action);
			// Only StartScanDevice does anything. START_STICKY has the system restart the service
			// after it is killed, with a null intent, hence the null check.
			if ("StartScanDevice".equals(action)) {
				startScan();
			}
		}
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug(LOG_TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	boolean isCurrentWatchName(String name) {
		// False without current child info; otherwise compares "KIDO-" plus the full watchId
		// through UrlUtils.isSameName.
		if (!DataManager.checkCurrentChildInfo()) {
			return false;
		}
		String watchId = DataManager.getInstance().getCurrentChildInfo().getWatchId();
		return UrlUtils.isSameName("KIDO-" + watchId, name);
	}

	private class ClientHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				Logger.debug(LOG_TAG, "client register to service");
				// Duplicate registrations are kept, so such a client gets each message twice.
				clientMessengers.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				Logger.debug(LOG_TAG, "client unregister to service");
				clientMessengers.remove(msg.replyTo);
				break;
			default:
				// Other codes fall through to Handler's default, which does nothing.
				super.handleMessage(msg);
				break;
			}
		}
	}

	/**
	 * 将数据分发到所有客户端
	 */
	void sendToClients(Message msg) {

		// Clients that are null or throw RemoteException are removed after the loop; each removal
		// by object drops the first equal entry.
		List<Messenger> removes = new ArrayList<Messenger>();
		int index = 0;
		for (int i = 0; i < clientMessengers.size(); i++) {
			index = i;
			if (clientMessengers.get(index) == null) {
				removes.add(clientMessengers.get(index));
				continue;
			}
			try {
				clientMessengers.get(index).send(Message.obtain(msg));
			} catch (RemoteException e) {
				removes.add(clientMessengers.get(index));
				e.printStackTrace();
			}
		}

		for (Messenger remove : removes) {
			clientMessengers.remove(remove);
		}

	}

	/**
	 * Per-connection state: the gatt plus the service and characteristic that
	 * onGattServicesDiscovered finds; gatt is set to null once closed.
	 */
	static final class DeviceState {
		BluetoothGatt gatt;
		private BluetoothGattService gattService;
		private BluetoothGattCharacteristic characteristic;

		public DeviceState(BluetoothGatt gatt) {
			this.gatt = gatt;
		}
	}

	private enum RECORD_STATE {
		RECORD, CANCEL_RECORD, DELETE_RECORD, SYNC_RECORD
	}

	void onGattServicesDiscovered(BluetoothGatt gatt) {
		for (DeviceState state : deviceStates) {
			// Matched by identity; a gatt that has no entry in deviceStates is ignored.
			if (state.gatt != gatt) {
				continue;
			}
			state.gattService = state.gatt.getService(BleUuids.serviceUuid);
			// Without the service the characteristic is not looked up, and a null characteristic
			// is reported as missing.
			if (state.gattService != null) {
				state.characteristic = state.gattService.getCharacteristic(BleUuids.characteristicUuid);
			}

			if (state.characteristic == null) {
				Logger.info(LOG_TAG, "mChosenCharacteristic is null");
				// Only the current child's watch is reported to clients; other watches are handled
				// silently.
				if (isCurrentWatchName(state.gatt.getDevice().getName())) {
					sendToClients(Message.obtain(null, MSG_CHARACTERISTIC_MISSING));
				}
			} else {
				Logger.info(LOG_TAG, "mChosenCharacteristic is not null");
				enableNotifications(state);
				if (isCurrentWatchName(state.gatt.getDevice().getName())) {
					sendToClients(Message.obtain(null, MSG_CHARACTERISTIC_READY));
				}
			}
			break;
		}
	}

	private void enableNotifications(DeviceState state) {
		// Notifications need both the local flag and a write of ENABLE_NOTIFICATION_VALUE to the
		// client configuration descriptor on the device; without that descriptor only the local
		// flag is set.
		if (state.gatt == null || state.characteristic == null) {
			return;
		}
		state.gatt.setCharacteristicNotification(state.characteristic, true);
		BluetoothGattDescriptor descriptor = state.characteristic.getDescriptor(UUID
				.fromString(GattServiceNames.clientConfigDescriptorUuid));
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			state.gatt.writeDescriptor(descriptor);
		} else {
			Logger.info(LOG_TAG, "descriptor is null");
		}
	}

	/**
	 * 获取帽帽流传输的数据信息，并做相应的操作
	 * 
	 * @param data 蓝牙解码返回的数据信息
	 */
	void handleRecordData(byte[] data) {
		// Payloads shorter than six bytes are dropped before any parsing.
		if (data == null || data.length < 6) {
			return;
		}

		// 打印数据给开发人员查看
		StringBuilder sb = new StringBuilder(data.length);
		for (byte byt : data) {
			// Each byte becomes two hex digits and a space, e.g. 0x0A and 0xFF give "0A FF ".
			sb.append(String.format("%02X ", Byte.valueOf(byt)));
		}
		Logger.info(LOG_TAG, "data.length=" + data.length + ",data=" + sb.toString());

		// 删除帽帽音频
		if (recordState == RECORD_STATE.DELETE_RECORD) {
			DeleteRecordNotifyBean bean = new DeleteRecordNotifyBean(data);
			// Status 1 counts as success and any other value as failure; the bean goes to clients
			// either way.
			if (bean.getStatus() == 1) {
				sendToClients(Message.obtain(null, MSG_DELETE_RECORD_OK, bean));
			} else {
				sendToClients(Message.obtain(null, MSG_DELETE_RECORD_FAILED, bean));
			}
			return;
		} else if (recordState == RECORD_STATE.SYNC_RECORD) {
			// In sync mode only the payload length is sent, in arg1.
			sendToClients(Message.obtain(null, MSG_SYNC_RECORD, data.length, 0));
			return;
		}

		// Outside delete and sync modes, type 2 cancels, type 4 carries a file id or failure
		// reason in arg1, and anything else is a record notification.
		byte a2iType = RecordNotifyBean.getCallbackA2iType(data);
		Logger.info(LOG_TAG, "a2iType:" + a2iType);

		// 帽帽取消监听
		if (a2iType == 2) {
			sendToClients(Message.obtain(null, MSG_CANCEL_RECORD, new CancelRecordNotifyBean(data)));
			return;
		} else if (a2iType == 4) {
			int fileId = new RecordNotifyBean(data).getVoiceFileIdOrFailReasonId();
			sendToClients(Message.obtain(null, MSG_VOICE_FILE_ID, fileId, 0));
			return;
		}

		// 监听到声音的回调
		RecordNotifyBean bean = new RecordNotifyBean(data);
		sendToClients(Message.obtain(null, MSG_RECORD_NOTIFY, bean));
		// E.g. getTimes() 1 gives 2, 2 gives 3, and 3 gives 4, which wraps back to 1.
		recordTimes = bean.getTimes() + 1;

		Logger.info(LOG_TAG, "mRecordTimes:" + recordTimes);

		if (recordTimes > 3) {
			recordTimes = 1;
		}
	}

}
