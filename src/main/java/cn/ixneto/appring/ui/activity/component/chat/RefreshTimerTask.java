/*
 * Timer task that calls the chat activity's fetchNewVoices each time it fires, on the timer's own
 * thread.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final ChatActivity activity;

    RefreshTimerTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.fetchNewVoices();
    }
}
