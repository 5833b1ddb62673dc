/*
 * Runnable that sends empty message code 2, the guide popup in MainHandler, to the activity's
 * mHandler.
 */
package cn.ixneto.appring.ui.activity.main;

class SendGuideTask implements Runnable {
    final MainActivity activity;

    SendGuideTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mHandler.sendEmptyMessage(2);
    }
}
