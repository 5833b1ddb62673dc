/*
 * Click action bound to one saved Wi-Fi entry. It opens the add-or-edit screen prefilled with that
 * entry's name, password, row id and state, under requestCodeEdit. The bean is captured at
 * construction, so the action always opens the entry it was built for, whatever the list holds
 * later.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.k2.entity.WifiBean;

class WatchWifiEditActionListener implements ClickAction {
    private final WatchWifiActivity activity;
    private final WifiBean bean;

    WatchWifiEditActionListener(WatchWifiActivity activity, WifiBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void execute(Context cxt) {
        Intent intent = new Intent(activity, AddOrEditWatchWifiActivity.class);
        intent.putExtra(AddOrEditWatchWifiActivity.EXTRA_NAME, bean.getWiFiName());
        intent.putExtra(AddOrEditWatchWifiActivity.EXTRA_PSW, bean.getWiFiPwd());
        intent.putExtra(AddOrEditWatchWifiActivity.EXTRA_ROW_ID, bean.getRowId());
        intent.putExtra(AddOrEditWatchWifiActivity.EXTRA_WIFI_STATE, bean.getWiFiState());
        activity.startActivityForResult(intent, activity.requestCodeEdit);
    }
}
