/*
 * Click handler on the home preview. It opens the add-or-alter fence screen for the loaded fence,
 * marks the launch as coming from baby detail, and passes the fence id and category.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * 打开围栏编辑界面
 */
class HomePreviewEditClickListener implements View.OnClickListener {

	final HomePreviewActivity activity;

	HomePreviewEditClickListener(HomePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 300ms 内的重复点击不处理
		if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
			return;
		}
		// Clicks that come before the fence info has loaded are ignored.
		if (activity.schoolInfo == null) {
			return;
		}
		Intent i = new Intent(activity, AddOrAlterFenceActivity.class);
		i.putExtra("ExtraFromBabyDetail", true);
		i.putExtra("ExtraFenceId", activity.schoolInfo.getFenceId());
		i.putExtra("ExtraFenceCategory", activity.schoolInfo.getFenceCategory());
		activity.startActivity(i);
	}
}
