/*
 * Links RecordActivity2 to a bound service through Messengers. On connect it keeps the service
 * Messenger, sets isBound, and sends a what=1 message with the activity's clientMessenger as
 * replyTo so replies can come back. On disconnect it clears the Messenger and the flag.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.ixneto.appring.common.log.Logger;

class RecordServiceConnection implements ServiceConnection {

    final RecordActivity2 activity;

    RecordServiceConnection(RecordActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(RecordActivity2.TAG, "onServiceConnected");
        activity.serviceMessenger = new Messenger(service);//初始化Service信使
        activity.isBound = true;//标记绑定成功
        try {
            //如果希望Service回应，则需要在创建一个发送给Service的Message对象，并把这个对象得replyTo参数设为clientMessenger
            Message msg = Message.obtain(null, 1);
            // If clientMessenger is still null, nothing is sent and only an error is logged, so
            // the service gets no reply channel even though isBound is already true.
            if (activity.clientMessenger == null) {
                Log.e(RecordActivity2.TAG, "attention!mMessenger is null");
            } else {
                msg.replyTo = activity.clientMessenger;
                activity.serviceMessenger.send(msg); // 向服务端发送消息
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug(RecordActivity2.TAG, "onServiceDisconnected");
        activity.serviceMessenger = null;
        activity.isBound = false;//标记绑定失败
    }
}
