// Stand-in for the Baidu location SDK's BDLocation: one fix, in the coordinate system the client was asked for.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    int locType;
    String addrStr;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** 61 for a GPS fix, 161 for a network fix. */
    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
