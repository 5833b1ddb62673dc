/*
 * Runnable that only stops the guard service's scan when it runs.
 */
package cn.ixneto.appring.component.service;

class ScanRestartTask implements Runnable {
    final BleGuardService service;

    ScanRestartTask(BleGuardService service) {
        this.service = service;
    }

    @Override
    public void run() {
        //结束扫描
        service.stopScan();
    }
}
