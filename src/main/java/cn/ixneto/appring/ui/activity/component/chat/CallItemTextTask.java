package cn.ixneto.appring.ui.activity.component.chat;

import com.zenrimex.cloud.JCCallItem;

import cn.ixneto.appring.support.call.AppComponents;
import cn.ixneto.appring.support.call.CallItemHelper;

class CallItemTextTask implements Runnable {
    final CallItemTimerTask timerTask;

    CallItemTextTask(CallItemTimerTask callItemTimerTask) {
        this.timerTask = callItemTimerTask;
    }

    @Override
    public void run() {
        JCCallItem callItem;
        // Runs on the handler's thread. The text is refreshed only when exactly one call item
        // exists and an active item is found; with zero or several calls it keeps its last value.
        if (AppComponents.getInstance().call.getCallItems().size() == 1
                && (callItem = CallItemHelper.getActiveCallItem()) != null) {
            this.timerTask.activity.callInfoText.setText(CallItemHelper.getCallInfo(callItem));
        }
    }
}
