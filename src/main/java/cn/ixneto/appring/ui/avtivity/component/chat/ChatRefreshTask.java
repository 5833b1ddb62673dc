/*
 * Timer task that calls ChatActivity.fetchNewVoices on the Timer's thread each time it runs.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import java.util.TimerTask;

class ChatRefreshTask extends TimerTask {

    private final ChatActivity activity;

    ChatRefreshTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchNewVoices();
    }
}
