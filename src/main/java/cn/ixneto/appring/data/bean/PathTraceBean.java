/*
 * Represents one point of a location trace: an id, latitude and longitude held as Base64 text, a
 * time value, a location type and two accuracy figures. getDecodeLat and getDecodeLng turn the
 * stored text into doubles. They Base64-decode it with android.util.Base64 and then parse the
 * resulting characters, while getLat and getLng return the encoded text unchanged.
 */
package cn.ixneto.appring.data.bean;

import android.util.Base64;

import java.io.Serializable;

public class PathTraceBean implements Serializable {

    private int Id;
    /**
     * Holds the Base64 form of a decimal string, not the number itself; Lng follows the same rule.
     */
    private String Lat;
    private String Lng;
    private long TimeTicks;
    private int LocaType;  //定位类型
    private int Accuracy;
    private int MaxAccuracy;

    public int getAccuracy() {
        return Accuracy;
    }

    /**
     * A null Lat gives 0 rather than an exception. Otherwise the text is decoded, turned into a
     * String with the platform charset and parsed. For example, "MzEuMg==" decodes to "31.2" and
     * returns 31.2. Invalid Base64 throws IllegalArgumentException, and decoded text that is not a
     * number throws NumberFormatException.
     */
    public double getDecodeLat() {
        if (Lat == null) {
            return 0;
        } else {
            return Double.parseDouble(new String(Base64.decode(Lat, Base64.DEFAULT)));
        }
    }

    /**
     * Same steps as getDecodeLat applied to Lng, including the 0 result for null, so a missing
     * coordinate cannot be told apart from a real 0 here.
     */
    public double getDecodeLng() {

        if (Lng == null) {
            return 0;
        } else {
            return Double.parseDouble(new String(Base64.decode(Lng, Base64.DEFAULT)));
        }
    }

    public int getId() {
        return Id;
    }

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }

    public int getLocaType() {
        return LocaType;
    }

    public int getMaxAccuracy() {
        return MaxAccuracy;
    }

    public long getTimeTicks() {
        return TimeTicks;
    }

    public void setAccuracy(int accuracy) {
        Accuracy = accuracy;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public void setLocaType(int locaType) {
        LocaType = locaType;
    }

    public void setMaxAccuracy(int maxAccuracy) {
        MaxAccuracy = maxAccuracy;
    }

    public void setTimeTicks(long timeTicks) {
        TimeTicks = timeTicks;
    }

    /**
     * Prints Lat and Lng in their encoded form, not the decoded numbers.
     */
    @Override
    public String toString() {
        return "PathTraceBean{" +
                "Id=" + Id +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                ", TimeTicks=" + TimeTicks +
                ", LocaType=" + LocaType +
                ", Accuracy=" + Accuracy +
                ", MaxAccuracy=" + MaxAccuracy +
                '}';
    }
}
