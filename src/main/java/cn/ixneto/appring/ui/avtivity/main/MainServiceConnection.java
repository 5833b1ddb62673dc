/*
 * Links MainActivity to its service through Messengers. On connect it stores the service
 * Messenger, marks the activity bound and sends message 1 with clientMessenger as replyTo. It then
 * fetches data, either at once or, when delayBind is set, 15000 ms later. On disconnect it clears
 * the Messenger and the bound flag.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.ixneto.appring.common.log.Logger;

class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.log(MainActivity.TAG, "onServiceConnected");
        this.activity.serviceMessenger = new Messenger(service);
        this.activity.bound = true;
        try {
            Message message = Message.obtain(null, 1);
            // Without a client Messenger there is nothing to set as replyTo. The method returns
            // early: no message is sent and no fetch starts, but bound stays true.
            if (this.activity.clientMessenger == null) {
                Log.e(MainActivity.TAG, "attention!mMessenger is null");
                return;
            }
            message.replyTo = this.activity.clientMessenger;
            this.activity.serviceMessenger.send(message);
            if (this.activity.delayBind) {
                // delayBind is cleared before the delayed post, so only the first connection after
                // it is set waits 15000 ms. Later connections fetch at once.
                this.activity.delayBind = false;
                this.activity.handler.postDelayed(new BindServiceDelayedRunnable(this), 15000);
            } else {
                this.activity.fetchData();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.log(MainActivity.TAG, "onServiceDisconnected");
        this.activity.serviceMessenger = null;
        this.activity.bound = false;
    }
}
