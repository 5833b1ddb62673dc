/*
 * Each run of this timer task sends an empty message 0 to ResetPassActivity's timerHandler, so the
 * tick is handled on that handler's looper thread instead of the timer thread.
 */
package cn.ixneto.appring.ui.avtivity.login;

import java.util.TimerTask;

class ResetPassTickTask extends TimerTask {
    final ResetPassActivity activity;

    ResetPassTickTask(ResetPassActivity resetPassActivity) {
        this.activity = resetPassActivity;
    }

    @Override
    public void run() {
        this.activity.timerHandler.sendEmptyMessage(0);
    }
}
