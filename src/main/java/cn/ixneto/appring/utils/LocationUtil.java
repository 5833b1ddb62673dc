package cn.ixneto.appring.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil {

    /**
     * A one-shot client (GPS on, bd09ll coordinates, with address) that reports to listener once
     * started.
     */
    public static LocationClient createLocationClient(Context context, BDLocationListener listener) {
        LocationClient client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        return client;
    }

    public static LocationClient getLocationClient(Context context, BDLocationListener listener) {
        return createLocationClient(context, listener);
    }

    public static LocationClient initLocationClient(Context context, BDLocationListener listener) {
        return createLocationClient(context, listener);
    }
}
