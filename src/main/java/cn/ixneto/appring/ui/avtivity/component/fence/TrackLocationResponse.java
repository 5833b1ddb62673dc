/*
 * Handles the parsed track response on the fence-setting screen, closing the loading dialog first.
 * A business error becomes a short toast. Otherwise a location is derived from the result list,
 * the map is centered on it at zoom 17, and a marker is placed there.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedZipResponseListener;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.ToastUtils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TrackLocationResponse extends TypedZipResponseListener<ChildTrackInfo> {

	final FenceSettingActivity activity;

	TrackLocationResponse(FenceSettingActivity activity, Class clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	protected void onParsed(BusinessError error, JSONObject businessObj, JSONArray jsonArray, ChildTrackInfo childTrackInfo, List<ChildTrackInfo> result) {
		activity.dismissLoadingDialog();
		if (error != null) {
			ToastUtils.showShortToast(error.getMessage());
		} else {
			LatLng center = activity.obtainLocationLatLng(result);
			// If no location can be derived from the list, the map stays where it is and no marker
			// is added.
			if (center != null) {
				// 定位地图中心点到定位的位置
				activity.setTargetLatLng(center);
				activity.moveToCenter(17.0F);

				// 标记当前宝贝位置
				BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.apptheme_scrubber_control_pressed_holo);
				// The marker uses zIndex 1 and draggable false, so it is fixed in place and drawn
				// above overlays with lower z-index values.
				MarkerOptions options = new MarkerOptions().position(center).icon(marker).zIndex(1).draggable(false);
				Marker markerOverlay = (Marker) activity.baiduMap.addOverlay(options);
			}
		}
	}
}
