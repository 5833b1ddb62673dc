/*
 * Receives the location permission result for the fence setting screen. A denial shows the
 * permission tip, and a grant does nothing here.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import io.reactivex.functions.Consumer;

/**
 * 定位权限申请结果，未授权时提示
 */
class FenceSettingLocationPermissionConsumer implements Consumer<Boolean> {

	final FenceSettingActivity activity;

	FenceSettingLocationPermissionConsumer(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Boolean granted) throws Exception {
		if (!granted) {
			ToastUtils2.showShortToast(activity.getString(R.string.tip_permission_location));
		}
	}
}
