/*
 * Volley error listener for the add-or-alter fence screen. On a transport failure it closes the
 * progress display and shows the network-exception text as a long toast.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求失败的处理
 */
class AddFenceFailureListener implements Response.ErrorListener {

	final AddOrAlterFenceActivity activity;

	AddFenceFailureListener(AddOrAlterFenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		ToastUtils2.showLongToastRes(R.string.network_exception);
	}
}
