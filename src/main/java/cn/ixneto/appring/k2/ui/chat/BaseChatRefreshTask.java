/*
 * Timer task whose every run calls the activity's onFamilyListLoaded, so each firing issues a
 * fresh chat-list request.
 */
package cn.ixneto.appring.k2.ui.chat;

import java.util.TimerTask;

class BaseChatRefreshTask extends TimerTask {
    final BaseChatActivity activity;

    BaseChatRefreshTask(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onFamilyListLoaded();
    }
}
