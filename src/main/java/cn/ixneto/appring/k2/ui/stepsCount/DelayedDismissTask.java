/*
 * Runnable that sends message code 0 to the steps activity's handler, which DismissHandler answers
 * by closing the day popup.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

class DelayedDismissTask implements Runnable {
    final StepsCountActivity activity;

    DelayedDismissTask(StepsCountActivity stepsCountActivity) {
        this.activity = stepsCountActivity;
    }

    @Override
    public void run() {
        activity.activityHandler.sendEmptyMessage(0);
    }
}
