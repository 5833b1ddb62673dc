/*
 * Sends the refresh button's clicks to the activity's handleBackAction and adds nothing else.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class WatchWifiRefreshClickListener implements View.OnClickListener {
    private final WatchWifiActivity activity;

    WatchWifiRefreshClickListener(WatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBackAction();
    }
}
