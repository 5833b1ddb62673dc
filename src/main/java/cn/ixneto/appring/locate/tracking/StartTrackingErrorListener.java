/*
 * A Volley error listener for the start request. It reports network_exception through postError
 * without cancelling, because the timer is only scheduled after a successful start reply.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class StartTrackingErrorListener implements ErrorListener {
	final RealTimeTracker owner;

	StartTrackingErrorListener(RealTimeTracker tracker) {
		owner = tracker;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.log(RealTimeTracker.TAG, "onErrorResponse,error:" + error);
		owner.postError(AppResources.getString(R.string.network_exception));
	}
}
