// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding through the platform Geocoder, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        try {
            List<Address> found = SearchBackend.byPoint(option.location, 1);
            if (found == null || found.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                Address a = found.get(0);
                result.address = SearchBackend.line(a);
                result.businessCircle = a.getSubLocality();
                result.addressDetail.city = a.getLocality();
                result.addressDetail.district = a.getSubAdminArea();
                result.addressDetail.street = a.getThoroughfare();
            }
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        SearchBackend.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
