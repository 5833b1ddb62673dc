/*
 * When a Volley request for the add-or-alter fence screen fails, it closes the progress display
 * first and then shows the network-exception string as a short toast. The error object is not
 * read.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求失败时关闭进度并提示网络异常
 */
class AddFenceRequestErrorListener implements Response.ErrorListener {

	final AddOrAlterFenceActivity activity;

	AddFenceRequestErrorListener(AddOrAlterFenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		ToastUtils2.showShortToastRes(R.string.network_exception);
	}
}
