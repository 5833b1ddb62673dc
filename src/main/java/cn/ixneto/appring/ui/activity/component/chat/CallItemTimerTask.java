/*
 * Timer tick that runs on the Timer's background thread and posts a label refresh to the
 * activity's handler, so views are touched only there.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import java.util.TimerTask;

class CallItemTimerTask extends TimerTask {
    final ZenrimexCallActivity activity;

    CallItemTimerTask(ZenrimexCallActivity zenrimexCallActivity) {
        this.activity = zenrimexCallActivity;
    }

    @Override
    public void run() {
        this.activity.handler.post(new CallItemTextTask(this));
    }
}
