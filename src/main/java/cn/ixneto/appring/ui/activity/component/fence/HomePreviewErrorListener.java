/*
 * Volley error listener for the home preview's fence request. It closes the progress display and
 * shows the network-exception text as a short toast.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求家围栏信息发生错误时的回调方法
 */
class HomePreviewErrorListener implements Response.ErrorListener {

	final HomePreviewActivity activity;

	HomePreviewErrorListener(HomePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		ToastUtils2.showShortToastRes(R.string.network_exception);
	}
}
