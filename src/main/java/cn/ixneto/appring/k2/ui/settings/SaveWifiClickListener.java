/*
 * Click handler that routes a tap on its view to AddOrEditWatchWifiActivity.handleBackAction,
 * keeping no state of its own.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class SaveWifiClickListener implements View.OnClickListener {

    final AddOrEditWatchWifiActivity activity;

    SaveWifiClickListener(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBackAction();
    }
}
