/*
 * Click handler that calls deleteWifi on AddOrEditWatchWifiActivity for the view it is attached
 * to, keeping no state of its own.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class WifiRefreshClickListener implements View.OnClickListener {

    final AddOrEditWatchWifiActivity activity;

    WifiRefreshClickListener(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteWifi();
    }
}
