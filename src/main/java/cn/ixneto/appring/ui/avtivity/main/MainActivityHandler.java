/*
 * Dispatches MainActivity's handler messages. Code 0 starts service binding, 1 fetches data, 2
 * shows the guide popup, 3 refreshes the chosen child from DataManager and 4 resets the UI. Any
 * other code is ignored. BindServiceDelayedRunnable sends 1 and ShowGuideRunnable sends 2.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.app.Activity;
import android.os.Message;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.handler.WeakHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.popup.DismissablePopup;

class MainActivityHandler extends WeakHandler<Activity> {
    final MainActivity activity;

    MainActivityHandler(MainActivity mainActivity, Activity host) {
        super(host);
        this.activity = mainActivity;
    }

    @Override
    protected void onMessage(Activity host, Message msg) {
        switch (msg.what) {
            case 0:
                Logger.log(MainActivity.TAG, "receive MSG_START_TO_BIND_SERVICE");
                this.activity.startBindService();
                return;
            case 1:
                Logger.log(MainActivity.TAG, "receive MSG_START_TO_FETCH_DATA");
                this.activity.fetchData();
                return;
            case 2:
                Logger.log(MainActivity.TAG, "receive MSG_SHOW_GUIDE_WINDOW");
                // The popup drops down from guideAnchor, offset 10 pixels to the right and 10
                // pixels up.
                new DismissablePopup(this.activity).showAsDropDown(this.activity.guideAnchor, 10, -10);
                return;
            case 3:
                Logger.log(MainActivity.TAG, "receive MSG_REFRESH_CHOSEN_UI");
                this.activity.refreshChosenChild(DataManager.getInstance().getCurrentChildInfo());
                return;
            case 4:
                this.activity.resetUi();
                return;
            default:
                return;
        }
    }
}
