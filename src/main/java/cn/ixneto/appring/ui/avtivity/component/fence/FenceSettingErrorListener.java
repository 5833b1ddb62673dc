/*
 * Handles a failed network request on the fence-setting screen. It closes the loading dialog and
 * shows a short network-exception toast, ignoring the error object.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FenceSettingErrorListener implements Response.ErrorListener {

	final FenceSettingActivity activity;

	FenceSettingErrorListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		activity.dismissLoadingDialog();
		ToastUtils.showShortToastRes(R.string.network_exception);
	}

}
