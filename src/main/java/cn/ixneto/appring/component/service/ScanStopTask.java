/*
 * TimerTask that asks BleService to read the remote RSSI each time it fires.
 */
package cn.ixneto.appring.component.service;

import java.util.TimerTask;

class ScanStopTask extends TimerTask {
    final BleService service;

    ScanStopTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.readRemoteRssi();
    }
}
