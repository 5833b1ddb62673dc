/*
 * Judges each position reply for a LocationTracker against the owner's retryCount and timeTick,
 * and either finishes with an update, fails, or does nothing.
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

class LocationTrackerPosResponse extends TypedVolleyHandler<RealPosBean> {
    final LocationTracker owner;
    LocationTrackerPosResponse(LocationTracker tracker, Class<RealPosBean> defClz) {
        super(defClz);
        owner = tracker;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray data,
                                 RealPosBean validBean, List<RealPosBean> beanList) {
        Logger.log(LocationTracker.TAG, "onResponse:" + response);

        RealPosBean bean = validBean;

        // A business error fails and cancels the timer at once.
        if (error != null) {
            owner.postError(error.getMessage());
            owner.cancelTimer();
        } else {
            // 最多请求7次, 时差最多60
            if (owner.retryCount < 7) {
                // The difference is bean.getTimeInterval() minus timeTick. With timeTick 1000, a
                // value of 1030 gives 30, so the timer stops, DataManager is updated and
                // onLoadingComplete follows. A value of 1000 or less gives 0 or less, and the
                // reply is ignored while the timer keeps running. A value of 1061 gives 61 and
                // fails with out_of_time.
                if (bean.getTimeInterval() - owner.timeTick <= 60L) {
                    if (bean.getTimeInterval() - owner.timeTick > 0) {
                        owner.cancelTimer();
                        DataManager.getInstance().updateByRealTimePos(bean);
                        owner.postPositionUpdate(bean);
                    }
                } else {
                    owner.cancelTimer();
                    owner.postError(AppResources.getString(R.string.out_of_time));
                }
            } else {
                owner.cancelTimer();
                owner.postError(AppResources.getString(R.string.out_of_time));
            }
        }
    }
}
