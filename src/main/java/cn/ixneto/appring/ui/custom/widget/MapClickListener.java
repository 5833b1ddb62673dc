/*
 * Handles taps on the Baidu map. A tap on open map space hides the info window only while the
 * container's markerClicked flag is set. It also clears the flag, so a second tap does nothing.
 * POI taps are only logged.
 */
package cn.ixneto.appring.ui.custom.widget;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

import cn.ixneto.appring.common.log.Logger;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final AllenMapContainerView mapContainer;

    MapClickListener(AllenMapContainerView mapContainerView) {
        mapContainer = mapContainerView;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Logger.log(AllenMapContainerView.TAG, "onMapClick");
        if (mapContainer.markerClicked) {
            mapContainer.markerClicked = false;
            mapContainer.baiduMap.hideInfoWindow();
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        Logger.log(AllenMapContainerView.TAG, "onMapPoiClick");
        return false;
    }
}
