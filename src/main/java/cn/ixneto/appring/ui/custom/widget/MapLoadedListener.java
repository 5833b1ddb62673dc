package cn.ixneto.appring.ui.custom.widget;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Marks the map as loaded, waking a thread that waits for it.
 */
class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {
    final CustomMenuMapContainerView mapContainer;

    MapLoadedListener(CustomMenuMapContainerView mapContainer) {
        this.mapContainer = mapContainer;
    }

    @Override
    public void onMapLoaded() {
        mapContainer.setMapLoadFlag(true);
    }
}
