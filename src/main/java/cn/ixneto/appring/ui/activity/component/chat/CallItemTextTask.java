/*
 * Refreshes the call activity's elapsed-time label on the handler thread, but only when exactly
 * one call item exists and an active one is found. Otherwise the label keeps its last text.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import com.zenrimex.cloud.JCCallItem;

import cn.ixneto.appring.zenrimex.JCWrapper.CallUtils;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;

class CallItemTextTask implements Runnable {
    final CallItemTimerTask timerTask;

    CallItemTextTask(CallItemTimerTask callItemTimerTask) {
        this.timerTask = callItemTimerTask;
    }

    @Override
    public void run() {
        JCCallItem callItem;
        // With zero or several call items the active item is not looked up and the label is left
        // unchanged.
        if (JCManager.getInstance().call.getCallItems().size() == 1
                && (callItem = CallUtils.getActiveCallItem()) != null) {
            this.timerTask.activity.timeText.setText(CallUtils.getCallTimeText(callItem));
        }
    }
}
