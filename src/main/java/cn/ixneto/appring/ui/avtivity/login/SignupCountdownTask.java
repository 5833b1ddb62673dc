/*
 * Timer task behind the signup resend countdown. While SignupActivity's countdownSeconds is above
 * 0 it posts a tick to the UI thread. At 0 or below it posts the reset and stops the timer.
 */
package cn.ixneto.appring.ui.avtivity.login;

import java.util.TimerTask;

class SignupCountdownTask extends TimerTask {
    final SignupActivity activity;

    SignupCountdownTask(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    public void run() {
        if (this.activity.countdownSeconds > 0) {
            this.activity.runOnUiThread(new SignupCountdownTickRunnable(this));
            return;
        }
        this.activity.runOnUiThread(new SignupCountdownResetRunnable(this));
        // The reset runnable is already queued on the UI thread, so cancelling and nulling the
        // timer here stops only further task runs, not the reset.
        this.activity.countdownTimer.cancel();
        this.activity.countdownTimer = null;
    }
}
