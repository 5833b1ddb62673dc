/*
 * Runnable posted by OvertimeTimerTask that logs and then ends the call on the activity held by
 * that timer task.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.util.Log;

class OvertimeTask implements Runnable {
    final OvertimeTimerTask owner;

    OvertimeTask(OvertimeTimerTask overtimeTimerTask) {
        this.owner = overtimeTimerTask;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG, "startOvertime");
        this.owner.activity.endCall();
    }
}
