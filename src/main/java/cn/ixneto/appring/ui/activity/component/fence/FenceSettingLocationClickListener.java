/*
 * Opens the position picker from the fence setting screen and passes it the current fence
 * category. A null view or a click repeated within 300 ms is dropped first.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * 选择位置的点击回调方法
 */
class FenceSettingLocationClickListener implements View.OnClickListener {

	final FenceSettingActivity activity;

	FenceSettingLocationClickListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 300ms 内的重复点击不处理
		if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
			return;
		}
		Intent intent = new Intent(activity, SelectPositonActivity.class);
		intent.putExtra("ExtraFenceCategory", activity.fenceCategory);
		// Request code 0 identifies this launch when the result comes back to the activity.
		activity.startActivityForResult(intent, 0);
	}
}
