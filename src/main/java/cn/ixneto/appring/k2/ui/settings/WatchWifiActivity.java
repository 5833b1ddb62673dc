/*
 * Lists Wi-Fi networks for the current child's watch in two sections: entries from the server's
 * child Wi-Fi list and networks the phone has scanned nearby. On creation it wires the toolbar and
 * list, turns Wi-Fi on, takes the current scan results once, drops duplicates and 5 GHz networks,
 * then posts a list request. buildWifiItems turns wifiBeans and scanResults into divider and
 * network rows for WifiListAdapter. The server list is fetched again, after the old rows are
 * cleared, when a launched screen returns RESULT_OK or when onCancel fires.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.network.response.WifiStatusResponse;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.chat.adapter.WifiListAdapter;
import cn.ixneto.appring.k2.adapter.item.WifiItem;
import cn.ixneto.appring.k2.adapter.item.WifiType;
import cn.ixneto.appring.k2.entity.WifiBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchWifiActivity extends BaseNoActionBarActivity implements Callbacks.OnCancelCallback {

    String TAG = "WatchWifiActivity";

    private Toolbar toolbar;
    private TextView titleView, rightActionView;
    private ImageView backButton;

    /**
     * Nearby networks with unique, non-empty SSIDs below 5000 MHz, set once in initData and kept
     * across reloads.
     */
    List<ScanResult> scanResults;
    /**
     * Server entries for the current child; buildWifiItems leaves out the saved section, divider
     * included, while this is null.
     */
    List<WifiBean> wifiBeans;
    /**
     * Flat adapter rows, each section being a divider followed by its entries; created once in
     * initData and cleared before each reload because buildWifiItems only appends.
     */
    List<WifiItem> wifiItems;
    private WifiManager wifiManager;
    WifiListAdapter wifiAdapter;
    ListView wifiListView;

    /**
     * onActivityResult ignores these codes and reloads on any RESULT_OK.
     */
    int requestCodeAdd = 101;
    int requestCodeEdit = 102;

    /**
     * Posts userId, childId and SessionKey as a JSON body. The reply goes to WatchWifiListCallback
     * and a transport failure goes to WatchWifiErrorListener. A JSONException is only printed, and
     * the request is still sent with the fields put before it.
     */
    private void requestWifiList() {
        JsonObjectRequest jsonRequest = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/ChildWiFiService.asmx/GetChildWiFiList", jsonObject, new WatchWifiListCallback(this, WifiBean.class), new WatchWifiErrorListener(this));

        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Example: 2 server entries and 3 scanned networks give 7 rows, in order a divider, 2 WIFI_NET
     * rows, a divider and 3 WIFI_DEVICE rows. An empty list still adds its divider. A new adapter
     * is created on each call.
     */
    final void buildWifiItems() {
        if (wifiBeans != null) {
            WifiItem deviderItem = new WifiItem();
            deviderItem.setName(getString(R.string.save_wifi));
            deviderItem.setType(WifiType.DEVIDER);
            wifiItems.add(deviderItem);
            WifiItem wifiItem;
            for (WifiBean bean : wifiBeans) {
                wifiItem = new WifiItem();
                wifiItem.setWifiBean(bean);
                wifiItem.setType(WifiType.WIFI_NET);
                // Each row carries its own action listener bound to the entry it shows.
                wifiItem.setInfo(new WatchWifiEditActionListener(this, bean));
                wifiItems.add(wifiItem);
            }
        }
        if (scanResults != null) {
            WifiItem deviderItem = new WifiItem();
            deviderItem.setName(getString(R.string.scan_wifi));
            deviderItem.setType(WifiType.DEVIDER);
            wifiItems.add(deviderItem);
            WifiItem wifiItem;
            for (ScanResult scanResult : scanResults) {
                wifiItem = new WifiItem();
                wifiItem.setScanResult(scanResult);
                wifiItem.setType(WifiType.WIFI_DEVICE);
                wifiItem.setInfo(new WatchWifiScanResultActionListener(this, scanResult));
                wifiItems.add(wifiItem);
            }
        }
        wifiAdapter = new WifiListAdapter(this, wifiItems);
        wifiListView.setAdapter(wifiAdapter);
    }

    private void initData() {
        wifiItems = new ArrayList<>();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on before reading getScanResults, which returns the last completed
        // scan; this class never starts a new scan.
        ensureWifiEnabled();
        List<ScanResult> results = wifiManager.getScanResults();
        //去重
        scanResults = filterScanResults(results);
        requestWifiList();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.watch_wifi));
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new WatchWifiRefreshClickListener(this));
        rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        rightActionView.setVisibility(View.VISIBLE);
        rightActionView.setText(getString(R.string.add));
        wifiListView = (ListView) findViewById(R.id.wifi_list);
        wifiListView.setOnItemClickListener(new WatchWifiItemClickListener(this));
        rightActionView.setOnClickListener(new WatchWifiAddClickListener(this));
    }

    private void ensureWifiEnabled() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Only the server list is requested again; scanResults keeps the networks filtered when the
     * screen was created.
     */
    private void reloadWifiList() {
        wifiItems.clear();
        requestWifiList();
    }


    /**
     * Registered with WifiStatusResponse in onResume and cleared in onPause, so calls through it
     * reach this screen only while it is in the foreground.
     */
    @Override
    public void onCancel() {
        reloadWifiList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the current rows untouched.
        if (resultCode == Activity.RESULT_OK) {
            reloadWifiList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_wifi);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cast selects which setCallback overload receives the null.
        WifiStatusResponse.setCallback((Callbacks.OnCancelCallback) null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WifiStatusResponse.setCallback(this);
    }

    /**
     * Linear scan, which makes filterScanResults quadratic in the number of results.
     */
    public boolean containsSsid(List<ScanResult> scanResults, String ssid) {
        for (ScanResult result : scanResults) {
            //去重
            if (!StringUtils2.isEmpty(result.SSID) && result.SSID.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first result for each SSID, in input order. Example: Home at 2412, Home at 2437
     * and Office at 5180 MHz give only Home at 2412. Only kept entries are checked, so a 5 GHz
     * entry does not block a later 2.4 GHz entry with the same SSID.
     */
    public List<ScanResult> filterScanResults(List<ScanResult> scanResults) {
        List<ScanResult> results = new ArrayList<>();
        for (ScanResult result : scanResults) {
            //去重,过滤5G WIFI
            if (!StringUtils2.isEmpty(result.SSID) && !containsSsid(results, result.SSID) && (result.frequency < 5000)) {
                results.add(result);
            }
        }
        return results;
    }
}
