/*
 * Runnable that, when run, calls cleanUpAndStop on the service held by the given MessageHandler.
 */
package cn.ixneto.appring.component.service;

class BleTaskRunnable implements Runnable {
    final BleService.MessageHandler owner;

    BleTaskRunnable(BleService.MessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.cleanUpAndStop();
    }
}
