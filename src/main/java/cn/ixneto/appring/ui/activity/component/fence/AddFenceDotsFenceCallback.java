/*
 * Handles the typed reply to the fence-info request for the add-or-alter screen. It closes the
 * progress display first, then copies the returned bean into the activity and fills the name
 * field, the fence type and the location text from it.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.text.TextUtils;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.DotsFenceInfoBean;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求围栏信息回调
 */
class AddFenceDotsFenceCallback extends TypedJsonHandler<DotsFenceInfoBean> {

	final AddOrAlterFenceActivity activity;

	AddFenceDotsFenceCallback(AddOrAlterFenceActivity activity, Class<DotsFenceInfoBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	protected void onTypedResult(BusinessError error, JSONObject rawResp, JSONArray dataArray, DotsFenceInfoBean response, List<DotsFenceInfoBean> responseList) {
		activity.dismissProgress();
		// A business error shows its message, while a null bean with no error returns silently and
		// leaves the form as it was.
		if (error != null || response == null) {
			if (error != null) ToastUtils2.showShortToast(error.getMessage());
			return;
		}
		activity.fenceInfo = response;
		if (!TextUtils.isEmpty(activity.fenceInfo.getFenceName())) {
			activity.fenceNameEdit.setText(activity.fenceInfo.getFenceName());
			// Puts the cursor after the last character, so a 6-character name places it at index
			// 6.
			activity.fenceNameEdit.setSelection(activity.fenceInfo.getFenceName().length());
		}
		// The type is applied before the location text, and both come from the bean just stored.
		activity.checkFenceType(activity.fenceInfo.getFenceType());
		activity.fenceLocationText.setText(activity.fenceInfo.getFenceLocation());
		Logger.log(AddOrAlterFenceActivity.TAG, "mDotsFenceInfoBean.getFenceName:" + activity.fenceInfo.getFenceName() + ",mDotsFenceInfoBean.getLocation:"
			+ activity.fenceInfo.getFenceLocation());
	}
}
