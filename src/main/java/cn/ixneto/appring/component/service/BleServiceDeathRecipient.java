/*
 * Binder death callback that only logs binderDied under BleService's tag; the held service is left
 * untouched.
 */
package cn.ixneto.appring.component.service;

import android.os.IBinder;

import cn.ixneto.appring.common.log.Logger;

class BleServiceDeathRecipient implements IBinder.DeathRecipient {
    final BleService service;

    BleServiceDeathRecipient(BleService service) {
        this.service = service;
    }

    @Override
    public void binderDied() {
        Logger.info(BleService.TAG, "binderDied");
    }

}
