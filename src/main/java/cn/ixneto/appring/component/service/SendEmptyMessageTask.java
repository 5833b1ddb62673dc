/*
 * Runnable that sends an empty MSG_ALARM_WEAK message to BleService's handler when run.
 */
package cn.ixneto.appring.component.service;

class SendEmptyMessageTask implements Runnable {
    final BleService service;

    SendEmptyMessageTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.sendEmptyMessage(BleService.MSG_ALARM_WEAK);
    }
}
