package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shows the generic network-exception toast on request failure and does nothing else.
 */
class UpdateErrorListener implements Response.ErrorListener {
		private final VersionUpdate owner;

		UpdateErrorListener(VersionUpdate owner) {
			this.owner = owner;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils2.showLongToastRes(R.string.network_exception);
		}
	}
