package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the adapter for BleGuardService: guarding stops when Bluetooth goes off and the watch is
 * searched again when it comes back on.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
    final BleGuardService service;

    BluetoothStateReceiver(BleGuardService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            service.stopGuarding();
            service.broadcastState(BleGuardService.STATE_BT_DISABLED);
        } else if (state == BluetoothAdapter.STATE_ON && !service.name.isEmpty()) {
            service.startScan();
        }
    }
}
