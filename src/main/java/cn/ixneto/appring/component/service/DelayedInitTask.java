/*
 * Runnable that ends a BleService LE scan; if no device was chosen by then, it first tells clients
 * that the watch search failed.
 */
package cn.ixneto.appring.component.service;

import android.os.Message;

class DelayedInitTask implements Runnable {
    final BleService service;

    DelayedInitTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.chosenDevice == null) {
            service.sendToClients(Message.obtain(null, BleService.MSG_SEARCH_CHILD_WATCH_FAILED));
        }
        service.stopLeScan();
    }
}
