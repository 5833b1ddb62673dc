/*
 * Runs the device search step of adding a guardian: it binds to BleService, collects the devices
 * the service reports, and then either shows a failure fragment, connects to the only device
 * found, or lets the user pick one from a dialog. onStart shows a loading dialog, builds a fresh
 * reply messenger, clears the device list and binds, and onStop sends message 2 and unbinds. The
 * service talks back through clientMessenger: message 4 adds one device, message 5 ends the
 * search. The chosen device goes to the service as the object of message 6, and the tip text then
 * switches to the connecting string.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import android.bluetooth.BluetoothDevice;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListViewDialogFragment;
import cn.ixneto.appring.ui.fragment.guardian.ConnectBleFailedFragment;
import cn.ixneto.appring.ui.fragment.guardian.SearchDeviceFaildFragment;
import cn.ixneto.appring.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BleConnectingActivity extends BaseActivity implements View.OnClickListener, ConnectBleFailedFragment.ReconnectListener, SearchDeviceFaildFragment.ReSearchListener {
    private static final String TAG = BleConnectingActivity.class.getSimpleName();
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected; every
     * request this activity makes to the service goes through it.
     */
    protected Messenger serviceMessenger = null;
    /**
     * Rebuilt in every onStart around a new handler and attached as replyTo to messages 1 and 2,
     * so the messages the service sends back reach BleConnectingMessageHandler.
     */
    protected Messenger clientMessenger;
    private boolean serviceBound;
    private BluetoothDevice selectedDevice;
    /**
     * Filled by addDevice in the order the devices arrive, cleared in onStart, and read by
     * showScanResult and by position in the dialog's item listener.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    private TextView tipTextView;
    private FrameLayout containerLayout;

    private SearchDeviceFaildFragment searchDeviceFailedFragment;
    private ConnectBleFailedFragment connectBleFailedFragment;
    private ListViewDialogFragment deviceListDialog;

    /**
     * Binding callbacks; binding starts in onStart, so a new connection comes after every onStart.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "onServiceConnected");
            serviceMessenger = new Messenger(service);
            serviceBound = true;
            try {
                // Message 1 is the first thing sent once bound and carries clientMessenger as
                // replyTo; messages 4 and 5, handled below, arrive on that messenger's handler.
                Message message = Message.obtain(null, 1);
                message.replyTo = clientMessenger;
                serviceMessenger.send(message);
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
     * Called when message 5 arrives, and branches on how many devices were collected: 0 shows the
     * search-failed fragment, exactly 1 is connected without asking, and 3 (for example) opens a
     * list dialog and waits for a tap.
     */
    private void showScanResult() {
        //关闭对话框
        dismissLoadingDialog();
        // The failed fragment is kept in searchDeviceFailedFragment so that onNewVoice can show it
        // again later.
        if (deviceList.size() == 0) {
            //关闭界面上其他Fragment
            FragmentTransaction transaction1 = getSupportFragmentManager().a();
            searchDeviceFailedFragment = SearchDeviceFaildFragment.newInstance();
            transaction1.b(R.id.containerLayout, searchDeviceFailedFragment);
            transaction1.i();
        } else if (deviceList.size() == 1) {
            // With one result the user is not asked; the device is stored as the selection and
            // sent with message 6 right away.
            selectedDevice = deviceList.get(0);
            //向服务发送消息连接硬件
            Message message = Message.obtain(null, 6, selectedDevice);
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            //显示连接蓝牙的提示信息
            tipTextView.setText(R.string.ble_connecting);
        } else {
            // With two or more results the dialog gets deviceList itself and
            // deviceItemClickListener, so a tapped position indexes straight into this list.
            deviceListDialog = ListViewDialogFragment.newInstance(R.string.device_found, deviceItemClickListener, deviceList);
            deviceListDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    private AdapterView.OnItemClickListener deviceItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.debug(TAG, "onItemClick--->position=" + position);
            // The list must not change while the dialog is open, or position may point at a
            // different device. The choice is stored and sent to the service before the dialog closes.
            selectedDevice = deviceList.get(position);
            Message message = Message.obtain(null, 6, selectedDevice);
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            tipTextView.setText(R.string.ble_connecting);
            if (deviceListDialog != null) {
                deviceListDialog.dismiss();
            }
        }
    };

    /**
     * Expects a BluetoothDevice in message.obj; any other object throws ClassCastException, which
     * is caught and logged, and the list stays as it was. Devices are not deduplicated, so one
     * device reported twice gives a size of 2 and leads to the picker dialog.
     */
    private void addDevice(Message message) {
        Logger.debug(TAG, "addDevice");
        try {
            BluetoothDevice device = (BluetoothDevice) message.obj;
            deviceList.add(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 2 is sent only when both the flag and the messenger show a live connection, so it is
     * skipped after onServiceDisconnected. Message 2 goes out with the same replyTo while the binding
     * is still held, and the binding made in onStart is always released.
     */
    private void unbindBleService() {
        Logger.info(TAG, "unBindService");
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    Message message = Message.obtain(null, 2);
                    message.replyTo = clientMessenger;
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        unbindService(serviceConnection);
        serviceBound = false;
    }

    private void initViews() {
        tipTextView = (TextView) findViewById(R.id.connectTipTv);
        tipTextView.setText("");
        containerLayout = (FrameLayout) findViewById(R.id.containerLayout);
        //设置标题
        setMiddleActionText(ResourceUtils.getString(R.string.add_guardian));
        //设置监听器
        getLeftActionText().setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connecting);
        initViews();
    }

    @Override
    protected void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
        // This loading dialog stays up through the whole search and is dismissed only at the start
        // of showScanResult.
        this.showLoadingDialogRes(R.string.device_searching_tip);
        // Built before bindService so that onServiceConnected finds it to attach as replyTo; the
        // Handler takes the looper of the calling thread, here the main thread, so replies run on
        // the UI thread.
        clientMessenger = new Messenger(new BleConnectingMessageHandler());
        // Cleared on every start so that devices from an earlier search are not counted again
        // after the activity is restarted.
        deviceList.clear();
        bindService(new Intent(this, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private class BleConnectingMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only messages 4 and 5 are acted on; any other code from the service is ignored here.
            switch (msg.what) {

                case 4:
                    Logger.info(TAG, "receive MSG_ON_SCAN");
                    addDevice(msg);
                    break;

                case 5:
                    showScanResult();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop");
        // Pairs with the binding made in onStart, so each start and stop cycle binds and unbinds
        // exactly once.
        unbindBleService();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this activity.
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
    public void onClick(View v) {
        switch (v.getId()) {

            // The left action text gets this listener in initViews, and tapping it simply closes
            // the screen.
            case R.id.leftActionTv:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * searchDeviceFailedFragment is assigned only in the empty-result branch of showScanResult, so
     * before a search has come back empty this does nothing.
     */
    @Override
    public void onNewVoice() {
        Logger.debug(TAG, "onReSearchDevice");
        if (searchDeviceFailedFragment != null) {
            showFragment(searchDeviceFailedFragment);
        }
    }

    /**
     * Acts only when connectBleFailedFragment has been set.
     */
    @Override
    public void performLogout() {
        Logger.debug(TAG, "onReconnect");
        if (connectBleFailedFragment != null) {
            showFragment(connectBleFailedFragment);
        }
    }

    /**
     * Shared by the two listener callbacks above; it gets a new transaction from the support
     * fragment manager for the given fragment each time.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.a(fragment);
        transaction.i();
    }

}
