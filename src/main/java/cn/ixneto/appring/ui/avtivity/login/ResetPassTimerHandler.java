/*
 * Drives the resend countdown of the reset-password activity. Each message whose what is 0
 * decrements the activity's seconds counter. It then either shows the remaining seconds on the
 * obtain button or, at zero, cancels the timer and restores and enables the button.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.app.Activity;
import android.os.Message;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.handler.WeakHandler;
import cn.ixneto.appring.utils.ResourceUtils;

class ResetPassTimerHandler extends WeakHandler<Activity> {
    final ResetPassActivity activity;

    ResetPassTimerHandler(ResetPassActivity activity, Activity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    protected void onMessage(Activity owner, Message msg) {
        switch (msg.what) {
            case 0:
                activity.countdownSeconds--;
                // A counter of 2 becomes 1 and still shows the resend text with 1; a counter of 1
                // becomes 0 and falls to the else branch.
                if (activity.countdownSeconds > 0) {
                    activity.obtainVerifyButton.setText(ResourceUtils.getFormattedString(R.string.send_again, new Object[]{activity.countdownSeconds}));
                } else {
                    if (activity.countdownTimer != null) {
                        activity.countdownTimer.cancel();
                    }
                    activity.obtainVerifyButton.setText(ResourceUtils.getString(R.string.obtain_verify_code));
                    activity.obtainVerifyButton.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }
}
