/*
 * Timer task that hands its work to the main thread by posting an OvertimeTask through the
 * nickname view.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import java.util.TimerTask;

class OvertimeTimerTask extends TimerTask {
    final CallActivity activity;

    OvertimeTimerTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.nickNameView.post(new OvertimeTask(this));
    }
}
