/*
 * Handles the StartRealTimeTracking reply. A business error is posted as is; otherwise TimeTick is
 * parsed into the tracker, and a value of 0 or less posts time_tick_error.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

import org.json.JSONArray;
import org.json.JSONObject;

class StartTrackingResponse extends BaseJsonHandler {
    final RealTimeTracker owner;
    StartTrackingResponse(RealTimeTracker tracker) {
        owner = tracker;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray data) {
        Logger.log(RealTimeTracker.TAG, "onResponse,response:" + response);
        if (error != null) {
            owner.postError(error.getMessage());
        } else {
            owner.parseTimeTick(response);
            if (owner.timeTick <= 0L) {
                owner.postError(AppResources.getString(R.string.time_tick_error));
                return;
            }
            // Reset before scheduleTimer so that the first poll counts as 1 against
            // RealTimeTracker.MAX_RETRY_COUNT.
            owner.retryCount = 0;
            owner.scheduleTimer();
        }
    }
}
