/*
 * Volley error listener for the fence setting screen. On a failed request it closes the progress
 * display and shows the network-exception text as a long toast.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求失败回调
 */
class FenceSettingErrorListener implements Response.ErrorListener {

	final FenceSettingActivity activity;

	FenceSettingErrorListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		ToastUtils2.showLongToastRes(R.string.network_exception);
	}
}
