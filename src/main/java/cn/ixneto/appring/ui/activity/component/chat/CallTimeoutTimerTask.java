/*
 * Runs on the Timer's background thread and reposts the timeout handling to the activity's
 * handler, so endCall runs on that handler.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import java.util.TimerTask;

class CallTimeoutTimerTask extends TimerTask {
    final ZenrimexCallActivity activity;

    CallTimeoutTimerTask(ZenrimexCallActivity zenrimexCallActivity) {
        this.activity = zenrimexCallActivity;
    }

    @Override
    public void run() {
        this.activity.handler.post(new CallTimeoutTask(this));
    }
}
