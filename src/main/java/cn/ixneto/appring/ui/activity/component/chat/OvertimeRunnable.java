/*
 * When run, logs and ends the call through the task's activity, passing the call-timeout tip
 * string as the end message.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.util.Log;

import cn.ixneto.appring.R;

class OvertimeRunnable implements Runnable {
    final RoomTimerTask task;

    OvertimeRunnable(RoomTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        Log.d("RoomActivity", "startOvertime");
        task.activity.endCall(task.activity.getString(R.string.tip_call_timeover));
    }
}
