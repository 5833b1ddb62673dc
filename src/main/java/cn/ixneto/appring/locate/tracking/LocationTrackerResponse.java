/*
 * Handles the start reply for a LocationTracker. On success it reads TimeTick into the owner,
 * resets retryCount and schedules the timer; a business error or a TimeTick of 0 or less posts an
 * error and schedules nothing.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

import org.json.JSONArray;
import org.json.JSONObject;

class LocationTrackerResponse extends BaseJsonHandler {
    final LocationTracker owner;
    LocationTrackerResponse(LocationTracker tracker) {
        owner = tracker;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray data) {
        Logger.log(LocationTracker.TAG, "onResponse,response:" + response);
        if (error != null) {
            owner.postError(error.getMessage());
        } else {
            owner.parseTimeTick(response);
            if (owner.timeTick <= 0L) {
                owner.postError(AppResources.getString(R.string.time_tick_error));
                return;
            }
            // Reset before scheduling so that counting starts fresh for the first poll.
            owner.retryCount = 0;
            owner.scheduleTimer();
        }
    }
}
