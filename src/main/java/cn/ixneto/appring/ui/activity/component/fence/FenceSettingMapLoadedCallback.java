/*
 * When the map finishes loading, this sets the fence setting screen's map to zoom level 17.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 地图加载完成时的回调
 */
class FenceSettingMapLoadedCallback implements BaiduMap.OnMapLoadedCallback {

	final FenceSettingActivity activity;

	FenceSettingMapLoadedCallback(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		activity.zoomMap(17f);
	}
}
