/*
 * Runnable that selects the last row of the activity's charge list; for example, when chargeItems
 * holds three entries it selects index 2.
 */
package cn.ixneto.appring.k2.ui.settings;

class CallChargeScrollToEndTask implements Runnable {
    final CallChargeActivity activity;

    CallChargeScrollToEndTask(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.chargeListView.setSelection(activity.chargeItems.size() - 1);
    }
}
