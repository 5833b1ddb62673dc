/*
 * Broadcast receiver that switches the main screen's network banner: a netWorkOK action hides the
 * error view and shows the last-refresh time, a networkFailed action does the reverse, and any
 * other action is only logged.
 */
package cn.ixneto.appring.ui.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.common.log.Logger;

class NetworkStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    NetworkStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.log(MainActivity.TAG, "net broadcast receiver,action:" + intent.getAction());
        if ("netWorkOK".equals(intent.getAction())) {
            activity.netConnectExceptionView.setVisibility(View.GONE);
            activity.lastRefreshTimeTextView.setVisibility(View.VISIBLE);
        } else if ("networkFailed".equals(intent.getAction())) {
            activity.netConnectExceptionView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the refresh-time view's space in the layout while
            // it is hidden.
            activity.lastRefreshTimeTextView.setVisibility(View.INVISIBLE);
        }
    }
}
