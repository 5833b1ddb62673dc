/*
 * Finds a BLE device for adding a guardian by binding to BleService in onStart and exchanging
 * Messenger messages with it. The handler collects each device-found message in foundDevices, and
 * code 5 makes handleFoundDevices choose what to do. With no devices it shows a retry fragment,
 * with one it connects straight away, and with several it opens a list dialog. onReSearchDevice,
 * the search-failed callback, asks the service to scan again. onStop sends an unregister message
 * and unbinds, so the bind in onStart and the unbind in onStop must stay paired.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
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
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListViewDialogFragment;
import cn.ixneto.appring.ui.fragment.guardian.ConnectBleFailedFragment;
import cn.ixneto.appring.ui.fragment.guardian.SearchDeviceFaildFragment;
import cn.ixneto.appring.utils.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 1、扫描设备（dialog）
 * 2、选择设备 连接设备（Dialog）
 */
public class BleConnectingActivity extends BaseActivity implements View.OnClickListener,SearchDeviceFaildFragment.SearchDeviceFailedListener,ConnectBleFailedFragment.OnReconnectBleListener {
    /**
     * Used as the log tag and also as the fragment tag of the device list dialog.
     */
    static final String TAG = BleConnectingActivity.class.getSimpleName();

    /**
     * Starts null; onReSearchDevice and unbindBleService send nothing while it is still null.
     */
    protected Messenger serviceMessenger = null;
    /**
     * Wraps a fresh BleConnectingHandler created in each onStart, and is set as replyTo on the
     * unregister message in unbindBleService.
     */
    protected Messenger replyMessenger;
    /**
     * Devices reported by MSG_DEVICE_FOUND since the last onStart; its size picks the branch in
     * handleFoundDevices. Duplicates are not filtered, so a device reported twice counts twice.
     */
    List<BluetoothDevice> foundDevices = new ArrayList<>();

    /**
     * Set here only when exactly one device was found, and it is the device sent in the connect
     * request.
     */
    BluetoothDevice chosenDevice;

    private TextView tipTextView;

    ListViewDialogFragment deviceListDialog;

    private SearchDeviceFaildFragment searchDeviceFailedFragment;
    private ConnectBleFailedFragment connectBleFailedFragment;

    /**
     * Cleared in unbindBleService.
     */
    boolean bound;

    private FrameLayout containerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connecting);
        initView();

    }

    private void initView() {
        tipTextView = (TextView)findViewById(R.id.connectTipTv);
        // Starts blank; handleFoundDevices fills it with the ble_connecting text when it connects
        // to a single device.
        tipTextView.setText("");
        containerLayout = (FrameLayout)findViewById(R.id.containerLayout);
        setMiddleActionText(AppResources.getString3(R.string.add_guardian));
        // Clicks on the left action go to onClick, where only the leftActionTv id finishes the
        // page.
        getLeftActionText().setOnClickListener(this);
    }


    @Override
    public void onReconnectBle() {
        Logger.i(TAG, "onReconnect");
        // Only removes the failure fragment; nothing is sent to the service here.
        if(connectBleFailedFragment != null) {
            removeFragment(connectBleFailedFragment);
        }
    }

    @Override
    public void onReSearchDevice() {
        Logger.i(TAG, "onReSearchDevice");
        if(searchDeviceFailedFragment != null) {
            removeFragment(searchDeviceFailedFragment);
        }
        // The handler's code 5 runs handleFoundDevices, which dismisses this dialog again.
        showLoadingDialogWithMessage(R.string.device_searching_tip);
        // ask the service to scan again
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(Message.obtain(null, BleService.MSG_START_SCAN));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in onStart on the main thread, so handleMessage runs there and can touch views and
     * fragments directly.
     */
    private class BleConnectingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case BleService.MSG_DEVICE_FOUND: // a device was found
                    Logger.e(TAG, "receive MSG_ON_SCAN");
                    addDevice(msg);
                    break;
                case 5: // handle the devices collected so far
                    handleFoundDevices();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * For example, with foundDevices empty the container shows SearchDeviceFaildFragment. With
     * exactly one device, that device goes as the obj of MSG_START_CONNECT_GATT and the tip reads
     * ble_connecting. With two or more, a ListViewDialogFragment lists them and
     * deviceClickListener handles the pick.
     */
    private void handleFoundDevices() {
        dismissProgress();
        if(foundDevices.size() == 0) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            searchDeviceFailedFragment = SearchDeviceFaildFragment.newInstance();
            // replace rather than add, so a second failed search swaps out the earlier fragment
            // instead of stacking another.
            fragmentTransaction.replace(R.id.containerLayout, searchDeviceFailedFragment);
            fragmentTransaction.commit();
        } else {
            if(foundDevices.size() == 1) {
                chosenDevice = foundDevices.get(0);
                // ask the service to connect to the only device found
                Message message = Message.obtain(null, BleService.MSG_START_CONNECT_GATT, chosenDevice);
                try {
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                tipTextView.setText(R.string.ble_connecting);
            } else {
                deviceListDialog = ListViewDialogFragment.newInstance(
                        R.string.device_found, deviceClickListener, foundDevices);
                deviceListDialog.show(getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * Built by a separate class that receives this activity; the same instance must be given to
     * bindService and unbindService.
     */
    private ServiceConnection serviceConnection = new BleConnectingServiceConnection(this);

    /**
     * Passed to the device list dialog to handle the user's pick when several devices were found.
     */
    private AdapterView.OnItemClickListener deviceClickListener = new BleConnectingItemClickListener(this);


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

    @Override
    protected void onStart() {
        Logger.i(TAG, "onStart");
        super.onStart();
        // Shown before binding, so the scan already looks in progress; handleFoundDevices
        // dismisses it.
        showLoadingDialogWithMessage(R.string.device_searching_tip);
        replyMessenger = new Messenger(new BleConnectingHandler());
        // Cleared before binding so devices from an earlier visit do not count toward the new
        // scan.
        foundDevices.clear();
        Intent intent = new Intent(this, BleService.class);
        // BIND_AUTO_CREATE starts BleService if it is not already running; bound is not set on
        // this line.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);



    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.e(TAG, "onStop");
        // Pairs with the bind in onStart, so each start/stop cycle binds once and unbinds once.
        unbindBleService();
    }

    private void unbindBleService() {
        Logger.e(TAG, "unBindService");
        // Nothing is sent unless a binding and a service messenger both exist; the binding made in
        // onStart is always released.
        if(bound && serviceMessenger != null) {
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

    /**
     * If msg.obj is not a BluetoothDevice the cast throws ClassCastException, which is caught and
     * logged, so that message adds nothing.
     */
    private void addDevice(Message msg) {
        Logger.i(TAG, "addDevice");
        try{
            BluetoothDevice device = (BluetoothDevice)msg.obj;
            foundDevices.add(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commit schedules the removal rather than running it at once, so the fragment leaves the
        // container when the transaction executes.
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks (300 ms)
        if (v == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            finishOnLeftAction(v);
        }
    }

    /**
     * 点击左侧返回按钮时关闭页面
     */
    private void finishOnLeftAction(View view) {
        // Only the left action id finishes the page; any other view id is ignored.
        switch (view.getId()) {
            case R.id.leftActionTv:
                finish();
                break;
            default:
                break;
        }
    }

}
