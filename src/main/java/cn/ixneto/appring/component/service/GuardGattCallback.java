/*
 * Reacts to GATT events from the guarded device: a disconnect broadcasts state 5, starts the alarm
 * timer and posts a broken-link alarm, while a connect cancels that timer, enters foreground mode,
 * broadcasts state 4 and posts an alarm cancel. RSSI readings are passed to WeakSignalAlarmTask.
 * All alarm work is posted to service.handler, so it runs on that handler's thread rather than on
 * the GATT callback thread.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

class GuardGattCallback extends BluetoothGattCallback {
    final BleGuardService service;

    GuardGattCallback(BleGuardService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Any other new state, such as connecting or disconnecting, is ignored.
        switch (newState) {
            case BluetoothGatt.STATE_DISCONNECTED:
                //广播断开连接的消息
                service.broadcastState(5);
                //开启闹钟，发出报警声
                service.startAlarmTimer();
                service.handler.post(new BrokenLinkAlarmTask(this));
                break;
            case BluetoothGatt.STATE_CONNECTED:
                //关闭匹配手表过程中的报警
                service.cancelAlarmTimer();
                //创建一个前台的通知，防止service被回收
                service.startForegroundMode();
                //广播连接的消息
                service.broadcastState(4);
                service.handler.post(new GattStateTask(this));
                break;
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        // Each reading, whatever its status, gets a new task that checks it against the range
        // threshold.
        service.handler.post(new WeakSignalAlarmTask(this, rssi));
    }
}
