/*
 * Click handler for the fence setting screen. It ignores a null view and any repeat click within
 * 300 ms, then runs the activity's back handling.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class FenceSettingButtonClickListener implements View.OnClickListener {

	final FenceSettingActivity activity;

	FenceSettingButtonClickListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 300ms 内的重复点击不处理
		if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
			return;
		}
		activity.handleBackAction();
	}
}
