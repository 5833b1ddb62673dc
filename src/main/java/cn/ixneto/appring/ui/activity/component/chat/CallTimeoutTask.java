/*
 * Runs on the activity's handler once the call timeout timer fires. It logs the event and ends the
 * call, passing the localized time-over tip as the reason.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.util.Log;

import cn.ixneto.appring.R;

class CallTimeoutTask implements Runnable {
    final CallTimeoutTimerTask timerTask;

    CallTimeoutTask(CallTimeoutTimerTask callTimeoutTimerTask) {
        this.timerTask = callTimeoutTimerTask;
    }

    @Override
    public void run() {
        Log.d(ZenrimexCallActivity.TAG, "startOvertime");
        this.timerTask.activity.endCall(this.timerTask.activity.getString(R.string.tip_call_timeover));
    }
}
