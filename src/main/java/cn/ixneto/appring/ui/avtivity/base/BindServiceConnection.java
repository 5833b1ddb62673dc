/*
 * Passes Android service binding callbacks to a BaseBindServiceActivity by writing its fields
 * directly. On connect it wraps the binder in a Messenger, marks the activity bound, sends a
 * what-1 message carrying the activity's reply messenger, then calls onServiceBound. A
 * RemoteException during the send is printed and onServiceBound still runs. On disconnect it
 * clears the messenger and the bound flag.
 */
package cn.ixneto.appring.ui.avtivity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.ixneto.appring.common.log.Logger;

class BindServiceConnection implements ServiceConnection {
    final BaseBindServiceActivity activity;
    BindServiceConnection(BaseBindServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(BaseBindServiceActivity.TAG, "onServiceConnected");

        activity.serviceMessenger = new Messenger(service);
        activity.serviceBound = true;

        try {
            // 1: register the reply messenger
            Message msg = Message.obtain(null, 1);
            // With no reply messenger it logs and returns, so nothing is sent and onServiceBound
            // is skipped, while the activity stays marked bound.
            if (activity.replyMessenger == null) {
                Log.e(BaseBindServiceActivity.TAG, "attention!mMessenger is null");
                return;
            }
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        activity.onServiceBound();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug(BaseBindServiceActivity.TAG, "onServiceDisconnected");
        activity.serviceMessenger = null;
        activity.serviceBound = false;
    }
}
