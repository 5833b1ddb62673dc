/*
 * Timeout step for the child-watch search: if no device has been chosen yet, clients are told the
 * search failed, and the LE scan is stopped in both cases.
 */
package cn.ixneto.appring.component.service;

import android.os.Message;

class ConnectFallbackTask implements Runnable {
    final BleService service;

    ConnectFallbackTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        //提示用户是否连接成功
        if (service.chosenDevice == null) {
            service.sendToClients(Message.obtain(null, BleService.MSG_SEARCH_CHILD_WATCH_FAILED));
        }
        service.stopLeScan();
    }
}
