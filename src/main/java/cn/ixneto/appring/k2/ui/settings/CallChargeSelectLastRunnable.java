/*
 * Posted task that selects the last row of the call-charge list; an empty chargeList gives
 * position -1.
 */
package cn.ixneto.appring.k2.ui.settings;

/**
 * 列表滚动到最底部
 */
class CallChargeSelectLastRunnable implements Runnable {
    private final CallChargeActivity activity;

    CallChargeSelectLastRunnable(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.callChargeList.setSelection(activity.chargeList.size() - 1);
    }
}
