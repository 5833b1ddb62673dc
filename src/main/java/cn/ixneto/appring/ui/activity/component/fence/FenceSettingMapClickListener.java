/*
 * Map tap handler for the fence setting screen. A tap draws the fence at that point with the
 * current radius and type, then reverse-geocodes the point.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * 地图单击事件的监听
 */
class FenceSettingMapClickListener implements BaiduMap.OnMapClickListener {

	final FenceSettingActivity activity;

	FenceSettingMapClickListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		activity.drawFence(latLng, activity.radius, activity.fenceType);
		activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves taps on points of interest unhandled here.
		return false;
	}
}
