/*
 * Waits until the map has finished loading and only then asks the fence-setting screen to draw the
 * fence region.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {

	final FenceSettingActivity activity;

	MapLoadedListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		activity.showFenceRegion();
	}

}
