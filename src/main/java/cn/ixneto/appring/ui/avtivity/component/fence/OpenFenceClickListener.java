package cn.ixneto.appring.ui.avtivity.component.fence;

import android.content.Intent;
import android.view.View;

/**
 * Opens the editor for the existing fence. Clicks do nothing while mSchoolInfoBean is still null.
 */
class OpenFenceClickListener implements View.OnClickListener {

	final HomePreviewActivity activity;

	OpenFenceClickListener(HomePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.mSchoolInfoBean != null) {
			// 如果已经设置了学校关闭就跳转到预览和修改的页面
			Intent intent = new Intent(activity, AddOrAlterFenceActivity.class);
			// These extra keys must match the ones AddOrAlterFenceActivity reads.
			intent.putExtra("ExtraFromBabyDetail", true);
			intent.putExtra("ExtraFenceId", activity.mSchoolInfoBean.getFenceId());
			intent.putExtra("ExtraFenceCategory", activity.mSchoolInfoBean.getFenceCategory());
			activity.startActivity(intent);
		}
	}

}
