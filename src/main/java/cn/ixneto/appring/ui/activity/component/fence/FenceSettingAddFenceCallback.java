/*
 * Callback for the add-fence request from the fence setting screen. It closes the progress display
 * and toasts a business error. On success it toasts a confirmation and returns to the screen the
 * user came from.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.activity.component.left.FenceListActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加围栏的回调，成功后回到宝贝详情或围栏列表界面
 */
class FenceSettingAddFenceCallback extends BaseJsonHandler {

	final FenceSettingActivity activity;

	FenceSettingAddFenceCallback(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onResult(BusinessError error, JSONObject rawResp, JSONArray dataArray) {
		activity.dismissProgress();
		if (error != null) {
			ToastUtils2.showLongToast(error.getMessage());
		} else {
			ToastUtils2.showLongToastRes(R.string.add_fence_succeed);
			Intent intent;
			// The activity's fromBabyDetail flag picks the baby detail screen; without it the
			// fence list is opened.
			if (activity.fromBabyDetail) {
				intent = new Intent(activity, BabyDetailActivity.class);
			} else {
				intent = new Intent(activity, FenceListActivity.class);
			}
			// CLEAR_TOP closes the activities stacked above an existing instance of the target, so
			// the fence setting screens leave the back stack when that instance is present.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}
}
