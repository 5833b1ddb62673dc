/*
 * UI-thread step of the signup countdown: it shows the remaining seconds on the verify button,
 * keeps the button disabled and lowers countdownSeconds by one.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ResourceUtils;

class SignupCountdownTickRunnable implements Runnable {
    final SignupCountdownTask countdownTask;

    SignupCountdownTickRunnable(SignupCountdownTask signupCountdownTask) {
        this.countdownTask = signupCountdownTask;
    }

    @Override
    public void run() {
        String template = ResourceUtils.getString2(R.string.reset_verification_code);
        // The post-decrement formats the value before lowering it: at 60 the label is built from
        // 60 and the field becomes 59. A tick that reads 1 shows 1 and leaves 0, and the next task
        // run then posts the reset.
        this.countdownTask.activity.obtainVerifyButton.setText(
                String.format(template, Integer.valueOf(this.countdownTask.activity.countdownSeconds--)));
        this.countdownTask.activity.obtainVerifyButton.setEnabled(false);
    }
}
