/*
 * Receives the watch detail reply for WatchSettingsActivity, with TypedJsonHandler supplying the
 * reply as a WatchDetailBean. After the progress indicator is closed, a business error is toasted;
 * otherwise the bean is stored on the activity and then displayed.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.WatchDetailBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchDetailCallback extends TypedJsonHandler<WatchDetailBean>{
    final WatchSettingsActivity activity;

    WatchDetailCallback(WatchSettingsActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject response, JSONArray itemArray, WatchDetailBean bean, List<WatchDetailBean> beans) {
        Logger.log(WatchSettingsActivity.TAG, "onResponse,response=" + response);
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }

        // The bean is stored before showWatchDetail runs, so the phone-number and school-time
        // callbacks find it in activity.watchDetail; only the single bean is used and the beans
        // list is ignored.
        activity.watchDetail = bean;
        activity.showWatchDetail(activity.watchDetail);
    }
}
