/*
 * Posted task that selects the row before the static lastQueryCount, which is shared by all
 * activity instances: a count of 5 selects index 4, and 0 selects index 0.
 */
package cn.ixneto.appring.k2.ui.settings;

class CallChargeSelectPositionRunnable implements Runnable {
    private final CallChargeActivity activity;

    CallChargeSelectPositionRunnable(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int pos = CallChargeActivity.lastQueryCount > 0 ? CallChargeActivity.lastQueryCount - 1 : CallChargeActivity.lastQueryCount;
        activity.callChargeList.setSelection(pos);
    }
}
