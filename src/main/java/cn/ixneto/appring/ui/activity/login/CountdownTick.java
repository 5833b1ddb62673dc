/*
 * Runs on the UI thread once per countdown second, writing the remaining seconds into the
 * verify-code button and keeping it disabled.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.AppResources;

class CountdownTick implements Runnable {
    final CountdownTimerTask task;

    CountdownTick(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String msg = AppResources.getString(R.string.reset_verification_code);

        // Post-decrement: the current value is formatted first and the shared counter then drops
        // by one, so a counter of 5 shows 5 and leaves 4.
        task.activity.obtainVerifyButton.setText(String.format(msg, task.activity.countdownSeconds--));
        task.activity.obtainVerifyButton.setEnabled(false);
    }
}
