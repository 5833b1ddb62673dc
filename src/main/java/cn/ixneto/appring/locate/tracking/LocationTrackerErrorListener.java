/*
 * A Volley error listener that logs the error and reports the network_exception text through the
 * owner's postError. Unlike LocationTrackerErrorHandler, it does not call cancelTimer.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class LocationTrackerErrorListener implements ErrorListener {
	final LocationTracker owner;

	LocationTrackerErrorListener(LocationTracker tracker) {
		owner = tracker;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.log(LocationTracker.TAG, "onErrorResponse,error:" + error);
		owner.postError(AppResources.getString(R.string.network_exception));
	}
}
