/*
 * Runnable, posted by BleGuardGattCallback on connect, that calls the guard service's stopAlarm.
 */
package cn.ixneto.appring.component.service;

class StopScanTask implements Runnable {
    final BleGuardGattCallback callback;

    StopScanTask(BleGuardGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.service.stopAlarm();
    }
}
