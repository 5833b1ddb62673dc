/*
 * Links RecordActivity2 to BleService through a Messenger. On connect it keeps the service
 * messenger, sets bound and registers the activity's reply messenger; on disconnect it clears both
 * fields. Unlike the connection in BleConnectingActivity, it sends no scan request.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;

class Record2ServiceConnection implements ServiceConnection {
    final RecordActivity2 activity;

    Record2ServiceConnection(RecordActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info(RecordActivity2.TAG, "onServiceConnected");
        activity.serviceMessenger = new Messenger(service);
        activity.bound = true;
        try {
            // register the reply messenger with the service
            Message msg = Message.obtain(null, BleService.MSG_REGISTER_CLIENT);
            // With no reply messenger, registration is skipped and an error is logged, but
            // serviceMessenger and bound stay set, so the activity can still send to the service
            // while the service has no reply messenger for it.
            if (activity.replyMessenger == null) {
                Log.e(RecordActivity2.TAG, "attention!mMessenger is null");
                return;
            }
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.info(RecordActivity2.TAG, "onServiceDisconnected");
        activity.serviceMessenger = null;
        activity.bound = false;
    }
}
