/*
 * Mutable row model for a Wi-Fi list, holding a display name, a row kind, an optional scan result,
 * a WifiBean and a click action. Every field starts null and is filled only through its setter, so
 * callers must set whatever the row's kind needs before it is shown.
 */
package cn.ixneto.appring.k2.adapter.item;

import android.net.wifi.ScanResult;

import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.k2.entity.WifiBean;

public class WifiItem {


    private String name;

    private WifiBean wifiBean;

    /**
     * Tells which WifiType this row is; it stays null until setType is called.
     */
    private WifiType type;
    private ScanResult scanResult;
    private ClickAction info;

    public void setName(String name) {
        this.name = name;
    }

    public ClickAction getInfo() { return info; }

    public String getName() { return name; }

    public WifiType getType() { return type; }

    public WifiBean getWifiBean() {
        return wifiBean;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void setWifiBean(WifiBean wifiBean) {
        this.wifiBean = wifiBean;
    }

    public void setType(WifiType type) { this.type = type; }

    public void setInfo(ClickAction info) { this.info = info; }
}
