/*
 * Runnable that calls stopScan on the guard service when run.
 */
package cn.ixneto.appring.component.service;

class StartScanTask implements Runnable{
    final BleGuardService service;

    StartScanTask(BleGuardService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopScan();
    }
}
