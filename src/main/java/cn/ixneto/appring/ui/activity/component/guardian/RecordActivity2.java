/*
 * Shows a plain recording tip once BleService reports a successful connection. onStart binds the
 * service, builds a fresh handler-backed reply messenger, and keeps bindService's result in bound.
 * onStop sends an unregister message when a service messenger exists, and unbinds only if the bind
 * was accepted. Nothing here asks the service to connect or record; the page only reacts to
 * messages that reach its handler.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.fragment.guardian.NormalViewFragment;
import cn.ixneto.appring.utils.ToastUtils2;

public class RecordActivity2 extends BaseActivity {
    static final String TAG = "RecordActivity2";

    /**
     * Starts null; unbindBleService skips the unregister message while it is still null.
     */
    Messenger serviceMessenger = null;
    Messenger replyMessenger;

    /**
     * Holds bindService's result from onStart, so it is true only when the bind request was
     * accepted; unbindBleService clears it.
     */
    boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_activity2);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The same instance must be given to bindService and unbindService.
     */
    private ServiceConnection serviceConnection = new Record2ServiceConnection(this);

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart");

        // A new handler and messenger are created on every start, and this messenger is the
        // replyTo on the unregister message.
        replyMessenger = new Messenger(new RecordActivity2Handler());
        Intent intent = new Intent(this, BleService.class);
        // bindService returns false when the service cannot be bound; bound then stays false and
        // onStop skips unbindService.
        bound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }


    /**
     * handler of handleMessage
     */
    private class RecordActivity2Handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
           // Only MSG_CONNECT_SUCCEED changes the UI. Every other code is logged with its value.
           switch (msg.what) {
               case BleService.MSG_DEVICE_FOUND:
                   Logger.e(TAG, "receive MSG_ON_SCAN");
                   break;
               case BleService.MSG_CONNECT_SUCCEED:
                   Logger.e(TAG, "receive MSG_CONNECT_SUCCEED");
                   ToastUtils2.showLongToastRes(R.string.ble_connect_succeed);
                   showNormalView(R.layout.record_tip_layout);
                   break;
               default:
                   Logger.e(TAG, "what=" + msg.what);
                   break;
           }
        }
    }

    /**
     * 在容器中显示指定布局的Fragment
     *
     * @param contentRes 要显示的布局
     */
    private void showNormalView(int contentRes) {
        // replace, so a repeated success message swaps in a fresh fragment instead of stacking
        // another.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerLayout, NormalViewFragment.newInstance(contentRes));
        fragmentTransaction.commit();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG, "onStop");
        // Pairs with the bind in onStart, so each start/stop cycle releases its own binding.
        unbindBleService();
    }
    private void unbindBleService() {
        Logger.e(TAG, "unBindService");
        // Unbinds whenever a binding exists; the leave message is sent only once a service
        // messenger exists.
        if(bound) {
            if (serviceMessenger != null) {
                try {
                    // tell the service to drop this client
                    Message message = Message.obtain(null, BleService.MSG_UNREGISTER_CLIENT);
                    message.replyTo = replyMessenger;
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            unbindService(serviceConnection);
            bound = false;
        }
    }
}
