/*
 * Serializable holder for one nearby community: a name plus latitude and longitude kept as
 * strings, with no parsing or range check, so callers convert them before any numeric use.
 */
package cn.ixneto.appring.ui.adapter.item;

import java.io.Serializable;

/**
 * 附近社区的Item
 */

public class NearbyCommunityItem implements Serializable{
    
    private String Name, Lat, Lng;

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }

    public String getName() {
        return Name;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public String toString() {
        // Prints all three fields quoted, with a null field shown as null.
        return "NearbyCommunityItem{" +
                "Name='" + Name + '\'' +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                '}';
    }
}
