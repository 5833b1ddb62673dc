/*
 * Connection callbacks for BaseBindServiceActivity. On connect it wraps the binder in a Messenger
 * and marks the activity bound. It then registers the activity's client messenger by sending
 * MSG_REGISTER_CLIENT with replyTo set, and calls onServiceReady. On disconnect it clears both
 * fields.
 */
package cn.ixneto.appring.ui.activity.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;

class BindServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(BaseBindServiceActivity.TAG, "onServiceConnected");
        activity.serviceMessenger = new Messenger(service);
        activity.serviceBound = true;
        try {
            Message msg = Message.obtain(null, BleService.MSG_REGISTER_CLIENT);
            // A null clientMessenger makes the method return inside the try, so neither the
            // register message nor onServiceReady happens, although serviceBound is already true.
            if (activity.clientMessenger == null) {
                Log.e(BaseBindServiceActivity.TAG, "attention!mMessenger is null");
                return;
            }
            msg.replyTo = activity.clientMessenger;//Activity to service 的信使
            activity.serviceMessenger.send(msg);//Client to Service
        } catch (RemoteException e) {
            // A failed send is only logged; control falls through and onServiceReady is still
            // called.
            e.printStackTrace();
        }

        //*** people can do extra work here after service is ready
        activity.onServiceReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug(BaseBindServiceActivity.TAG, "onServiceDisconnected");
        // Cleared on unexpected loss, so sendToService drops messages and the later unbind skips
        // the unregister message.
        activity.serviceMessenger = null;
        activity.serviceBound = false;
    }

    final BaseBindServiceActivity activity;

    BindServiceConnection(BaseBindServiceActivity basebindserviceactivity) {
        super();
        activity = basebindserviceactivity;
    }
}
