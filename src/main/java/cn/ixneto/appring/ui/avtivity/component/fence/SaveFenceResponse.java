/*
 * Handles the business result of saving a fence, closing the loading dialog before anything else.
 * A server error appears as a long toast with its message. On success a success toast is shown and
 * the user goes back to the baby-detail or fence-list screen, depending on the activity's
 * fromBabyDetail flag.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.ui.avtivity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.avtivity.component.left.FenceListActivity;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class SaveFenceResponse extends BaseResponseListener {

	final FenceSettingActivity activity;

	SaveFenceResponse(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onBusinessResult(BusinessError error, JSONObject businessObj, JSONArray jsonArray) {
		activity.dismissLoadingDialog();

		if (error != null) {
			ToastUtils.showLongToast(error.getMessage());
		} else {
			ToastUtils.showLongToastRes(R.string.add_fence_succeed);
			Intent intent;
			if (activity.fromBabyDetail) {
				intent = new Intent(activity, BabyDetailActivity.class);
			} else {
				intent = new Intent(activity, FenceListActivity.class);
			}
			// CLEAR_TOP finishes the activities stacked above the target when the target is
			// already in the task, so the fence screens leave the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}

}
