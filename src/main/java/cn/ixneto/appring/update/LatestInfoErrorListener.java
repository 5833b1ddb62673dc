/*
 * Volley error listener: whatever the VolleyError, it shows the long network-exception toast and
 * nothing else, so the failure surfaces only through that toast.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LatestInfoErrorListener implements Response.ErrorListener {
		private final VersionUpdate owner;

		LatestInfoErrorListener(VersionUpdate owner) {
			this.owner = owner;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils2.showLongToastRes(R.string.network_exception);
		}
	}
