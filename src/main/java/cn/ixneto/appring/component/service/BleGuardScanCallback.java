/*
 * Watches LE scan results for the device whose name equals the guard service's name and, on the
 * first hit, opens its GATT connection and ends the scan.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cn.ixneto.appring.R;

class BleGuardScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleGuardService guardService;

    BleGuardScanCallback(BleGuardService service) {
        guardService = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceName = device.getName();
        Log.d(guardService.getString(R.string.device_searching_tip), deviceName != null ? deviceName : "");
        // equalsIgnoreCase returns false for a null name, so unnamed devices never match, though
        // they are still logged as an empty string.
        if (guardService.name.equalsIgnoreCase(deviceName)) {
            guardService.gatt = device.connectGatt(guardService, false,
                    guardService.gattCallback);
            guardService.stopScan();

            guardService.broadcastState(3);
        }
    }

}
