/*
 * Timer callback that drives the verify-code countdown: while seconds remain it posts a tick to
 * the UI thread, otherwise it posts the finish step and stops the timer.
 */
package cn.ixneto.appring.ui.activity.login;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final SignupActivity activity;

    CountdownTimerTask(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.countdownSeconds > 0) {
            activity.runOnUiThread(new CountdownTick(this));
        }else{
            activity.runOnUiThread(new CountdownFinish(this));
            // Cancelling ends the repeating runs; the shared timer field is then left null.
            activity.countdownTimer.cancel();
            activity.countdownTimer = null;
        }
    }
}
