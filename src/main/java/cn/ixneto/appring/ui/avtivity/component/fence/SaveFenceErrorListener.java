/*
 * When saving a fence fails at the network level, the loading dialog is closed and a long
 * network-exception toast is shown.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SaveFenceErrorListener implements Response.ErrorListener {

	final FenceSettingActivity activity;

	SaveFenceErrorListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		activity.dismissLoadingDialog();
		ToastUtils.showLongToastRes(R.string.network_exception);
	}
}
