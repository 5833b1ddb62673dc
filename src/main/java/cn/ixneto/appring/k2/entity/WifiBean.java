/*
 * Carries one saved Wi-Fi entry as plain serializable data: a row id, the network name, its
 * password string and an integer state, each held as set with no validation.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class WifiBean implements Serializable {

    /**
     * These fields are package-private, so classes in this package can also reach them without the
     * getters.
     */
    int RowId;
    String WiFiName;
    String WiFiPwd;
    int WiFiState;

    public int getRowId() {
        return RowId;
    }

    public String getWiFiName() {
        return WiFiName;
    }

    public String getWiFiPwd() {
        return WiFiPwd;
    }

    public int getWiFiState() {
        return WiFiState;
    }

    public void setRowId(int rowId) {
        RowId = rowId;
    }

    public void setWiFiName(String WiFiName) {
        this.WiFiName = WiFiName;
    }

    public void setWiFiPwd(String WiFiPwd) {
        this.WiFiPwd = WiFiPwd;
    }

    public void setWiFiState(int WiFiState) {
        this.WiFiState = WiFiState;
    }
}
