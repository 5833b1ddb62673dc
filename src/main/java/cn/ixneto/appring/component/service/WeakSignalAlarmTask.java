/*
 * Compares one RSSI reading with the service's range. A lower reading raises the weak-signal alarm
 * unless one is already sounding. A reading at or above range cancels a sounding alarm and
 * broadcasts state 4.
 */
package cn.ixneto.appring.component.service;

import cn.ixneto.appring.R;

class WeakSignalAlarmTask implements Runnable {
    final GuardGattCallback callback;
    final int rssi;

    WeakSignalAlarmTask(GuardGattCallback callback, int rssi) {
        this.callback = callback;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        // RSSI is a negative dBm value, so with range -80 a reading of -90 alarms and a reading of
        // -70 clears.
        if (rssi < callback.service.range) {
            if (!callback.service.isAlarming)//调用震动和铃声
            {
                callback.service.triggerAlarm(9, callback.service.getString(R.string.alarm_content_weak));
            }
        } else {                    //关闭闹钟
            if (callback.service.isAlarming) {
                callback.service.cancelAlarm();
                callback.service.broadcastState(4);
            }
        }
    }
}
