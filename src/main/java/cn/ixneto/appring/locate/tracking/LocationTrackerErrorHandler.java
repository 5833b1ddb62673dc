/*
 * A Volley error listener for a LocationTracker request. It logs, reports the network_exception
 * text through the owner's postError, then calls the owner's cancelTimer.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class LocationTrackerErrorHandler implements ErrorListener {
	final LocationTracker owner;

	LocationTrackerErrorHandler(LocationTracker tracker) {
		owner = tracker;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.log(LocationTracker.TAG, "onErrorResponse");
		owner.postError(AppResources.getString(R.string.network_exception));
		owner.cancelTimer();
	}
}
