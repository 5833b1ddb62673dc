/*
 * Click action bound to one Wi-Fi scan result. It opens the add screen prefilled with only the
 * network's SSID, under requestCodeAdd, so the result is handled as a new entry and no password is
 * passed.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import cn.ixneto.appring.base.listener.ClickAction;

class WatchWifiScanResultActionListener implements ClickAction {
    private final WatchWifiActivity activity;
    private final ScanResult result;

    WatchWifiScanResultActionListener(WatchWifiActivity activity, ScanResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void execute(Context cxt) {
        Intent intent = new Intent(activity, AddOrEditWatchWifiActivity.class);
        intent.putExtra(AddOrEditWatchWifiActivity.EXTRA_NAME, result.SSID);
        activity.startActivityForResult(intent, activity.requestCodeAdd);
    }
}
