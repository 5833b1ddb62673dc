/*
 * Scan callback that only logs each result. It does nothing with the device, the signal strength
 * or the scan record.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cn.ixneto.appring.common.log.Logger;

class StopScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleService service;

    StopScanCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Logger.info(BleService.TAG, "stopLeScanCallback-->onLeScan");
    }

}
