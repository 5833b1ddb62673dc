/*
 * Receives the location permission result for the position picker. A grant records the permission
 * on the activity and starts location and search, while a denial records false and shows the
 * permission tip.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import io.reactivex.functions.Consumer;

/**
 * 定位权限申请结果，授权后开始定位
 */
class SelectPositionLocationPermissionConsumer implements Consumer<Boolean> {

	final SelectPositonActivity activity;

	SelectPositionLocationPermissionConsumer(SelectPositonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Boolean granted) throws Exception {
		if (granted) {
			activity.hasLocationPermission = true;
			activity.initLocationAndSearch();
		} else {
			activity.hasLocationPermission = false;
			ToastUtils2.showShortToast(activity.getString(R.string.tip_permission_location));
		}
	}
}
