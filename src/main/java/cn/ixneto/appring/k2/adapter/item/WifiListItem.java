/*
 * Bundles the data for one Wi-Fi list entry as a mutable bean whose getters and setters store and
 * return values unchecked, so any field stays null until it is set.
 */
package cn.ixneto.appring.k2.adapter.item;

import android.net.wifi.ScanResult;

import cn.ixneto.appring.component.context.ContextCallback;
import cn.ixneto.appring.k2.entity.WifiBean;

public class WifiListItem {
	private String ssid;
	/**
	 * Android scan data for the network; the SSID is kept in its own field, so nothing here keeps
	 * the two in step.
	 */
	private ScanResult scanResult;
	private WifiBean wifiBean;
	private WifiType type;
	private ContextCallback device;
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public ScanResult getScanResult() {
		return scanResult;
	}
	public void setScanResult(ScanResult scanResult) {
		this.scanResult = scanResult;
	}
	public WifiBean getWifiBean() {
		return wifiBean;
	}
	public void setWifiBean(WifiBean wifiBean) {
		this.wifiBean = wifiBean;
	}
	public WifiType getType() {
		return type;
	}
	public void setType(WifiType type) {
		this.type = type;
	}
	public ContextCallback getDevice() {
		return device;
	}
	public void setDevice(ContextCallback device) {
		this.device = device;
	}

}
