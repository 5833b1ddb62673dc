/*
 * Checks one RSSI reading against the guard service's range threshold on the handler thread, then
 * raises or clears the weak-signal alarm.
 */
package cn.ixneto.appring.component.service;

import cn.ixneto.appring.R;

/**
 * 当前信号强度的监测，以及做相应的操作
 */
class RssiCheckTask implements Runnable {
    final BleGuardGattCallback callback;
    final int rssi;

    RssiCheckTask(BleGuardGattCallback callback, int rssi) {
        this.callback = callback;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        // Below range, code 9 is scheduled only while alarming is false, so repeated weak readings
        // do not stack. E.g. with range -80, a reading of -90 schedules the alarm and -70 stops it
        // and broadcasts 4.
        if (rssi < callback.service.range) {
            if (!callback.service.alarming) {
                callback.service.scheduleAlarm(9,
                        callback.service.getString(R.string.alarm_content_weak));
            }
        } else {
            if (callback.service.alarming) {
                callback.service.stopAlarm();
                callback.service.broadcastState(4);

            }
        }
    }
}
