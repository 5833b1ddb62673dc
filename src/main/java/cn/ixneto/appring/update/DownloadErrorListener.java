/*
 * Volley error listener that ignores the kind of failure: every VolleyError shows the long
 * network-exception toast, and no callback or owner state is touched.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DownloadErrorListener implements Response.ErrorListener {
		private final VersionUpdate owner;

		DownloadErrorListener(VersionUpdate owner) {
			this.owner = owner;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils2.showLongToastRes(R.string.network_exception);
		}
	}
