/*
 * Runnable that GuardGattCallback posts through the service handler after the guarded link drops;
 * it raises the service alarm with code 5 and the broken-link text.
 */
package cn.ixneto.appring.component.service;

import cn.ixneto.appring.R;

class BrokenLinkAlarmTask implements Runnable {
    final GuardGattCallback callback;

    BrokenLinkAlarmTask(GuardGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //触发断开连接的报警
        callback.service.triggerAlarm(5, callback.service.getString(R.string.alarm_content_broken));
    }
}
