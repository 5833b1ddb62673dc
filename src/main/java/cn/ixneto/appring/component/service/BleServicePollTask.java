/*
 * Timer task that asks its BleService to read RSSI each time the timer fires.
 */
package cn.ixneto.appring.component.service;

import java.util.TimerTask;

class BleServicePollTask extends TimerTask {
    final BleService service;

    BleServicePollTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.readRssi();
    }
}
