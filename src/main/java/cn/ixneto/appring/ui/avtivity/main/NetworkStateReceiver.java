/*
 * Broadcast receiver that switches MainActivity between its content view and its network-error
 * view. Actions are matched exactly, so only "netWorkOK" and "networkFailed" have any effect. A
 * null intent or any other action is ignored.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.common.log.Logger;

class NetworkStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    NetworkStateReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Logger.log(MainActivity.TAG, "net broadcast receiver,action:" + intent.getAction());
            if ("netWorkOK".equals(intent.getAction())) {
                // 8 is View.GONE and 0 is View.VISIBLE, so the error view leaves the layout and
                // the content shows.
                this.activity.networkErrorView.setVisibility(8);
                this.activity.contentView.setVisibility(0);
            } else if ("networkFailed".equals(intent.getAction())) {
                this.activity.networkErrorView.setVisibility(0);
                // 4 is View.INVISIBLE, so the content is hidden but keeps its space while the
                // error view shows.
                this.activity.contentView.setVisibility(4);
            }
        }
    }
}
