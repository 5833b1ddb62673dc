/*
 * Volley error listener for the position picker's nearby-community request. It closes the progress
 * display and shows the network-exception text as a short toast.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 附近小区请求失败时的回调
 */
class SelectPositionErrorListener implements Response.ErrorListener {

	final SelectPositonActivity activity;

	SelectPositionErrorListener(SelectPositonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		ToastUtils2.showShortToastRes(R.string.network_exception);
	}
}
