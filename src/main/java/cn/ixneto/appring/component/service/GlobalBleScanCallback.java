/*
 * Scan callback that connects each scanned device whose name the service reports as pending. When
 * that device is the current watch, it also sends clients message code 18.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import cn.ixneto.appring.common.log.Logger;

class GlobalBleScanCallback implements BluetoothAdapter.LeScanCallback {
    final GlobalBleService service;

    GlobalBleScanCallback(GlobalBleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice bd, int rssi, byte[] data) {
        Logger.debug(GlobalBleService.LOG_TAG, "onLeScan");
        // Devices are matched by name alone, so results without a device or a name are skipped.
        if (null == bd) {
            return;
        }
        String deviceName = bd.getName();
        if (deviceName == null) {
            return;
        }

        if (service.isWatchPending(deviceName)) {
            Logger.debug(GlobalBleService.LOG_TAG, "add device: " + deviceName);

            service.connectDevice(bd);

            if (service.isCurrentWatchName(deviceName)) {
                Message msg = Message.obtain(null, 18);
                service.sendToClients(msg);
            }
        }
    }
}
