/*
 * LE scan callback used while guarding: it logs each device's name and, when the name matches
 * guardName ignoring case, opens a GATT connection that reports to gattCallback, stops scanning
 * and broadcasts state 3.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cn.ixneto.appring.R;

class GuardScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleGuardService service;

    GuardScanCallback(BleGuardService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        String deviceName = bluetoothDevice.getName();
        // A device with no name is logged as an empty string.
        Log.d(service.getString(R.string.device_searching_tip), deviceName != null ? deviceName : "");//扫描手表的提示
        // guardName is the receiver, so a null device name simply fails the match, but guardName
        // itself must not be null.
        if (service.guardName.equalsIgnoreCase(deviceName)) {    //找到手表，连接
            service.gatt = bluetoothDevice.connectGatt(service, false, service.gattCallback);//连接手表
            service.stopScan();
            service.broadcastState(3);
        }
    }
}
