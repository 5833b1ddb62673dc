/*
 * Binds to BleService for as long as the activity is started and shows NormalViewFragment, built
 * with the record tip layout, once the service reports message 7. onStart creates the reply
 * messenger before binding, so onServiceConnected can register it through message 1. onStop sends
 * message 2 and unbinds only if the earlier bindService call succeeded. Every other reply code is
 * just logged.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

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
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.fragment.guardian.NormalViewFragment;
import cn.ixneto.appring.utils.ToastUtils;

public class RecordActivity2 extends BaseActivity {
    private static final String TAG = RecordActivity2.class.getSimpleName();
    private boolean serviceBound;
    /**
     * Holds the return value of bindService; unbindService throws IllegalArgumentException for a
     * connection that was never registered, so unbinding is done only when this is true.
     */
    private boolean serviceBindRequested;
    /**
     * Recreated in each onStart before binding, and used as replyTo for both message 1 and message
     * 2.
     */
    private Messenger replyMessenger;
    private Messenger serviceMessenger = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "onServiceConnected");
            serviceMessenger = new Messenger(service);
            serviceBound = true;
            try {
                Message message = Message.obtain(null, 1);
                // Message 1 is sent only when replyMessenger exists; otherwise the service stays
                // bound but has no messenger to reply to.
                if (replyMessenger == null) {
                    Log.e(TAG, "attention!mMessenger is null");
                } else {
                    message.replyTo = replyMessenger;
                    serviceMessenger.send(message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "onServiceDisconnected");
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    /**
     * Runs from onStop. Message 2 is skipped once onServiceDisconnected has cleared the messenger,
     * but the binding made in onStart is always released.
     * Message 2 is sent with the same replyTo before unbinding.
     */
    private void releaseBleService() {
        Logger.info(TAG, "unBindService");
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    Message message = Message.obtain(null, 2);
                    message.replyTo = replyMessenger;
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        if (serviceBindRequested) {
            unbindService(serviceConnection);
            serviceBindRequested = false;
        }
        serviceBound = false;
    }

    private class RecordActivity2MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 7 changes the screen; every other code is logged with its value.
            switch (msg.what) {

                case 4:
                    Logger.info(TAG, "receive MSG_ON_SCAN");
                    break;

                case 7:
                    Logger.info(TAG, "receive MSG_CONNECT_SUCCEED");
                    ToastUtils.showMessage(R.string.ble_connect_succeed);
                    showFragment(R.layout.record_tip_layout);
                    break;

                default:
                    Logger.info(TAG, "what=" + msg.what);
                    break;
            }

        }
    }

    /**
     * Builds a new NormalViewFragment from the given layout id on each call, so every further
     * message 7 creates a new instance.
     */
    private void showFragment(int headerLayout) {
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.b(R.id.containerLayout, NormalViewFragment.newInstance(headerLayout));
        transaction.i();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_activity2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        // Created before bindService so that onServiceConnected, which runs after this, has a
        // messenger to attach.
        replyMessenger = new Messenger(new RecordActivity2MessageHandler());
        serviceBindRequested = bindService(new Intent(this, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        // Called after super.onStop, and it releases the binding made in the matching onStart.
        releaseBleService();
    }

}
