/*
 * Runnable that ends an alarm pause on BleService: it clears alarmScheduled and reloads remindFlag
 * from the KeyToggleState preference stored under the package name.
 */
package cn.ixneto.appring.component.service;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.PreferenceUtils;

class PauseEndTask implements Runnable{
    final BleService service;

    PauseEndTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.info(BleService.TAG, "now pause over");
        service.alarmScheduled = false;
        service.remindFlag = PreferenceUtils.getBoolean2(service.getPackageName(), "KeyToggleState");
    }
}
