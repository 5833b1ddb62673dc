/*
 * Connection callbacks for BaseLongBindServiceActivity, which binds in onCreate and unbinds in
 * onDestroy. On connect it wraps the binder in a Messenger, marks the activity bound, registers
 * the client messenger with MSG_REGISTER_CLIENT and replyTo, and then calls onServiceReady. On
 * disconnect it clears both fields.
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

class LongBindServiceConnection implements ServiceConnection {

    final BaseLongBindServiceActivity activity;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(BaseLongBindServiceActivity.TAG, "onServiceConnected");

        activity.serviceMessenger = new Messenger(service);
        activity.serviceBound = true;
        try {
            Message msg = Message.obtain(null, BleService.MSG_REGISTER_CLIENT);
            // Returning here inside the try skips both the register message and onServiceReady,
            // while serviceBound stays true.
            if (activity.clientMessenger == null) {
                Log.e(BaseLongBindServiceActivity.TAG, "attention!mMessenger is null");
                return;
            }
            msg.replyTo = activity.clientMessenger;//Activity to service 的信使
            activity.serviceMessenger.send(msg);//Client to Service
        } catch (RemoteException e) {
            // A failed send is only logged; onServiceReady still runs afterwards.
            e.printStackTrace();
        }

        //*** people can do extra work here after service is ready
        activity.onServiceReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug(BaseLongBindServiceActivity.TAG, "onServiceDisconnected");
        // Cleared on unexpected loss, so onDestroy skips the unregister message.
        activity.serviceMessenger = null;//服务端信使
        activity.serviceBound = false;
    }

    LongBindServiceConnection(BaseLongBindServiceActivity baseLongBindServiceActivity) {
        super();
        activity = baseLongBindServiceActivity;
    }
}
