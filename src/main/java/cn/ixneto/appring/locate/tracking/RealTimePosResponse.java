/*
 * Judges each real-time position reply for a RealTimeTracker, and either finishes with
 * onLoadingComplete, reports an intermediate step, or fails with out_of_time.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.locate.data.RealPosBean;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedVolleyHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RealTimePosResponse extends TypedVolleyHandler<RealPosBean> {
    final RealTimeTracker owner;

    RealTimePosResponse(RealTimeTracker tracker, Class<RealPosBean> defClz) {
        super(defClz);
        owner = tracker;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray data, RealPosBean validBean, List<RealPosBean> list) {
        Logger.log(RealTimeTracker.TAG, "onResponse:" + response);

        RealPosBean bean = validBean;

        if (error != null) {
            owner.postError(error.getMessage());
            owner.cancelTimer();
        } else {
            // 最多请求31次, 时差最多300
            if (owner.retryCount < RealTimeTracker.MAX_RETRY_COUNT) {
                // The difference is TimeInterval minus timeTick. With timeTick 1000, a value of
                // 1400 gives 400, which exceeds 300 and fails.
                if (bean.getTimeInterval() - owner.timeTick <= RealTimeTracker.MAX_TIME_DIFF) {
                    // Only actionType 1 with a positive difference finishes: it cancels the timer,
                    // stores the bean and posts onLoadingComplete. For example, 1250 with type 1
                    // finishes, while 1250 with another type, or any difference of 0 or less, is
                    // stored and posted as a step while polling continues.
                    if (bean.getActionType() == 1 && (bean.getTimeInterval() - owner.timeTick > 0)) {
                        Logger.log(RealTimeTracker.TAG, "bean.getTimeInterval()=" + bean.getTimeInterval() + ",startTimeTick=" + owner.timeTick);
                        owner.cancelTimer();
                        DataManager.getInstance().updateByRealTimePos(bean);
                        owner.postPositionUpdate(bean);
                    } else {
                        DataManager.getInstance().updateByRealTimePos(bean);
                        owner.postPosition(bean);
                    }
                } else {
                    owner.cancelTimer();
                    owner.postError(AppResources.getString(R.string
                            .out_of_time));
                }
            } else {
                owner.cancelTimer();
                owner.postError(AppResources.getString(R.string
                        .out_of_time));
            }
        }
    }
}
