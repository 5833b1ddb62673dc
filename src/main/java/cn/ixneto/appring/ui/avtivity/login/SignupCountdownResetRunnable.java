/*
 * Runs on the UI thread once SignupCountdownTask sees no seconds left. It puts the
 * obtain-verify-code label back on SignupActivity's button and enables the button for another
 * request.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ResourceUtils;

class SignupCountdownResetRunnable implements Runnable {
    final SignupCountdownTask countdownTask;

    SignupCountdownResetRunnable(SignupCountdownTask signupCountdownTask) {
        this.countdownTask = signupCountdownTask;
    }

    @Override
    public void run() {
        this.countdownTask.activity.obtainVerifyButton.setText(ResourceUtils.getString2(R.string.obtain_verify_code));
        this.countdownTask.activity.obtainVerifyButton.setEnabled(true);
    }
}
