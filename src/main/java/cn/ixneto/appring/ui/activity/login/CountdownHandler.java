/*
 * Drives the get-code countdown of ResetPassActivity. Each message with what 0 decrements
 * countdownSeconds and relabels obtainVerifyCodeButton with the seconds left. Once the count is no
 * longer positive, it cancels countdownTimer, restores the button's label and enables the button.
 * Other message codes are ignored.
 */
package cn.ixneto.appring.ui.activity.login;

import android.app.Activity;
import android.os.Message;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.handler.WeakHandler;
import cn.ixneto.appring.utils.AppResources;

class CountdownHandler extends WeakHandler<Activity> {
    final ResetPassActivity activity;

    CountdownHandler(ResetPassActivity activity, Activity origin) {
        super(origin);
        this.activity = activity;
    }


    @Override
    protected void dispatchMessage(Activity resActivity, Message mes) {
        switch (mes.what) {
            case 0:
                // Example: from 3 this tick shows 2; from 1 it reaches 0 and resets the button.
                activity.countdownSeconds--;
                if (activity.countdownSeconds > 0) {
                    activity.obtainVerifyCodeButton.setText(AppResources.getFormattedString(R.string.send_again,
                            activity.countdownSeconds));
                } else {
                    if (activity.countdownTimer != null) {
                        activity.countdownTimer.cancel();
                    }

                    activity.obtainVerifyCodeButton.setText(AppResources.getString(R.string.obtain_verify_code));
                    activity.obtainVerifyCodeButton.setEnabled(true);

                }
                break;
        }
    }
}
