package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

class WifiSubmitClickListener implements View.OnClickListener {

    final AddOrEditWatchWifiActivity activity;

    WifiSubmitClickListener(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A row id of -1 means add mode; any other value edits the existing entry.
        if (activity.rowId == -1) {
            activity.addWifi();
        } else {
            activity.updateWifi();
        }
    }
}
