package cn.ixneto.appring.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;

/**
 * A Base Activity implement binding to service
 * <p>
 * Activity $create ~ $destroy for bellow service:
 * {@link BleService }
 */
public abstract class BaseLongBindServiceActivity extends BaseActivity {

    /**
     * Package-visible so LongBindServiceConnection logs under the same tag.
     */
    static final String TAG = BaseLongBindServiceActivity.class.getSimpleName();

    Messenger serviceMessenger = null;//服务端信使
    Messenger clientMessenger;//客户端信使
    boolean serviceBound;//是否绑定服务
    private ServiceConnection serviceConnection = new LongBindServiceConnection(this);

    /**
     * Handler that receives the messages sent back by the service
     */
    protected abstract Handler createHandler();

    /**
     * This method is called when Service is connected to the activity,
     * people can do extra work here, for example send request to service
     * {@link BleService }
     */
    protected abstract void onServiceReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service is started as well as bound, so BleService keeps running after this activity
        // unbinds.
        startService(new Intent(this, BleService.class));
        // The client messenger must exist before binding, or the connection callback skips
        // registration.
        clientMessenger = new Messenger(createHandler());
        bindService(new Intent(this, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // The binding spans the whole create-to-destroy lifetime and is released after
        // super.onDestroy.
        super.onDestroy();

        unbindFromService();
    }

    /**
     * Invoke unbind service
     */
    private void unbindFromService() {
        Logger.info(TAG, "unBindService");
        // Unregisters only if the connection came up and was not lost; the binding made in
        // onCreate is always released.
        if (serviceBound && serviceMessenger != null) {

            try {
                // unregister this client
                Message message = Message.obtain(null, BleService.MSG_UNREGISTER_CLIENT);
                message.replyTo = clientMessenger;
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Unbinds even when the unregister message failed.
        unbindService(serviceConnection);
        serviceBound = false;
    }
}
