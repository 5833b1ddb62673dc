/*
 * Sends message 0 to the activity's handler, which then closes the calendar popup unless the
 * activity is finishing.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

class DismissMessageRunnable implements Runnable {

    final StepsCountActivity activity;

    DismissMessageRunnable(StepsCountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mHandler.sendEmptyMessage(0);
    }
}
