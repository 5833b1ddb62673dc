/*
 * Runnable that GuardGattCallback posts through the service handler on reconnect to cancel the
 * alarm.
 */
package cn.ixneto.appring.component.service;

class GattStateTask implements Runnable {
    final GuardGattCallback callback;

    GattStateTask(GuardGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //关闭报警
        callback.service.cancelAlarm();
    }
}
