/*
 * Click handler that runs the fence activity's back handling, after it drops a null view and any
 * repeat click that comes within 300 ms.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class AddFenceClickListener implements View.OnClickListener {

	final AddOrAlterFenceActivity activity;

	AddFenceClickListener(AddOrAlterFenceActivity activity) {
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
