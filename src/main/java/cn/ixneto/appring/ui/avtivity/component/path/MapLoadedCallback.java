/*
 * Reports that the Baidu map has finished loading by calling setMapReady(activity, true);
 * WaitMapRunnable blocks until the activity's mapReady flag is true before it requests the draw.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

import cn.ixneto.appring.common.log.Logger;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
    final MDPathHistoryActivity activity;

    MapLoadedCallback(MDPathHistoryActivity a) {
        activity = a;
    }

    @Override
    public void onMapLoaded() {
        Logger.debug(MDPathHistoryActivity.TAG, "onMapLoaded");
        MDPathHistoryActivity.setMapReady(activity, true);
    }
}
