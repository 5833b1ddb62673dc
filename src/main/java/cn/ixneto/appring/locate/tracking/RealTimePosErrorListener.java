/*
 * A Volley error listener for each real-time position poll. It reports network_exception through
 * postError and cancels the tracker's timer, so one failed poll stops further ticks.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class RealTimePosErrorListener implements ErrorListener {
	final RealTimeTracker owner;

	RealTimePosErrorListener(RealTimeTracker tracker) {
		owner = tracker;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.log(RealTimeTracker.TAG, "onErrorResponse");
		owner.postError(AppResources.getString(R.string.network_exception));
		owner.cancelTimer();
	}
}
