/*
 * Typed callback for a school-info request on the add-or-alter fence screen. It closes the
 * progress display, then either toasts the business error or stores the returned bean on the
 * activity.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学校信息请求的回调，保存返回的 SchoolInfoBean
 */
class AddFenceSchoolCallback extends TypedJsonHandler<SchoolInfoBean> {

	final AddOrAlterFenceActivity activity;

	AddFenceSchoolCallback(AddOrAlterFenceActivity activity, Class<SchoolInfoBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	protected void onTypedResult(BusinessError error, JSONObject rawResp, JSONArray dataArray, SchoolInfoBean response, List<SchoolInfoBean> responseList) {
		activity.dismissProgress();
		if (error != null) {
			ToastUtils2.showShortToast(error.getMessage());
		} else {
			// The bean is stored even when it is null, so a reply without a bean clears any value
			// stored earlier.
			activity.schoolInfo = response;
		}
	}
}
