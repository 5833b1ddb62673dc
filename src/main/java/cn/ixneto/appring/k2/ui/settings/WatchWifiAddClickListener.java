/*
 * Opens the Wi-Fi add-or-edit screen with no extras under requestCodeAdd, so the activity can tell
 * this result apart from an edit, which uses requestCodeEdit.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.content.Intent;
import android.view.View;

/**
 * 添加Wifi动作
 */
class WatchWifiAddClickListener implements View.OnClickListener {
    private final WatchWifiActivity activity;

    WatchWifiAddClickListener(WatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AddOrEditWatchWifiActivity.class);
        activity.startActivityForResult(intent, activity.requestCodeAdd);
    }
}
