/*
 * Base for screens that talk to BleService through Messengers only while visible. onStart builds a
 * client Messenger from the subclass's createHandler() and binds, and onStop unregisters and
 * unbinds. On connection the class sends code 1 with the client Messenger as replyTo, then calls
 * onServiceBound(). Subclasses send further requests with sendToService, and replies arrive on
 * their handler.
 */
package cn.ixneto.appring.ui.avtivity.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;

public abstract class BaseBindServiceActivity extends BaseActivity {
    private static final String logTag2 = BaseBindServiceActivity.class.getSimpleName();
    /**
     * Set on connection and cleared on disconnect or unbind; unbindFromService acts only while it
     * is true.
     */
    private boolean serviceBound;
    private Messenger serviceMessenger = null;
    private Messenger clientMessenger;

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(logTag2,"onStart");

        // A fresh client Messenger is built on each start, so each bind cycle registers the
        // handler that createHandler returns at that time.
        clientMessenger = new Messenger(createHandler());
        bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(logTag2,"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(logTag2,"onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(logTag2,"onStop");
        unbindFromService();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(logTag2,"onServiceConnected");
            serviceMessenger = new Messenger(service);
            serviceBound = true;

            try {
                // register this client with the service
                Message msg = Message.obtain(null, 1);
                // Checked after serviceBound is already set; when it fails the method returns, so
                // no registration is sent and onServiceBound is not called.
                if (clientMessenger == null) {
                    Log.e(logTag2,"attention!mMessenger is null");
                    return;
                }
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Also reached when the send fails with RemoteException, since the exception is only
            // printed.
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(logTag2,"onServiceDisconnected");
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    /**
     * Logs code 4 and ignores every other code; createHandler is abstract, so each subclass
     * chooses which handler receives replies.
     */
    private class ScanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    Logger.info(logTag2,"receive MSG_ON_SCAN");
                    break;
            }
        }
    }

    private void unbindFromService() {
        Logger.info(logTag2,"unBindService");
        // Needs both the bound flag and a service Messenger, which onServiceDisconnected clears
        // together; code 2 is sent before unbindService.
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
                unbindService(serviceConnection);
                serviceBound = false;
            }
        }
    }

    /**
     * Sends nothing while no service is connected, and send failures are only printed, so callers
     * get no sign that a message was lost.
     */
    protected void sendToService(Message msg) {
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract Handler createHandler();

    protected abstract void onServiceBound();
}
