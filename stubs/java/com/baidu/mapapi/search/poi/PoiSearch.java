// Stand-in for the Baidu search SDK's PoiSearch: nearby search through the platform Geocoder, 10 places a page, answered on the main thread.
package com.baidu.mapapi.search.poi;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private static final int PAGE = 10;
    private OnGetPoiSearchResultListener listener;
    private final Map<String, PoiInfo> found = new HashMap<>();

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.keyword == null || option.location == null) return false;
        final PoiResult result = new PoiResult();
        double dLat = option.radius / 111320.0;
        double dLng = dLat / Math.max(0.01, Math.cos(Math.toRadians(option.location.latitude)));
        try {
            List<Address> addresses = SearchBackend.byName(option.keyword, PAGE * (option.pageNum + 1),
                    new LatLng(option.location.latitude - dLat, option.location.longitude - dLng),
                    new LatLng(option.location.latitude + dLat, option.location.longitude + dLng));
            for (int i = PAGE * option.pageNum; addresses != null && i < addresses.size(); i++) {
                Address a = addresses.get(i);
                PoiInfo poi = new PoiInfo();
                poi.name = a.getFeatureName();
                poi.address = SearchBackend.line(a);
                poi.city = a.getLocality();
                poi.location = SearchBackend.toMap(a);
                poi.uid = poi.location.latitude + "," + poi.location.longitude + "," + poi.name;
                found.put(poi.uid, poi);
                result.pois.add(poi);
            }
            if (result.pois.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        SearchBackend.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        PoiInfo poi = found.get(option.uid);
        if (poi == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.name = poi.name;
            result.address = poi.address;
        }
        SearchBackend.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
