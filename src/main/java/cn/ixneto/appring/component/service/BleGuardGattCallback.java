/*
 * Turns GATT events from the guarded device into BleGuardService actions. A disconnect broadcasts
 * state 5, arms the alarm timer and posts a BrokenAlarmTask. A connect cancels that timer, starts
 * the heartbeat, broadcasts 4 and posts a StopScanTask. Each RSSI reading is posted as a
 * RssiCheckTask, so the follow-up work runs on the service's handler.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

class BleGuardGattCallback extends BluetoothGattCallback{
    final BleGuardService service;

    BleGuardGattCallback(BleGuardService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        switch (newState) {
            case BluetoothProfile.STATE_DISCONNECTED:
                service.broadcastState(5);
                service.startAlarmTimer();
                service.handler.post(new BrokenAlarmTask(this));
                break;
            case BluetoothProfile.STATE_CONNECTING:
                break;
            case BluetoothProfile.STATE_CONNECTED:
                service.cancelAlarmTimer();
                service.startHeartbeat();
                service.broadcastState(4);
                service.handler.post(new StopScanTask(this));
                break;
            default:
                break;
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);

        // Posted whatever the status, so a read that did not succeed still passes its rssi value
        // on.
        service.handler.post(new RssiCheckTask(this, rssi));

    }
}
