/*
 * Typed callback for the nearby-community request in the position picker. It closes the progress
 * display and toasts a business error, or passes a non-empty community list to the activity for
 * display.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.ui.adapter.item.NearbyCommunityItem;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.common.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得附近小区信息回调
 */
class SelectPositionCommunityCallback extends TypedJsonHandler<NearbyCommunityItem> {

	final SelectPositonActivity activity;

	SelectPositionCommunityCallback(SelectPositonActivity activity, Class<NearbyCommunityItem> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	protected void onTypedResult(BusinessError error, JSONObject rawResp, JSONArray dataArray, NearbyCommunityItem response, List<NearbyCommunityItem> responseList) {
		activity.dismissProgress();
		if (error != null) {
			ToastUtils2.showShortToast(error.getMessage());
		} else {
			// A null or empty list is only logged and showNearbyCommunities is not called, so an
			// empty result produces no toast either.
			if (responseList == null || responseList.size() == 0) {
				Logger.log(SelectPositonActivity.TAG, "array is null");
				return;
			}
			activity.showNearbyCommunities(responseList);
		}
	}
}
