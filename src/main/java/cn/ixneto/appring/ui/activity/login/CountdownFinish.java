/*
 * Runs on the UI thread when the signup countdown ends, putting the obtain-verify-code text back
 * on the button and enabling it so another code can be requested.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.AppResources;

class CountdownFinish implements Runnable {
    final CountdownTimerTask task;

    CountdownFinish(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.obtainVerifyButton.setText(AppResources.getString(R.string.obtain_verify_code));
        task.activity.obtainVerifyButton.setEnabled(true);
    }

}
