/*
 * One fence point as plain double latitude and longitude, not Base64 text as in ChildTrackInfo,
 * plus a delete flag that this class only stores.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class FenceDotBean implements Serializable {

    private boolean DeleteFlag;
    private double Lat;
    private double Lng;

    public double getLat() {
        return Lat;
    }

    public double getLng() {
        return Lng;
    }

    public boolean isDeleteFlag() {
        return DeleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        DeleteFlag = deleteFlag;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public void setLng(double lng) {
        Lng = lng;
    }
}
