/*
 * Timer task that moves its work onto the room activity's handler by posting an OvertimeRunnable
 * built from itself.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import java.util.TimerTask;

class RoomTimerTask extends TimerTask {
    final RoomActivity activity;

    RoomTimerTask(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.post(new OvertimeRunnable(this));
    }
}
