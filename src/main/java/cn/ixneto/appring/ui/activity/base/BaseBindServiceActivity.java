package cn.ixneto.appring.ui.activity.base;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;

/**
 * A Base Activity implement binding to service, not support long bind
 * <p>
 * Activity $start ~ $stop[or service content]
 */
public abstract class BaseBindServiceActivity extends BaseActivity {

    /**
     * Package-visible so BindServiceConnection logs under the same tag.
     */
    static final String TAG = BaseBindServiceActivity.class.getSimpleName();

    Messenger serviceMessenger = null;//服务端信使
    Messenger clientMessenger;//客户端信使
    boolean serviceBound;//是否绑定服务
    private ServiceConnection serviceConnection = new BindServiceConnection(this);

    /**
     * Handler that receives the messages sent back by the service
     */
    protected abstract Handler createHandler();

    /**
     * This method is called when Service is connected to the activity,
     * people can do extra work here, for example send request to service
     */
    protected abstract void onServiceReady();

    /**
     * Invoke unbind service
     */
    private void unbindFromService() {
        Logger.info(TAG, "unBindService");
        // Unregisters only while bound with a live messenger; the binding made in onStart is
        // always released.
        if (serviceBound && serviceMessenger != null) {

            try {
                // unregister this client
                Message message = Message.obtain(null, BleService.MSG_UNREGISTER_CLIENT);
                // replyTo tells the service which client to drop.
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

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        // A new client messenger is made on every start, so createHandler runs each time the
        // activity becomes visible.
        clientMessenger = new Messenger(createHandler());
        bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        // The binding lasts only while the activity is visible, from onStart to onStop.
        unbindFromService();
    }

    protected void sendToService(Message message) {
        // Messages are dropped silently while no service is connected.
        if (serviceMessenger == null) return;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private class ScanHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BleService.MSG_DEVICE_FOUND:
                    Logger.info(TAG, "receive MSG_ON_SCAN");
                    break;
            }
        }
    }


}
