/*
 * Runnable that calls the activity's fetchCharges each time it runs, so the same instance can be
 * posted again for a later refresh.
 */
package cn.ixneto.appring.k2.ui.settings;

class CallChargeRefreshTask implements Runnable {
    final CallChargeActivity activity;

    CallChargeRefreshTask(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchCharges();
    }
}
