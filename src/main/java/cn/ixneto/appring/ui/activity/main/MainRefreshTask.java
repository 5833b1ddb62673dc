/*
 * Each timer run posts message 4 to MainActivity's handler, moving the work onto the handler's
 * thread.
 */
package cn.ixneto.appring.ui.activity.main;

import java.util.TimerTask;

class MainRefreshTask extends TimerTask {
    final MainActivity activity;

    MainRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.mHandler.sendEmptyMessage(4);
    }
}
