/*
 * Gson callback for the child-track request on the fence setting screen. After closing the
 * progress display it either toasts a business error or finds the child's position in the returned
 * list and centers a default fence there.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.ToastUtils2;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得孩子位置信息的回调
 */
class FenceSettingTrackCallback extends GsonResponseHandler<ChildTrackInfo> {

	final FenceSettingActivity activity;

	FenceSettingTrackCallback(FenceSettingActivity activity, Class<ChildTrackInfo> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	protected void onResult(BusinessError error, JSONObject rawResp, JSONArray dataArray, ChildTrackInfo response, List<ChildTrackInfo> responseList) {
		activity.dismissProgress();
		if (error != null) {
			ToastUtils2.showShortToast(error.getMessage());
		} else {
			LatLng latLng = activity.findChildLatLng(responseList);
			// When no position can be found, the map is left untouched.
			if (latLng == null) {
				return;
			}
			activity.animateToCenter(latLng);
			activity.zoomMap(17f);
			// The radius resets to 300, and the slider gets 300 - 100 = 200 because its progress
			// is offset by 100. This keeps the label, the slider and the drawn fence in step.
			activity.radius = 300;
			activity.areaText.setText("" + activity.radius);
			activity.radiusSeekBar.setProgress(activity.radius - 100);
			activity.drawFence(latLng, activity.radius, activity.fenceType);
			// Reverse geocoding starts last, for the same point the fence was drawn at.
			activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		}
	}
}
