/*
 * Links BleConnectingActivity to BleService over Messenger IPC. On connect it stores the service
 * messenger and the bound flag on the activity, registers the activity's reply messenger so the
 * service can send messages back, and then asks for a scan. On disconnect it clears both fields.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;

class BleConnectingServiceConnection implements ServiceConnection {
    final BleConnectingActivity activity;

    BleConnectingServiceConnection(BleConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info(BleConnectingActivity.TAG, "onServiceConnected");
        activity.serviceMessenger = new Messenger(service);
        activity.bound = true;
        try {
            // register the reply messenger with the service
            Message msg = Message.obtain(null, BleService.MSG_REGISTER_CLIENT);

            // The register message is sent first, so the service has the reply messenger before it
            // receives the scan request.
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
            // then ask it to scan; the searching dialog stays up until the scan ends
            activity.serviceMessenger.send(Message.obtain(null, BleService.MSG_START_SCAN));
        } catch (RemoteException e) {
            // A RemoteException on either send is only printed; serviceMessenger and bound stay
            // set.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.info(BleConnectingActivity.TAG, "onServiceDisconnected");
        // Both fields are reset so later code can tell the service link is gone.
        activity.serviceMessenger = null;
        activity.bound = false;
    }
}
