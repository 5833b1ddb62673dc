/*
 * Links BleConnectingActivity to a bound service through Messengers. On connect it stores the
 * service Messenger, marks the activity bound, and sends a what=1 message whose replyTo is the
 * activity's clientMessenger so the service can answer. On disconnect it clears both.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.ixneto.appring.common.log.Logger;

class BleServiceConnection implements ServiceConnection {

    final BleConnectingActivity activity;

    BleServiceConnection(BleConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(BleConnectingActivity.TAG, "onServiceConnected");
        activity.serviceMessenger = new Messenger(service);//初始化Service信使
        activity.isBound = true;//标记绑定成功
        try {
            // Message.obtain takes a pooled Message, and a null target is fine because send
            // delivers it to the service's handler.
            Message message = Message.obtain(null, 1);
            message.replyTo = activity.clientMessenger;
            activity.serviceMessenger.send(message); // 向服务端发送消息
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug(BleConnectingActivity.TAG, "onServiceDisconnected");
        // Android calls this only when the service is lost unexpectedly, not on unbind, so isBound
        // also drops to false then.
        activity.serviceMessenger = null;
        activity.isBound = false;//标记绑定失败
    }
}
