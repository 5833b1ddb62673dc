/*
 * Row kinds a WifiItem carries through setType and getType.
 */
package cn.ixneto.appring.k2.adapter.item;

public enum WifiType {
    DEVIDER,
    WIFI_NET,
    WIFI_DEVICE
}
