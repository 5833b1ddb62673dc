/*
 * Base for screens that keep a link to BleService for their whole lifetime rather than only while
 * visible. onCreate starts the service so that it outlives the binding, then binds with a client
 * Messenger from createServiceHandler(). On connection it sends code 1 with that Messenger as
 * replyTo and calls onServiceAttached(). onDestroy sends code 2 if the service is still connected
 * and then unbinds.
 */
package cn.ixneto.appring.ui.avtivity.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;

public abstract class BaseLongBindServiceActivity extends BaseActivity {
    private static final String logTag3 = BaseLongBindServiceActivity.class.getSimpleName();
    private boolean serviceBound;
    private Messenger serviceMessenger = null;
    private Messenger clientMessenger;
    /**
     * True from the bindService call in onCreate until unbinding; unlike serviceBound, it stays
     * set after a disconnect, so unbindService still runs.
     */
    private boolean bindRequested;


    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(logTag3,"onServiceConnected");
            serviceMessenger = new Messenger(service);
            serviceBound = true;

            try {
                // register this client with the service
                Message msg = Message.obtain(null, 1);
                // A null client Messenger ends the callback early, which skips both the
                // registration and onServiceAttached.
                if (clientMessenger == null) {
                    Log.e(logTag3,"attention!mMessenger is null");
                    return;
                }
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Runs even if the registration send threw RemoteException.
            onServiceAttached();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(logTag3,"onServiceDisconnected");
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    private void unbindFromService() {
        Logger.info(logTag3,"unBindService");
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    // unregister this client from the service
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = clientMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bindRequested) {
            unbindService(serviceConnection);
            bindRequested = false;
            serviceBound = false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the service as well as binding it keeps BleService running after this activity
        // unbinds, until something stops it.
        startService(new Intent(this, BleService.class));
        // The client Messenger must exist before bindService, because onServiceConnected reads it.
        clientMessenger = new Messenger(createServiceHandler());
        bindService(new Intent(this, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        bindRequested = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Only the unregister message is skipped if the service has
        // already disconnected.
        unbindFromService();
    }

    protected abstract Handler createServiceHandler();
    protected abstract void onServiceAttached();
}
