package cn.ixneto.appring.app.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the cached network state on each connectivity change and tells the app with
 * "netWorkOK" (once per reconnection) or "networkFailed".
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkStartup owner;

    ConnectivityReceiver(NetworkStartup owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!owner.refreshNetworkState()) {
            return;
        }
        if (NetworkStartup.isConnected()) {
            owner.notifyAllNetworkOK();
            NetworkStartup.notified = true;
        } else {
            NetworkStartup.notified = false;
            owner.sendBroadcast2("networkFailed");
        }
    }
}
