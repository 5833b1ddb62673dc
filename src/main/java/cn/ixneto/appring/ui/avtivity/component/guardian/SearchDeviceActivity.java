/*
 * Lists Bluetooth devices found by a scan that runs in the bound service, and lets the user pick
 * one to continue to RecordActivity. Scan start and stop are requested by sending messages through
 * sendToService. Found devices come back to ScanHandler, which appends them to the `devices` list
 * that the adapter displays. The first search starts when the service connects, and another starts
 * on every resume after that. Every pause asks the service to stop. A footer button switches
 * between stopping and restarting the scan.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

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
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.adapter.DeviceListAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseBindServiceActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceActivity extends BaseBindServiceActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener {
    private static final String TAG = SearchDeviceActivity.class.getSimpleName();
    /**
     * Intent key under which the chosen device's hardware address is passed to RecordActivity.
     */
    public static final String CHOSEN_DEVICE_ADDRESS_KEY = "ChosenDeviceAddress";
    private ListView deviceListView;
    private DeviceListAdapter deviceAdapter;

    private boolean updateGuardianFlag;

    /**
     * The adapter is built on this same list, so every change to it must be followed by
     * notifyDataSetChanged to show up.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private Button stopSearchButton;
    /**
     * Decides what the footer button does: true means a click stops the scan, false means a click
     * starts a new one.
     */
    private boolean searching = true;
    private BluetoothDevice chosenDevice;
    /**
     * Stays false until onBleServiceConnected runs, so onResume skips the search until then and
     * the first search comes from that callback.
     */
    private boolean bleServiceConnected = false;

    /**
     * Receives the service's replies; createHandler hands this instance to the base class.
     */
    private class ScanHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // a device was found by the scan
                case 4:
                    Logger.info(TAG, "receive MSG_ON_SCAN");
                    addDevice(msg);
                    break;
                // the scan has stopped
                case 5:
                    stopSearchButton.setText(R.string.re_search_device_tip);
                    break;
            }
        }
    }

    private boolean hasRecord;

    @Override
    protected Handler createHandler() {
        return new ScanHandler();
    }

    /**
     * Each report is appended as it is, with no duplicate check, so a device reported twice is
     * listed twice. If the message object is not a BluetoothDevice, the cast throws, the exception
     * is printed and the list stays unchanged.
     */
    private void addDevice(Message msg) {
        Logger.debug(TAG, "addDevice");
        try {
            BluetoothDevice device = (BluetoothDevice) msg.obj;
            devices.add(device);
            deviceAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        getLeftActionText().setOnClickListener(this);
        setMiddleActionTextRes(R.string.device_search_title);

        deviceListView = (ListView) findViewById(R.id.deviceListView);
        deviceAdapter = new DeviceListAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);

        // The button sits in a list footer, so it scrolls after the last device and takes list
        // position devices.size().
        View stopSearchLayout = LayoutInflater.from(this).inflate(R.layout.stop_search_btn_layout, null);
        stopSearchButton = (Button) stopSearchLayout.findViewById(R.id.stopSearchBtn);
        stopSearchButton.setOnClickListener(this);
        deviceListView.addFooterView(stopSearchLayout);
    }

    /**
     * Both flags default to false and are only passed on unchanged to RecordActivity.
     */
    private void readIntentExtras() {
        updateGuardianFlag = getIntent().getBooleanExtra("ExtraUpdateGuardianFlag", false);
        hasRecord = getIntent().getBooleanExtra("ExtraHasRecord", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        initViews();

        readIntentExtras();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        if (bleServiceConnected) {
            startSearch();
        }
    }

    @Override
    protected void onPause() {
        // 5 stops the scan
        sendToService(Message.obtain(null, 5));
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    private void startSearch() {
        searching = true;
        // Clearing first means a restarted search shows only devices found by the new scan.
        devices.clear();
        deviceAdapter.notifyDataSetChanged();
        // 3 starts the scan
        sendToService(Message.obtain(null, 3));
        stopSearchButton.setText(R.string.stop_search_device_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stopSearchBtn:
                if (searching) {
                    searching = false;
                    stopSearchButton.setText(R.string.re_search_device);
                    sendToService(Message.obtain(null, 5));
                } else {
                    startSearch();
                }
                break;
            case R.id.leftActionTv:
                finish();
                break;
        }
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
    protected void onBleServiceConnected() {
        Logger.debug(TAG, "onBleServiceConnected");
        bleServiceConnected = true;
        startSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(TAG, "onItemClick");
        // Ignores the footer row: with 3 devices the footer is at position 3, and 3 < 3 fails.
        if (position < devices.size()) {
            // Stops the scan before leaving for the next screen.
            sendToService(Message.obtain(null, 5));
            chosenDevice = devices.get(position);
            Intent intent = new Intent(SearchDeviceActivity.this, RecordActivity.class);
            intent.putExtra(CHOSEN_DEVICE_ADDRESS_KEY, chosenDevice.getAddress());
            intent.putExtra("ExtraUpdateGuardianFlag", updateGuardianFlag);
            intent.putExtra("ExtraHasRecord", hasRecord);
            startActivity(intent);
        }
    }
}
