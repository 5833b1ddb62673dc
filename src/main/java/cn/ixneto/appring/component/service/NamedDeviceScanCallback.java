/*
 * Scan callback that looks for the device whose name equals service.childWatchName. On a match it
 * sends clients message code 18, stops scanning, stores the device and connects to it.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import cn.ixneto.appring.common.log.Logger;

class NamedDeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleService service;

    NamedDeviceScanCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice bd, int rssi, byte[] data) {
        Logger.debug(BleService.TAG, "onLeScan");
        if (null == bd) {
            return;
        }
        String deviceName = bd.getName();
        if (deviceName != null && deviceName.equals(service.childWatchName)) {
            Logger.debug(BleService.TAG, "find " + service.childWatchName);

            Message msg = Message.obtain(null, 18);
            service.sendToClients(msg);           //通知客户端发现设备
            // connectGatt takes no argument, so chosenDevice is assigned before it is called.
            service.stopLeScan();
            service.chosenDevice = bd;
            service.connectGatt();
        }
    }
}
