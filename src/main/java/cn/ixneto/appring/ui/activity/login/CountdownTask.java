/*
 * Timer task that forwards each tick to ResetPassActivity's mHandler as an empty message with what
 * 0, so the work happens on that handler rather than in the timer thread.
 */
package cn.ixneto.appring.ui.activity.login;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final ResetPassActivity activity;

    CountdownTask(ResetPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mHandler.sendEmptyMessage(0);
    }
}
