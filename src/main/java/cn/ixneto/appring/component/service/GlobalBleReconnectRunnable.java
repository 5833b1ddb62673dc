/*
 * Ends a reconnect attempt: it stops scanning and, if the watch is still not connected, sends
 * message code 17 to clients.
 */
package cn.ixneto.appring.component.service;

import android.os.Message;

class GlobalBleReconnectRunnable implements Runnable {
    final GlobalBleService service;

    GlobalBleReconnectRunnable(GlobalBleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopScan();

        if (!service.isWatchConnected()) {
            Message message = Message.obtain(null, 17);
            service.sendToClients(message);
        }
    }
}
