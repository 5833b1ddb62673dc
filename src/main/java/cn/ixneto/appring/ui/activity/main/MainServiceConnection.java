/*
 * Tracks the connection to the child-track fetching service and registers the activity as its
 * messenger client. On connect it stores the service messenger, marks the activity bound and sends
 * a register message carrying the client messenger as replyTo. The first connection while
 * needsInit is set schedules RebindTask 15 seconds later; later connections refresh at once.
 * Disconnect clears the messenger and the bound flag.
 */
package cn.ixneto.appring.ui.activity.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.FetchMainChildTrackService;

class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.log(MainActivity.TAG, "onServiceConnected");
        activity.serviceMessenger = new Messenger(service);
        activity.bound = true;
        Message msg;
        try {
            // 发给服务端的消息
            msg = Message.obtain(null, FetchMainChildTrackService.MSG_REGISTER_CLIENT);
            // Without a client messenger the register message would have no replyTo; the method
            // logs and stops here, with the connection still marked bound.
            if (activity.clientMessenger == null) {
                Log.e(MainActivity.TAG, "attention!mMessenger is null");
                return;
            }
            msg.replyTo = activity.clientMessenger;
            activity.serviceMessenger.send(msg);
            if (!activity.needsInit) {
                activity.requestTrackRefresh();
                return;
            }
            // Cleared before scheduling, so only one connection takes the delayed path.
            activity.needsInit = false;
            // RebindTask sends message code 1 to mHandler once the 15 000 ms delay has passed.
            activity.mHandler.postDelayed(new RebindTask(this), 15 * 1000);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.log(MainActivity.TAG, "onServiceDisconnected");
        activity.serviceMessenger = null;
        activity.bound = false;
    }


}
