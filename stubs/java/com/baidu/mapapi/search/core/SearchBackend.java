// Stand-in helper for the Baidu search SDK: answers searches from the platform Geocoder and delivers them on the main thread.
package com.baidu.mapapi.search.core;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.util.List;

public final class SearchBackend {
    private static Geocoder geocoder() throws IOException {
        if (SDKInitializer.getContext() == null || !Geocoder.isPresent()) throw new IOException("no geocoder");
        return new Geocoder(SDKInitializer.getContext());
    }

    /** Places named so, within the box when one is given; corners in map (BD-09) coordinates. */
    public static List<Address> byName(String name, int max, LatLng southwest, LatLng northeast) throws IOException {
        if (southwest == null) return geocoder().getFromLocationName(name, max);
        LatLng sw = CoordinateConverter.bd09ToWgs84(southwest), ne = CoordinateConverter.bd09ToWgs84(northeast);
        return geocoder().getFromLocationName(name, max, sw.latitude, sw.longitude, ne.latitude, ne.longitude);
    }

    public static List<Address> byPoint(LatLng point, int max) throws IOException {
        LatLng wgs = CoordinateConverter.bd09ToWgs84(point);
        return geocoder().getFromLocation(wgs.latitude, wgs.longitude, max);
    }

    public static LatLng toMap(Address address) {
        return new CoordinateConverter().coord(new LatLng(address.getLatitude(), address.getLongitude())).convert();
    }

    public static String line(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    }

    public static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
