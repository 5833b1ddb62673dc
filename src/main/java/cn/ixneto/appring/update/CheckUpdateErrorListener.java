/*
 * Volley error listener for the update check: any network failure shows the long network-exception
 * toast and then calls onUpdate, the same callback a business error reaches in
 * CheckUpdateResponse.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CheckUpdateErrorListener implements Response.ErrorListener {
	private final VersionUpdate owner;
	private final VersionUpdate.UpdateCallback listener;

	CheckUpdateErrorListener(VersionUpdate owner, VersionUpdate.UpdateCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtils2.showLongToastRes(R.string.network_exception);
		if (listener != null) {
			listener.onUpdate();
		}
	}
}
