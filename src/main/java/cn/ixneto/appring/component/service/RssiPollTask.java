/*
 * Timer task that requests a remote RSSI read on the guard service's GATT connection, skipping
 * runs while gatt is null.
 */
package cn.ixneto.appring.component.service;

import java.util.TimerTask;

class RssiPollTask extends TimerTask {
    final BleGuardService service;

    RssiPollTask(BleGuardService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.gatt != null) {
            service.gatt.readRemoteRssi();
        }
    }
}
