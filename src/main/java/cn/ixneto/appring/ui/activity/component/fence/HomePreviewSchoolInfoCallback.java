/*
 * Typed callback for the home fence request on the home preview. It closes the progress display,
 * then either toasts a business error or stores the returned bean and shows its location.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.text.TextUtils;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求家围栏信息的回调方法
 */
class HomePreviewSchoolInfoCallback extends TypedJsonHandler<SchoolInfoBean> {

	final HomePreviewActivity activity;

	HomePreviewSchoolInfoCallback(HomePreviewActivity activity, Class<SchoolInfoBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	protected void onTypedResult(BusinessError error, JSONObject rawResp, JSONArray dataArray, SchoolInfoBean response, List<SchoolInfoBean> responseList) {
		activity.dismissProgress();
		if (error != null) {
			ToastUtils2.showShortToast(error.getMessage());
		} else {
			activity.schoolInfo = response;
			// A null bean or an empty location shows the home-not-set text instead. A null bean is
			// still stored, so the edit click does nothing until a later load succeeds.
			if (activity.schoolInfo != null && !TextUtils.isEmpty(activity.schoolInfo.getFenceLocation())) {
				activity.homeLocationText.setText(activity.schoolInfo.getFenceLocation());
			} else {
				activity.homeLocationText.setText(R.string.home_not_set);
			}
		}
	}
}
