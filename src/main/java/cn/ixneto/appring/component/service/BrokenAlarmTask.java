/*
 * Runnable posted by BleGuardGattCallback on disconnect; it calls scheduleAlarm with code 5 and
 * the alarm_content_broken text.
 */
package cn.ixneto.appring.component.service;

import cn.ixneto.appring.R;

class BrokenAlarmTask implements Runnable {
    final BleGuardGattCallback callback;

    BrokenAlarmTask(BleGuardGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.service.scheduleAlarm(5,
                callback.service.getString(R.string.alarm_content_broken));
    }
}
