/*
 * Receives a remote binder's death notice and only logs it under the BleService tag.
 */
package cn.ixneto.appring.component.service;

import android.os.IBinder;

import cn.ixneto.appring.common.log.Logger;

class BinderDeathListener implements IBinder.DeathRecipient {
    final BleService service;

    BinderDeathListener(BleService service) {
        this.service = service;
    }

    @Override
    public void binderDied() {
        Logger.debug(BleService.TAG, "binderDied");
    }
}
