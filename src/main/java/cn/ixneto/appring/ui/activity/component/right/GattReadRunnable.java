/*
 * Defers one characteristic read on a GATT connection so it can be posted and run later; run only
 * starts the read, and the value arrives asynchronously through the connection's registered
 * BluetoothGattCallback.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 蓝牙读特征值runnable
 */
class GattReadRunnable implements Runnable {
    final DebugGattCallback owner;
    final BluetoothGatt gatt;
    final BluetoothGattCharacteristic characteristic;

    GattReadRunnable(DebugGattCallback owner, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.owner = owner;
        this.gatt = gatt;
        this.characteristic = characteristic;
    }

    @Override
    public void run() {
        gatt.readCharacteristic(characteristic);
    }
}
