/*
 * Runnable that puts an empty message with what 28 on the service handler.
 */
package cn.ixneto.appring.component.service;

class SendMessageTask implements Runnable {
    final BleService service;

    SendMessageTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.sendEmptyMessage(28);
    }
}
