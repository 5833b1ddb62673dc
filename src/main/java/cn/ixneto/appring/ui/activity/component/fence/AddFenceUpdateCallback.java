/*
 * Typed callback for the fence update request. When the reply arrives it closes the progress
 * display and reports the outcome by toast, and it changes nothing on the activity.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改围栏信息的回调方法
 */

class AddFenceUpdateCallback extends TypedJsonHandler<AddOrAlterFenceActivity.UpdateFenceBean> {

	final AddOrAlterFenceActivity activity;

	AddFenceUpdateCallback(AddOrAlterFenceActivity activity, Class<AddOrAlterFenceActivity.UpdateFenceBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	protected void onTypedResult(BusinessError error, JSONObject rawResp, JSONArray dataArray, AddOrAlterFenceActivity.UpdateFenceBean response, List<AddOrAlterFenceActivity.UpdateFenceBean> responseList) {
		activity.dismissProgress();
		// A business error gets a long toast so the server message stays readable, while success
		// shows the update-succeeded string as a short toast.
		if (error != null) {
			ToastUtils2.showLongToast(error.getMessage());
		} else {
			ToastUtils2.showShortToast(AppResources.getString3(R.string.update_sccessed));
		}
	}
}
