/*
 * Scans for BLE devices through BleService and lists them for the user to pick. The first scan
 * starts in onServiceReady, and after that every onResume starts a new scan, while every onPause
 * sends a stop. MessageHandler appends each found device to the devices list shared with the
 * adapter, and a footer button switches between stopping and restarting the scan. Picking a device
 * stops the scan and opens RecordActivity with the device address and the two flags taken from
 * this activity's intent.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.base.BaseBindServiceActivity;
import cn.ixneto.appring.ui.adapter.BluetoothDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索可配对的设备
 */
public class SearchDeviceActivity extends BaseBindServiceActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Intent extra key under which the picked device's address is passed to RecordActivity.
     */
    public static final String ChosenDeviceAddressKey = "ChosenDeviceAddress";

    private ListView deviceListView;
    private Button stopSearchButton;
    /**
     * Read from the launching intent and passed on unchanged to RecordActivity, as is hasRecord.
     */
    private boolean updateGuardianFlag;
    private boolean hasRecord;
    /**
     * Decides whether a footer click stops the scan or restarts it.
     */
    private boolean searching = true;
    /**
     * Backing list shared with deviceAdapter; every change here is followed by
     * notifyDataSetChanged so the list view stays in sync.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BluetoothDeviceAdapter deviceAdapter;

    private BluetoothDevice selectedDevice;

    /**
     * Becomes true in onServiceReady; until then onResume starts no scan.
     */
    private boolean bleConnected = false;

    private static final String TAG = SearchDeviceActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_device);
        // initView creates deviceAdapter and stopSearchButton, which restartSearch and
        // MessageHandler use.
        initView();
        loadIntentExtras();
    }


    private void loadIntentExtras() {
        updateGuardianFlag = getIntent().getBooleanExtra("ExtraUpdateGuardianFlag", false);
        hasRecord = getIntent().getBooleanExtra("ExtraHasRecord", false);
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
            // action_settings is consumed without any action; other items go to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        getLeftActionText().setOnClickListener(this);
        setMiddleActionTextRes(R.string.device_search_title);

        deviceListView = (ListView) findViewById(R.id.deviceListView);
        deviceAdapter = new BluetoothDeviceAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
        //show tip text
        View footerView = LayoutInflater.from(this).inflate(R.layout.stop_search_btn_layout, null);
        stopSearchButton = (Button) footerView.findViewById(R.id.stopSearchBtn);
        stopSearchButton.setOnClickListener(this);
        // The footer row comes after the devices, so its list position equals devices.size();
        // onItemClick relies on this.
        deviceListView.addFooterView(footerView);
    }


    private void addDevice(Message message) {
        Logger.info(TAG, "addDevice");
        try {
            // The cast happens before the add, so an obj that is not a BluetoothDevice is caught
            // and printed and the list is unchanged; a device reported twice is added twice.
            final BluetoothDevice bluetoothDevice = (BluetoothDevice) message.obj;
            devices.add(bluetoothDevice);

            deviceAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftActionTv:
                finish();
                break;
            case R.id.stopSearchBtn:
                // While searching, a click stops the scan and relabels the button for a new
                // search; otherwise restartSearch clears the list and scans again.
                if (searching) {
                    searching = false;
                    stopSearchButton.setText(R.string.re_search_device);
                    // stop scanning
                    sendToService(Message.obtain(null, BleService.MSG_STOP_SCAN));
                } else {
                    restartSearch();

                }
                break;
        }
    }


    @Override
    protected Handler createHandler() {
        return new MessageHandler();
    }

    @Override
    protected void onServiceReady() {
        // Marks the service as available and starts the first scan; from here on, onResume rescans
        // as well.
        Logger.info(TAG, "onBleServiceConnected");
        bleConnected = true;
        restartSearch();
    }

    /**
     * Dispatches messages from the service: found devices go to addDevice, and message 5 ends the
     * searching state.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // a device was found
                case BleService.MSG_DEVICE_FOUND:
                    Logger.warn(TAG, "receive MSG_ON_SCAN");
                    addDevice(msg);
                    break;
                // scanning stopped
                case 5:
                    // Clearing searching makes the next footer click restart the scan instead of
                    // sending another stop.
                    searching = false;
                    stopSearchButton.setText(R.string.re_search_device_tip);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.info(TAG,"onItemClick");

        // Taps on the footer row give position == devices.size(), so this bound keeps them away
        // from devices.get.
        if (position < devices.size()) {
            // The scan is stopped before RecordActivity opens; onPause sends another stop as this
            // screen leaves.
            sendToService(Message.obtain(null, BleService.MSG_STOP_SCAN));
            selectedDevice = devices.get(position);
            Intent intent = new Intent(this, RecordActivity.class);
            intent.putExtra(ChosenDeviceAddressKey, selectedDevice.getAddress());
            intent.putExtra("ExtraUpdateGuardianFlag", updateGuardianFlag);
            intent.putExtra("ExtraHasRecord", hasRecord);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // A stop is sent on every pause, even when no scan is running; onResume starts a new one
        // once bleConnected is true.
        sendToService(Message.obtain(null, BleService.MSG_STOP_SCAN));
        super.onPause();
        Logger.info(TAG, "onPause");

    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        if (bleConnected) {
            restartSearch();
        }
    }


    /**
     * Empties the list before asking for a new scan, so devices from an earlier scan disappear.
     * For example, with three devices listed, a re-search tap leaves the list empty, and it
     * refills as the service reports devices; the button then reads as stop again.
     */
    private void restartSearch() {
        searching = true;
        devices.clear();
        deviceAdapter.notifyDataSetChanged();
        // start scanning
        sendToService(Message.obtain(null, BleService.MSG_START_SCAN));
        stopSearchButton.setText(R.string.stop_search_device_tip);
    }
}
