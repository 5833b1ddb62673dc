/*
 * Sends empty message 0 through activityHelper; ActivityHandler treats code 0 as dismissing the
 * calendar popup.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

class DismissRunnable implements Runnable {
    final MDPathHistoryActivity activity;
    
    DismissRunnable(MDPathHistoryActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.activityHelper.sendEmptyMessage(0);
    }
}
