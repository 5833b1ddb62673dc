/*
 * Runs the ClickAction attached to a tapped Wi-Fi item. Items whose getInfo returns null are
 * ignored. Otherwise the action runs only when TimeUtils.isSecondElapsed() returns true, and the
 * tap does nothing when it returns false.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.utils.TimeUtils;

class WatchWifiItemClickListener implements AdapterView.OnItemClickListener {
    private final WatchWifiActivity activity;

    WatchWifiItemClickListener(WatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickAction action = activity.wifiAdapter.getItem(position).getInfo();
        if (action != null && TimeUtils.isSecondElapsed()) {
            action.execute(activity);
        }
    }
}
