/*
 * Runnable that selects a charge-list row based on the shared static lastLoadedCount.
 */
package cn.ixneto.appring.k2.ui.settings;

class CallChargeSelectLastTask implements Runnable {
    final CallChargeActivity activity;

    CallChargeSelectLastTask(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The guard keeps a count of zero at index 0 instead of -1; a count of 5 selects index 4.
        activity.chargeListView.setSelection(CallChargeActivity.lastLoadedCount > 0 ? CallChargeActivity.lastLoadedCount - 1 : CallChargeActivity.lastLoadedCount);
    }
}
