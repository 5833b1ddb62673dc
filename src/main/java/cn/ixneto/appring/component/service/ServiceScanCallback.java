/*
 * LE scan callback for BleService that looks for the device named childWatchName. On a match it
 * sends message 18 to clients, stops scanning, stores the device as chosenDevice and then connects
 * over GATT.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import cn.ixneto.appring.common.log.Logger;

class ServiceScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleService service;

    ServiceScanCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] records) {
        Logger.debug(BleService.TAG, "onLeScan");
        if (null != device) {
            String deviceName = device.getName();
            // The match is exact and case-sensitive, and devices without a name are skipped.
            if (deviceName != null && deviceName.equals(service.childWatchName)) {
                Logger.debug(BleService.TAG, "find " + service.childWatchName);
                service.sendToClients(Message.obtain(null, 18));
                // chosenDevice is set before connectGatt() is called, and because it is now
                // non-null, ConnectFallbackTask skips its failure notice.
                service.stopLeScan();
                service.chosenDevice = device;
                service.connectGatt();
            }

        }
    }
}
