/*
 * Reports to MDPathHistoryActivity that the Baidu map has finished loading: when the map SDK
 * invokes onMapLoaded, it logs the event and calls notifyOverlayReady(true).
 */
package cn.ixneto.appring.ui.activity.component.path;

import com.baidu.mapapi.map.BaiduMap;

import cn.ixneto.appring.common.log.Logger;

class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {

    final MDPathHistoryActivity activity;

    MapLoadedCallback(MDPathHistoryActivity activity) {
        this.activity = activity;
    }

    @Override public void onMapLoaded() {
        Logger.log(MDPathHistoryActivity.TAG, "onMapLoaded");
        activity.notifyOverlayReady(true);
    }
}
